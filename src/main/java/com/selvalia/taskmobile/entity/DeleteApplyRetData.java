/*
 * Pairs a server status with the data returned after a task is cancelled, and declares itself
 * Parcelable; describeContents returns 0 since no file descriptors are written.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 取消任务后台返回
 * 
 * 
 */
public class DeleteApplyRetData implements Parcelable{
	private RetStatus retStatus;
	private DeleteApplyData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}
	public DeleteApplyData getRetData() {
		return retData;
	}
	public void setRetData(DeleteApplyData retData) {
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
