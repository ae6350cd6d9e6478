/*
 * Holds a RetStatus with a TaskDescripeData payload behind getters and setters; describeContents
 * returns 0, so no file descriptors are declared.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskDescripeRetData implements Parcelable{
	private RetStatus retStatus;
	/**
	 * Stays null until setRetData assigns it.
	 */
	private TaskDescripeData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public TaskDescripeData getRetData() {
		return retData;
	}

	public void setRetData(TaskDescripeData retData) {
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
