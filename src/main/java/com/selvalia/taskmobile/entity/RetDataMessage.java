/*
 * Stores 27 string fields and parcels 24 of them. The Parcel constructor and writeToParcel both
 * handle the fields from message through version in one fixed sequence. level, cost and lowest are
 * only set and read through their accessors, and they come back null in a copy rebuilt from a
 * Parcel. RegisterJSON holds one instance as its retData and rebuilds it through this class's
 * CREATOR.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RetDataMessage implements Parcelable {
	
	/**
	 * This field, cost and lowest are left out of both Parcel methods.
	 */
	private String level;// 任务等级
	private String cost;// 认证费用
	private String lowest;// 提现最小费用
	/**
	 * Written and read second, after message, even though it is declared first among the parceled
	 * fields.
	 */
	private String uid;
	private String message;
	/**
	 * Values like this one are kept as strings; nothing in this class parses or checks them as
	 * numbers.
	 */
	private String strFreezeGold;
	private String nickName;
	private String zFBName;
	private String realName;
	private String strExchangeCash;
	private String strCredit;
	private String strTotalGlod;
	private String phone;
	private String sex;
	private String birthday;
	private String email;
	private String personalIncome;
	private String familyIncome;
	private String schooling;
	private String marrige;
	private String car;
	private String child;
	private String exchangeTime;
	private String photo;
	private String downloadURL;
	private String upgradeStatus;
	private String version;

	/**
	 * RegisterJSON's Parcel constructor reaches this field through readParcelable with this
	 * class's loader, and Android requires the name CREATOR.
	 */
	public static final Parcelable.Creator<RetDataMessage> CREATOR = new Parcelable.Creator<RetDataMessage>() {

		@Override
		public RetDataMessage createFromParcel(Parcel in) {
			return new RetDataMessage(in);
		}

		@Override
		public RetDataMessage[] newArray(int size) {
			return new RetDataMessage[size];
		}
	};

	/**
	 * Leaves every field null until a setter assigns it.
	 */
	public RetDataMessage() {
	}

	/**
	 * Reads 24 strings in the order writeToParcel wrote them, with message first and version last;
	 * level, cost and lowest are not touched and stay null.
	 */
	private RetDataMessage(Parcel in) {
		message = in.readString();
		uid = in.readString();
		strFreezeGold = in.readString();
		nickName = in.readString();
		zFBName = in.readString();
		realName = in.readString();
		strExchangeCash = in.readString();
		strCredit = in.readString();
		strTotalGlod = in.readString();
		phone = in.readString();
		sex = in.readString();
		birthday = in.readString();
		email = in.readString();
		personalIncome = in.readString();
		familyIncome = in.readString();
		schooling = in.readString();
		marrige = in.readString();
		car = in.readString();
		child = in.readString();
		exchangeTime = in.readString();
		photo = in.readString();
		downloadURL = in.readString();
		upgradeStatus = in.readString();
		version = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the same 24 fields in the same order the Parcel constructor reads them; a new
	 * parceled field must go at the same position in both methods, or every later string lands in
	 * the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
		dest.writeString(uid);
		dest.writeString(strFreezeGold);
		dest.writeString(nickName);
		dest.writeString(zFBName);
		dest.writeString(realName);
		dest.writeString(strExchangeCash);
		dest.writeString(strCredit);
		dest.writeString(strTotalGlod);
		dest.writeString(phone);
		dest.writeString(sex);
		dest.writeString(birthday);
		dest.writeString(email);
		dest.writeString(personalIncome);
		dest.writeString(familyIncome);
		dest.writeString(schooling);
		dest.writeString(marrige);
		dest.writeString(car);
		dest.writeString(child);
		dest.writeString(exchangeTime);
		dest.writeString(photo);
		dest.writeString(downloadURL);
		dest.writeString(upgradeStatus);
		// version is the final string; anything appended here needs a matching read after version
		// in the constructor.
		dest.writeString(version);
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getUpgradeStatus() {
		return upgradeStatus;
	}

	public void setUpgradeStatus(String upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns only what setLevel stored on this same instance; in a copy rebuilt from a Parcel it
	 * is null.
	 */
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Like getLevel, null after a Parcel round trip.
	 */
	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	/**
	 * Like getLevel and getCost, null after a Parcel round trip.
	 */
	public String getLowest() {
		return lowest;
	}

	public void setLowest(String lowest) {
		this.lowest = lowest;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getStrFreezeGold() {
		return strFreezeGold;
	}

	public void setStrFreezeGold(String strFreezeGold) {
		this.strFreezeGold = strFreezeGold;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getzFBName() {
		return zFBName;
	}

	public void setzFBName(String zFBName) {
		this.zFBName = zFBName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getStrExchangeCash() {
		return strExchangeCash;
	}

	public void setStrExchangeCash(String strExchangeCash) {
		this.strExchangeCash = strExchangeCash;
	}

	public String getStrCredit() {
		return strCredit;
	}

	public void setStrCredit(String strCredit) {
		this.strCredit = strCredit;
	}

	public String getStrTotalGlod() {
		return strTotalGlod;
	}

	public void setStrTotalGlod(String strTotalGlod) {
		this.strTotalGlod = strTotalGlod;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPersonalIncome() {
		return personalIncome;
	}

	public void setPersonalIncome(String personalIncome) {
		this.personalIncome = personalIncome;
	}

	public String getFamilyIncome() {
		return familyIncome;
	}

	public void setFamilyIncome(String familyIncome) {
		this.familyIncome = familyIncome;
	}

	public String getSchooling() {
		return schooling;
	}

	public void setSchooling(String schooling) {
		this.schooling = schooling;
	}

	public String getMarrige() {
		return marrige;
	}

	public void setMarrige(String marrige) {
		this.marrige = marrige;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public String getExchangeTime() {
		return exchangeTime;
	}

	public void setExchangeTime(String exchangeTime) {
		this.exchangeTime = exchangeTime;
	}

	/**
	 * Returns the shared CREATOR instance, not a new one.
	 */
	public static Parcelable.Creator<RetDataMessage> getCreator() {
		return CREATOR;
	}

}
