/*
 * Pairs a RetStatus with a RetDataMessage and parcels both as nested Parcelables. writeToParcel
 * writes status and then data, and the Parcel constructor reads them back in that order, each
 * using the class loader of its own type.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterJSON implements Parcelable {
	private RetStatus retStatus;
	private RetDataMessage retData;

	public static final Parcelable.Creator<RegisterJSON> CREATOR = new Parcelable.Creator<RegisterJSON>() {

		@Override
		public RegisterJSON createFromParcel(Parcel in) {
			return new RegisterJSON(in);
		}

		@Override
		public RegisterJSON[] newArray(int size) {
			return new RegisterJSON[size];
		}

	};

	public RegisterJSON() {

	}

	private RegisterJSON(Parcel in) {
		// readParcelable needs a loader that can find the nested class's CREATOR; a null written
		// by writeParcelable reads back as null.
		retStatus = in.readParcelable(RetStatus.class.getClassLoader());
		retData = in.readParcelable(RetDataMessage.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<RegisterJSON> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Status must be written first to match the first read in the Parcel constructor.
		dest.writeParcelable(retStatus, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(retData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public RetDataMessage getRetData() {
		return retData;
	}

	public void setRetData(RetDataMessage retData) {
		this.retData = retData;
	}

}
