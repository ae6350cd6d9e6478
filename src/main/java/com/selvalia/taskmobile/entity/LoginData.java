/*
 * Holds the user id and phone returned by login, read and set through plain accessors.
 */
package com.selvalia.taskmobile.entity;

/**
 * 登录返回的用户
 */
public class LoginData {

	private String uId;
	private String phone;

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
}
