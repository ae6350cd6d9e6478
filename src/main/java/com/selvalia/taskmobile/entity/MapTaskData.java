/*
 * Holds a count and a list of MyTask entries for map tasks and moves them through a Parcel. It
 * writes with writeInt then writeList and reads back with readInt then readArrayList, in that
 * order.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 地图任务
 * 
 * 
 */
public class MapTaskData implements Parcelable {

	public MapTaskData() {

	}
	
	private MapTaskData(Parcel in) {
		this.count = in.readInt();
		// readArrayList needs MyTask's class loader to rebuild the elements. count is restored on
		// its own and is never checked against the list size.
		this.task = in.readArrayList(MyTask.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(count);
		dest.writeList(task);
	}

	public static final Parcelable.Creator<MapTaskData> CREATOR = new Parcelable.Creator<MapTaskData>() {
	        public MapTaskData createFromParcel(Parcel in) {
	            return new MapTaskData(in);
	        }
	   
	        public MapTaskData[] newArray(int size) {
	            return new MapTaskData[size];
	        }
	};
	
	public static Parcelable.Creator<MapTaskData> getCreator() {
		return CREATOR;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MyTask> getTask() {
		return task;
	}

	public void setTask(List<MyTask> task) {
		this.task = task;
	}

	private int count;
	private List<MyTask> task;
}
