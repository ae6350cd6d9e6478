/*
 * Pairs a server status with the data returned after binding a new account, and declares itself
 * Parcelable; describeContents returns 0, as no file descriptors are involved.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 绑定新账号返回实体
 * 
 * 
 */
public class BindAccountRetData implements Parcelable{
	private RetStatus retStatus;
	private BindAccountData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}
	public BindAccountData getRetData() {
		return retData;
	}
	public void setRetData(BindAccountData retData) {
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
