/*
 * Wraps a server status and the map task data as a Parcelable. writeToParcel writes the status and
 * then the data, and the private constructor reads them in that same order, each with its type's
 * class loader. CREATOR rebuilds instances and arrays for Android.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MapTask implements Parcelable {

	public MapTask() {

	}
	
	private MapTask(Parcel in) {
		this.retStatus = in.readParcelable(RetStatus.class.getClassLoader());
		this.retData = in.readParcelable(MapTaskData.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// If these two writes are swapped without swapping the reads in the constructor, each
		// value is read back as the wrong type.
		dest.writeParcelable(retStatus, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(retData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public static final Parcelable.Creator<MapTask> CREATOR = new Parcelable.Creator<MapTask>() {
	        public MapTask createFromParcel(Parcel in) {
	            return new MapTask(in);
	        }
	   
	        public MapTask[] newArray(int size) {
	            return new MapTask[size];
	        }
	};
	
	public static Parcelable.Creator<MapTask> getCreator() {
		return CREATOR;
	}
	
	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public MapTaskData getRetData() {
		return retData;
	}

	public void setRetData(MapTaskData retData) {
		this.retData = retData;
	}

	private RetStatus retStatus;
	private MapTaskData retData;
	
}
