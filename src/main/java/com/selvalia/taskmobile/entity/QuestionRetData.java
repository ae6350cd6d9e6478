/*
 * Wraps a RetStatus together with a Task payload behind plain getters and setters;
 * describeContents returns 0, so no file descriptors are declared.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionRetData implements Parcelable {
	private RetStatus retStatus;
	private Task retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public Task getRetData() {
		return retData;
	}

	public void setRetData(Task retData) {
		this.retData = retData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
