/*
 * Holds a task point's list of Question objects and the web path of its title image. Either may be
 * null if it was never set.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * 任务点的问题和标题图片地址
 */
public class MainTaskData {

	private ArrayList<Question> question;
	private String webImagePath;

	public ArrayList<Question> getQuestion() {
		return question;
	}

	public void setQuestion(ArrayList<Question> question) {
		this.question = question;
	}

	public String getWebImagePath() {
		return webImagePath;
	}

	public void setWebImagePath(String webImagePath) {
		this.webImagePath = webImagePath;
	}
}
