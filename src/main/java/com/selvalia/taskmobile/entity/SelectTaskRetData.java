/*
 * Pairs a RetStatus with a SelectTaskData and parcels both as nested Parcelables. A copy rebuilt
 * from a Parcel therefore carries the status and, through SelectTaskData, its SelectTask list.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectTaskRetData implements Parcelable {
	private RetStatus retStatus;
	private SelectTaskData retData;
	
	/**
	 * Android looks up this field by the name CREATOR, and createFromParcel delegates to the
	 * public Parcel constructor.
	 */
	public static final Parcelable.Creator<SelectTaskRetData> CREATOR = new Parcelable.Creator<SelectTaskRetData>() {

		@Override
		public SelectTaskRetData createFromParcel(Parcel in) {
			return new SelectTaskRetData(in);
		}

		@Override
		public SelectTaskRetData[] newArray(int size) {
			return new SelectTaskRetData[size];
		}
		
	};
	
	/**
	 * Returns the shared CREATOR instance rather than a new one.
	 */
	public static Parcelable.Creator<SelectTaskRetData> getCreator(){
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write flag is passed through to the nested writeToParcel. The order must stay status
		// then data to match the Parcel constructor.
		dest.writeParcelable(retStatus, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(retData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public SelectTaskData getRetData() {
		return retData;
	}

	public void setRetData(SelectTaskData retData) {
		this.retData = retData;
	}
	/**
	 * Public, unlike the Parcel constructors of the other classes here. Each readParcelable gets
	 * its own class's loader so it can find that class's CREATOR.
	 */
	public SelectTaskRetData(Parcel in){
		retStatus = in.readParcelable(RetStatus.class.getClassLoader());
		retData = in.readParcelable(SelectTaskData.class.getClassLoader());
	}
	
	/**
	 * Leaves both fields null until the setters assign them.
	 */
	public SelectTaskRetData(){
		
	}
	
}
