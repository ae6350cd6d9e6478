package com.selvalia.taskmobile.entity;

/**
 * 当前任务，与UserInfo一样是单例
 */
public class TaskInfo {

	private static TaskInfo UniqueInstance = null;

	private String taskId;

	public static synchronized TaskInfo getUniqueInstance() {
		if (UniqueInstance == null) {
			UniqueInstance = new TaskInfo();
		}
		return UniqueInstance;
	}

	private TaskInfo() {
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
