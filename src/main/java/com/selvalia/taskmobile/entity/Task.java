/*
 * Wraps a single MainTaskData in the field task, read and replaced through its getter and setter;
 * QuestionRetData holds one as its retData.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Task implements Parcelable{
	private MainTaskData task;

	@Override
	public int describeContents() {
		return 0;
	}

	public MainTaskData getTask() {
		return task;
	}

	public void setTask(MainTaskData task) {
		this.task = task;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
