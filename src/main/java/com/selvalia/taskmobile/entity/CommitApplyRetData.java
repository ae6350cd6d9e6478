/*
 * Pairs a server status with the data returned after an employee's application is submitted, and
 * can be rebuilt from a Parcel.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 员工申请提交给后台返回
 * 
 * 
 */
public class CommitApplyRetData implements Parcelable{
	private RetStatus retStatus;
	private CommitApplyData retData;

	public CommitApplyRetData() {
		
	}
	/**
	 * Reads retStatus first and retData second, each with its own class's loader, so whatever
	 * wrote the parcel must write them in that order.
	 */
	public CommitApplyRetData(Parcel in) {
		this.retStatus = in.readParcelable(RetStatus.class.getClassLoader());
		this.retData=in.readParcelable(CommitApplyData.class.getClassLoader());
	}
	public CommitApplyData getRetData() {
		return retData;
	}
	public void setRetData(CommitApplyData retData) {
		this.retData = retData;
	}
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
