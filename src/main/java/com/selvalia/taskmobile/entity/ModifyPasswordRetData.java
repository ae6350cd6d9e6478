/*
 * Pairs a server status with the data returned after a password change, and declares itself
 * Parcelable; describeContents returns 0 since no file descriptors are written.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 修改密码的返回
 * 
 * 
 */
public class ModifyPasswordRetData implements Parcelable{
	private RetStatus retStatus;
	private ModifyPasswordData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}
	public ModifyPasswordData getRetData() {
		return retData;
	}
	public void setRetData(ModifyPasswordData retData) {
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
