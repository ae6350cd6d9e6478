/*
 * Holds the user id returned by account binding.
 */
package com.selvalia.taskmobile.entity;

/**
 * 绑定账号返回的用户
 */
public class BindAccountData {

	private String uId;

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}
}
