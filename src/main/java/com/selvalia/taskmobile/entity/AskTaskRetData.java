/*
 * Pairs a server status with the data returned when a task is taken, and declares itself
 * Parcelable; describeContents returns 0, meaning no file descriptors are involved.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抢任务返回
 * 
 * 
 */
public class AskTaskRetData implements Parcelable{
	private RetStatus retStatus;
	private AskTaskData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}
	public AskTaskData getRetData() {
		return retData;
	}
	public void setRetData(AskTaskData retData) {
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
