/*
 * Holds one question's id, answer, image, other answer and type as strings, and can be stored with
 * Java serialization.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * 一道题的答案
 */
public class SaveQuestionAnswer implements Serializable {

	/**
	 * A fixed version id keeps previously serialized objects readable after compatible changes
	 * such as adding fields.
	 */
	private static final long serialVersionUID = 1L;

	private String qId;
	private String answer;
	private String image;
	private String otherAnswer;
	private String type;

	public String getqId() {
		return qId;
	}

	public void setqId(String qId) {
		this.qId = qId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOtherAnswer() {
		return otherAnswer;
	}

	public void setOtherAnswer(String otherAnswer) {
		this.otherAnswer = otherAnswer;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
