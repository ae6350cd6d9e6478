/*
 * Wraps a list of MyTask and passes it between components as a Parcelable.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的任务列表
 */
public class MyTaskData implements Parcelable {

	private List<MyTask> task;

	public static final Parcelable.Creator<MyTaskData> CREATOR = new Parcelable.Creator<MyTaskData>() {
		@Override
		public MyTaskData createFromParcel(Parcel in) {
			return new MyTaskData(in);
		}

		@Override
		public MyTaskData[] newArray(int size) {
			return new MyTaskData[size];
		}
	};

	public MyTaskData() {
	}

	/**
	 * Always builds a new list and fills it using MyTask's class loader, so a parceled copy holds
	 * a non-null list.
	 */
	private MyTaskData(Parcel in) {
		task = new ArrayList<MyTask>();
		in.readList(task, MyTask.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList stores each element as a generic value, which readList needs the class loader
		// to restore.
		dest.writeList(task);
	}

	public List<MyTask> getTask() {
		return task;
	}

	public void setTask(List<MyTask> task) {
		this.task = task;
	}
}
