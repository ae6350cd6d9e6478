/*
 * Pairs a RetStatus with an ArrayList of NotificationInfo entries.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

public class NotificationData {
	private RetStatus retStatus;
	private ArrayList<NotificationInfo> retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this object's data;
	 * null until setRetData runs.
	 */
	public ArrayList<NotificationInfo> getRetData() {
		return retData;
	}

	public void setRetData(ArrayList<NotificationInfo> retData) {
		this.retData = retData;
	}
	

}
