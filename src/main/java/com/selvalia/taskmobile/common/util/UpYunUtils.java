/*
 * Builds the two values an UpYun form upload needs. One is a Base64 policy holding the save key,
 * expiry and bucket, and the other is a lowercase hex MD5 of a given source string.
 */
package com.selvalia.taskmobile.common.util;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Base64;

/**
 * 又拍云表单上传的策略和签名
 */
public class UpYunUtils {

	/**
	 * 策略：{"save-key":…,"expiration":…,"bucket":…}的Base64
	 */
	public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
		try {
			JSONObject obj = new JSONObject();
			obj.put("save-key", saveKey);
			obj.put("expiration", expiration);
			obj.put("bucket", bucket);
			// NO_WRAP keeps the Base64 text on one line. JSON failures become code 11 and encoding
			// failures become code 12.
			return Base64.encodeToString(obj.toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (JSONException e) {
			throw new UpYunException(11, e.getMessage());
		} catch (java.io.UnsupportedEncodingException e) {
			throw new UpYunException(12, e.getMessage());
		}
	}

	/**
	 * 小写十六进制的MD5
	 */
	public static String signature(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte such as -1 into 255, printed as "ff", so
				// the result is always 32 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
