/*
 * Holds one notification's id, send time and content as strings, and parcels them in that order.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知
 */
public class NotificationInfo implements Parcelable {

	private String id;
	private String sendTime;
	private String content;

	/**
	 * Hands the Parcel to the private constructor, so the read order is defined in one place.
	 */
	public static final Parcelable.Creator<NotificationInfo> CREATOR = new Parcelable.Creator<NotificationInfo>() {
		@Override
		public NotificationInfo createFromParcel(Parcel in) {
			return new NotificationInfo(in);
		}

		@Override
		public NotificationInfo[] newArray(int size) {
			return new NotificationInfo[size];
		}
	};

	/**
	 * Fields stay null until their setters run.
	 */
	public NotificationInfo() {
	}

	/**
	 * Reads id, sendTime and content in the same order writeToParcel writes them. Changing one
	 * side without the other mixes the values up.
	 */
	private NotificationInfo(Parcel in) {
		id = in.readString();
		sendTime = in.readString();
		content = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(sendTime);
		dest.writeString(content);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
