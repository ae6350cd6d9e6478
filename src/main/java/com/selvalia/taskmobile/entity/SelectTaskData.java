/*
 * Wraps an ArrayList of SelectTask items and parcels the whole list with writeList, rebuilding it
 * with readArrayList.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SelectTaskData implements Parcelable {
	private ArrayList<SelectTask> task;
	
	public static final Parcelable.Creator<SelectTaskData> CREATOR = new Parcelable.Creator<SelectTaskData>() {

		@Override
		public SelectTaskData createFromParcel(Parcel source) {
			return new SelectTaskData(source);
		}

		@Override
		public SelectTaskData[] newArray(int size) {
			return new SelectTaskData[size];
		}
		
	};

	public SelectTaskData() {
		
	}

	private SelectTaskData(Parcel in) {
		 // readArrayList uses SelectTask's class loader to recreate each element, and the raw list
		 // is assigned without a check; a list written as null reads back as null.
		 task = in.readArrayList(SelectTask.class.getClassLoader());
	}
	
	public static Parcelable.Creator<SelectTaskData> getCreator(){
		return CREATOR;
	}

	public ArrayList<SelectTask> getTask() {
		return task;
	}

	public void setTask(ArrayList<SelectTask> task) {
		this.task = task;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay the only write, so it matches the single readArrayList in the constructor.
		dest.writeList(task);
	}
}
