/*
 * Holds a RetStatus and a ShareMessageData payload behind plain accessors; describeContents
 * returns 0, so no file descriptors are declared.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareMessageRetData implements Parcelable{
	private RetStatus retStatus;
	/**
	 * Stays null until setRetData assigns it.
	 */
	private ShareMessageData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}
	public ShareMessageData getRetData() {
		return retData;
	}
	public void setRetData(ShareMessageData retData) {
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
