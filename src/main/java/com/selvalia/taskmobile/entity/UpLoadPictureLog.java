package com.selvalia.taskmobile.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件的日志：答题人、任务和每个上传的文件
 */
public class UpLoadPictureLog {

	private String phone;
	private String taskId;
	private String subTaskId;
	private String title;
	private List<UpLoadPicture> upLoadPictures = new ArrayList<UpLoadPicture>();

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

	public String getSubTaskId() {
		return subTaskId;
	}

	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<UpLoadPicture> getUpLoadPictures() {
		return upLoadPictures;
	}
}
