/*
 * Holds everything saved for one task response: identifiers, time and place strings, status fields
 * and the list of per-question answers. It is Serializable so the whole object can be written with
 * Java serialization, while the device location is transient and comes back null after
 * deserialization. LogicTool reads the answers list by the position of each question in its
 * question list, so the answers must stay in the same order as those questions.
 */
package com.selvalia.taskmobile.entity;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义回答实体
 * 
 * 
 */
public class AllSaveQuestionAnswer implements Serializable {
	
	/**
	 * With a fixed serialization version id, adding or removing fields does not by itself make
	 * older serialized copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String taskId;
	private String subTaskId;
	private String phone;
	private String uId;
	private String responseId;
	private String GPS;
	private String position;
	private String time;
	private String startTime;
	private String endTime;
	private String title;
	private String reward;
	private String upStatus;//上传状态，当前任务是否完成
	private String range;//范围时间内---活动范围
	private String executeNum;//执行数量
	private String workRange;//执行-员工选择的范围
	private String addressStatus;//地址状态
	/**
	 * Starts as an empty list, so getAnswers is non-null until setAnswers replaces it. LogicTool
	 * finds a question's answer at the question's own index, so the third question's answer sits
	 * at index 2.
	 */
	private List<SaveQuestionAnswer> answers = new ArrayList<SaveQuestionAnswer>();
	/**
	 * android.location.Location is Parcelable but not Serializable, so it is left out when this
	 * object is serialized.
	 */
	private transient Location myLocation;
	
	public String getUpStatus() {
		return upStatus;
	}
	public void setUpStatus(String upStatus) {
		this.upStatus = upStatus;
	}
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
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
	public String getAddressStatus() {
		return addressStatus;
	}
	public void setAddressStatus(String addressStatus) {
		this.addressStatus = addressStatus;
	}
	public String getTime() {
		return time;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGPS() {
		return GPS;
	}
	/**
	 * The parameter is spelled gPS so that the bare name GPS here refers to the field.
	 */
	public void setGPS(String gPS) {
		GPS = gPS;
	}
	public String getResponseId() {
		return responseId;
	}
	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getSubTaskId() {
		return subTaskId;
	}
	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this object.
	 */
	public List<SaveQuestionAnswer> getAnswers() {
		return answers;
	}
	public void setAnswers(List<SaveQuestionAnswer> answers) {
		this.answers = answers;
	}
	public Location getMyLocation() {
		return myLocation;
	}
	public void setMyLocation(Location myLocation) {
		this.myLocation = myLocation;
	}

}
