/*
 * Holds the signed-in user's profile (id, contact details, demographics, balances, photo and
 * location) as strings in one shared instance. Callers get it through getUniqueInstance, which
 * creates it on first use, and read or write fields through plain getters and setters, while
 * setUniqueInstance swaps in another object. Because the class is Serializable but the instance
 * field is static, serializing keeps only the profile fields, and a deserialized copy stays a
 * separate object until it is installed with setUniqueInstance.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

public class UserInfo implements Serializable{

	private static UserInfo UniqueInstance = null; // 单例实例

	/**
	 * Synchronized so two threads calling at once cannot each create an instance; after the first
	 * call every caller gets the same object until setUniqueInstance replaces it.
	 */
	public static synchronized UserInfo getUniqueInstance() {
		if(UniqueInstance == null) {
			UniqueInstance = new UserInfo();
		}		
		return UniqueInstance;
	}
	
	/**
	 * Private, so new instances come only from getUniqueInstance or from deserialization.
	 */
	private UserInfo() { } 	
	public String getPhoto() {
		return photo;
	}
	public String getMyLocationDesc() {
		return myLocationDesc;
	}

	public void setMyLocationDesc(String myLocationDesc) {
		this.myLocationDesc = myLocationDesc;
	}

	/**
	 * Passing null makes the next getUniqueInstance call build a fresh, empty instance; passing an
	 * object makes it the one all later callers share.
	 */
	public static void setUniqueInstance(UserInfo uniqueInstance) {
		UniqueInstance = uniqueInstance;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGPS() {
		return GPS;
	}

	public void setGPS(String gPS) {
		GPS = gPS;
	}

	/**
	 * All profile values, the balance and credit fields included, are stored as strings, so any
	 * arithmetic on them is left to callers.
	 */
	private String uId;  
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
	private String nickName;
	private String realName;
	private String zFBname;
	private String myTotleGold;
	private String myFreezeGold;
	private String myMoney;
	private String myCredit;
	private String photo;
	private  String GPS;
	private String myLocationDesc;
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getzFBname() {
		return zFBname;
	}

	public void setzFBname(String zFBname) {
		this.zFBname = zFBname;
	}

	public String getMyTotleGold() {
		return myTotleGold;
	}

	public void setMyTotleGold(String myTotleGold) {
		this.myTotleGold = myTotleGold;
	}

	public String getMyFreezeGold() {
		return myFreezeGold;
	}

	public void setMyFreezeGold(String myFreezeGold) {
		this.myFreezeGold = myFreezeGold;
	}

	public String getMyMoney() {
		return myMoney;
	}

	public void setMyMoney(String myMoney) {
		this.myMoney = myMoney;
	}

	public String getMyCredit() {
		return myCredit;
	}

	public void setMyCredit(String myCredit) {
		this.myCredit = myCredit;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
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


	
	
}
