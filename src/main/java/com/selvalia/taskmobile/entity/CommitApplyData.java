/*
 * Carries the server's message after an application is submitted, and can be passed between
 * components as a Parcelable.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提交申请的返回信息
 */
public class CommitApplyData implements Parcelable {

	private String message;

	public static final Parcelable.Creator<CommitApplyData> CREATOR = new Parcelable.Creator<CommitApplyData>() {
		@Override
		public CommitApplyData createFromParcel(Parcel in) {
			return new CommitApplyData(in);
		}

		@Override
		public CommitApplyData[] newArray(int size) {
			return new CommitApplyData[size];
		}
	};

	public CommitApplyData() {
	}

	/**
	 * Reads the single string written by writeToParcel, so the two must stay in step whenever
	 * fields are added.
	 */
	private CommitApplyData(Parcel in) {
		message = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
