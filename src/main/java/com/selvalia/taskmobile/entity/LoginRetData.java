/*
 * Plain holder pairing the server status with the login data. It is not Parcelable.
 */
package com.selvalia.taskmobile.entity;

/**
 * 登录的返回数据实体
 * 
 * 
 */
public class LoginRetData {

	private RetStatus retStatus;
	private LoginData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public LoginData getRetData() {
		return retData;
	}

	public void setRetData(LoginData retData) {
		this.retData = retData;
	}

}
