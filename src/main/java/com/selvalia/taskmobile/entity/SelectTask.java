/*
 * Describes one task point with ten string fields and parcels them in a fixed order.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务点
 */
public class SelectTask implements Parcelable {

	private String taskId;
	private String subTaskId;
	private String taskName;
	private String realAddress;
	/**
	 * Kept as text like the other fields, so no numeric checks are made here.
	 */
	private String length;
	private String endTime;
	private String reward;
	private String executeNum;
	private String range;
	private String workRange;

	/**
	 * createFromParcel delegates to the private constructor, and newArray returns an array of
	 * nulls.
	 */
	public static final Parcelable.Creator<SelectTask> CREATOR = new Parcelable.Creator<SelectTask>() {
		@Override
		public SelectTask createFromParcel(Parcel in) {
			return new SelectTask(in);
		}

		@Override
		public SelectTask[] newArray(int size) {
			return new SelectTask[size];
		}
	};

	/**
	 * Used when the object is filled through setters, and all fields start null.
	 */
	public SelectTask() {
	}

	/**
	 * Reads taskId through workRange in the same order as writeToParcel. Since every field is a
	 * string, a misordered line goes unnoticed and simply swaps values.
	 */
	private SelectTask(Parcel in) {
		taskId = in.readString();
		subTaskId = in.readString();
		taskName = in.readString();
		realAddress = in.readString();
		length = in.readString();
		endTime = in.readString();
		reward = in.readString();
		executeNum = in.readString();
		range = in.readString();
		workRange = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A new field must be written and read at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(taskId);
		dest.writeString(subTaskId);
		dest.writeString(taskName);
		dest.writeString(realAddress);
		dest.writeString(length);
		dest.writeString(endTime);
		dest.writeString(reward);
		dest.writeString(executeNum);
		dest.writeString(range);
		dest.writeString(workRange);
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getSubTaskId() {
		return subTaskId;
	}

	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getRealAddress() {
		return realAddress;
	}

	public void setRealAddress(String realAddress) {
		this.realAddress = realAddress;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getExecuteNum() {
		return executeNum;
	}

	public void setExecuteNum(String executeNum) {
		this.executeNum = executeNum;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getWorkRange() {
		return workRange;
	}

	public void setWorkRange(String workRange) {
		this.workRange = workRange;
	}
}
