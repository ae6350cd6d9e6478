/*
 * Holds the status code and error message of a server reply as strings, and parcels them in that
 * order.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接口返回状态：retCode为"100"表示成功
 */
public class RetStatus implements Parcelable {

	/**
	 * Kept as a string, so a success test compares text rather than numbers.
	 */
	private String retCode;
	private String errMsg;

	public static final Parcelable.Creator<RetStatus> CREATOR = new Parcelable.Creator<RetStatus>() {
		@Override
		public RetStatus createFromParcel(Parcel in) {
			return new RetStatus(in);
		}

		@Override
		public RetStatus[] newArray(int size) {
			return new RetStatus[size];
		}
	};

	public RetStatus() {
	}

	/**
	 * Reads retCode and then errMsg, matching writeToParcel.
	 */
	private RetStatus(Parcel in) {
		retCode = in.readString();
		errMsg = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(retCode);
		dest.writeString(errMsg);
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
