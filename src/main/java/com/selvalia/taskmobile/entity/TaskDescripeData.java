/*
 * Holds a task point's details as eleven string fields with getters and setters. Unlike SelectTask
 * it does not implement Parcelable, so it cannot be put into an Intent as a Parcelable.
 */
package com.selvalia.taskmobile.entity;

/**
 * 任务点详情
 */
public class TaskDescripeData {

	private String id;
	private String taskName;
	private String endTime;
	private String reward;
	private String description;
	/**
	 * Status fields are kept as the text received and are not checked or converted here.
	 */
	private String applyStatus;
	private String reason1;
	private String gpsStatus;
	private String radio;
	private String upStatus;
	private String updateTime;

	/**
	 * Every getter returns null until its setter has run.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getReason1() {
		return reason1;
	}

	public void setReason1(String reason1) {
		this.reason1 = reason1;
	}

	public String getGpsStatus() {
		return gpsStatus;
	}

	public void setGpsStatus(String gpsStatus) {
		this.gpsStatus = gpsStatus;
	}

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public String getUpStatus() {
		return upStatus;
	}

	public void setUpStatus(String upStatus) {
		this.upStatus = upStatus;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
