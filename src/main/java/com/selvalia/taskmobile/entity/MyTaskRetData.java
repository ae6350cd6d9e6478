/*
 * Pairs a RetStatus with a MyTaskData payload behind plain getters and setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyTaskRetData implements Parcelable {
	
	private MyTaskData retData;
	private RetStatus retStatus;

	public MyTaskData getRetData() {
		return retData;
	}

	public void setRetData(MyTaskData retData) {
		this.retData = retData;
	}

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	/**
	 * Returning 0 declares that the object holds no file descriptors or other special contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
