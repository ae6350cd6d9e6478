/*
 * Carries a numeric error code alongside the message for upload failures. UpYunUtils uses codes 11
 * and 12.
 */
package com.selvalia.taskmobile.common.util;

/**
 * 又拍云上传出错
 */
public class UpYunException extends Exception {

	private static final long serialVersionUID = 1L;

	public int code;

	public UpYunException(int code, String message) {
		super(message);
		this.code = code;
	}
}
