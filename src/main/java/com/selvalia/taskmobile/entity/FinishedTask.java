/*
 * Wraps the server status and the data for the user's finished tasks so the pair can travel in a
 * Parcel. writeToParcel writes the status and then the data, and the private constructor reads
 * them back in that order. CREATOR is the factory Android uses to rebuild instances and arrays.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的已完成任务
 * 
 * 
 */
public class FinishedTask implements Parcelable {

	public FinishedTask() {

	}
	
	private FinishedTask(Parcel in) {
		this.retStatus = in.readParcelable(RetStatus.class.getClassLoader());
		// The read order must match writeToParcel.
		this.retData = in.readParcelable(MyTaskData.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each nested object is written with its class name so readParcelable can rebuild it; a
		// null field is written as null and is read back as null.
		dest.writeParcelable(retStatus, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(retData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public static final Parcelable.Creator<FinishedTask> CREATOR = new Parcelable.Creator<FinishedTask>() {
	        public FinishedTask createFromParcel(Parcel in) {
	            return new FinishedTask(in);
	        }
	   
	        public FinishedTask[] newArray(int size) {
	            return new FinishedTask[size];
	        }
	};
	
	public static Parcelable.Creator<FinishedTask> getCreator() {
		return CREATOR;
	}
	
	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public MyTaskData getRetData() {
		return retData;
	}

	public void setRetData(MyTaskData retData) {
		this.retData = retData;
	}

	private RetStatus retStatus;
	private MyTaskData retData;
	
}
