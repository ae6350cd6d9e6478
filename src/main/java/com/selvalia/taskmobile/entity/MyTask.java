/*
 * Describes one task entry with twelve string fields and implements Parcelable so it can travel
 * inside MyTaskData. The fields are written and read in one fixed order.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的任务：已完成的任务、任务列表中的任务和我的申请
 */
public class MyTask implements Parcelable {

	/**
	 * Every field is a string, including times, reward and counts, so values are kept as the text
	 * received and are not checked here.
	 */
	private String status;
	private String taskName;
	private String finishedTime;
	private String reward;
	private String taskId;
	private String subtaskId;
	private String address;
	private String executeNum;
	private String workRange;
	private String range;
	private String addressStatus;
	private String endTime;

	/**
	 * Rebuilds objects through the private Parcel constructor, while newArray only allocates an
	 * array of nulls.
	 */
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

	/**
	 * The empty constructor leaves every field null until the setters run.
	 */
	public MyTask() {
	}

	/**
	 * Must read the twelve strings, status through endTime, in exactly the order writeToParcel
	 * writes them. Because every field is a string, swapping two lines would silently put values
	 * into the wrong fields.
	 */
	private MyTask(Parcel in) {
		status = in.readString();
		taskName = in.readString();
		finishedTime = in.readString();
		reward = in.readString();
		taskId = in.readString();
		subtaskId = in.readString();
		address = in.readString();
		executeNum = in.readString();
		workRange = in.readString();
		range = in.readString();
		addressStatus = in.readString();
		endTime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any field added here needs a matching read at the same position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(taskName);
		dest.writeString(finishedTime);
		dest.writeString(reward);
		dest.writeString(taskId);
		dest.writeString(subtaskId);
		dest.writeString(address);
		dest.writeString(executeNum);
		dest.writeString(workRange);
		dest.writeString(range);
		dest.writeString(addressStatus);
		dest.writeString(endTime);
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

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getSubtaskId() {
		return subtaskId;
	}

	public void setSubtaskId(String subtaskId) {
		this.subtaskId = subtaskId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getExecuteNum() {
		return executeNum;
	}

	public void setExecuteNum(String executeNum) {
		this.executeNum = executeNum;
	}

	public String getWorkRange() {
		return workRange;
	}

	public void setWorkRange(String workRange) {
		this.workRange = workRange;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getAddressStatus() {
		return addressStatus;
	}

	public void setAddressStatus(String addressStatus) {
		this.addressStatus = addressStatus;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
