package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的任务
 */
public class MyTask implements Parcelable {

	private String status;
	private String taskName;
	private String finishedTime;
	private String reward;

	public static final Parcelable.Creator<MyTask> CREATOR = new Parcelable.Creator<MyTask>() {
		@Override
		public MyTask createFromParcel(Parcel in) {
			return new MyTask(in);
		}

		@Override
		public MyTask[] newArray(int size) {
			return new MyTask[size];
		}
	};

	public MyTask() {
	}

	private MyTask(Parcel in) {
		status = in.readString();
		taskName = in.readString();
		finishedTime = in.readString();
		reward = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(taskName);
		dest.writeString(finishedTime);
		dest.writeString(reward);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getFinishedTime() {
		return finishedTime;
	}

	public void setFinishedTime(String finishedTime) {
		this.finishedTime = finishedTime;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}
}
