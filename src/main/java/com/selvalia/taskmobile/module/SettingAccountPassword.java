/*
 * Lets a user set a password for the account whose uId comes with the launching intent, or skip
 * that step. The save button requires 6 to 20 characters and then posts uId and passWord to
 * SysCons.SETTING_PASSWORD. A "100" retCode, like the skip button, opens TabActivityGroup and
 * closes this page, while any other code shows the server's errMsg and stays.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.ModifyPasswordRetData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * @name SettingAccountPassword.java
 * @description 完成默认设置账户密码功能
 */

public class SettingAccountPassword extends Activity {
	private Context mContext;
	private EditText passWord;
	private Button registerBtn, skip;
	private String uId;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_password);
		mContext = this;
		passWord = (EditText) findViewById(R.id.register_password);
		// 等待对话框
		progressDialog = Tools.getProgressDialog(mContext, getResources()
				.getText(R.string.dataloading).toString());
		// Expects the launching intent to carry extras with a uId string, which every save request
		// reuses.
		Bundle bundle = getIntent().getExtras();
		uId = (String) bundle.getString("uId");
		registerBtn = (Button) findViewById(R.id.register);
		skip = (Button) findViewById(R.id.skip);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lengths 6 to 20 inclusive pass; the warning text is inline rather than taken
				// from resources.
				if (passWord.getText().toString().length() < 6
						|| passWord.getText().toString().length() > 20)
					Tools.getToast(mContext,
							"\u5bc6\u7801\u5fc5\u987b\u4e3a6-20\u4f4d", Toast.LENGTH_LONG).show();
				else {
					modifyPassword(SysCons.SETTING_PASSWORD, uId, passWord
							.getText().toString());
				}
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping goes straight to the tab screen, and finish() keeps this page out of
				// the back stack.
				Intent intent = new Intent(mContext, TabActivityGroup.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * call back method to invoke modifyPassword 方法请求后台进行密码修改。
	 */
	private void modifyPassword(String url, String uId, String passWord) {
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("passWord", passWord);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// 将Json数据转为实体对象
				Gson gson = new Gson();
				ModifyPasswordRetData modifypasswordJSON = new ModifyPasswordRetData();
				modifypasswordJSON = gson.fromJson(response,
						ModifyPasswordRetData.class);
				progressDialog.dismiss();
				// Only "100" moves on; other codes leave the entered password in place so it can
				// be retried.
				if (modifypasswordJSON.getRetStatus().getRetCode().equals("100")) {
					Intent intent = new Intent(mContext, TabActivityGroup.class);
					startActivity(intent);
					finish();
				} else {
					Tools.getToast(mContext, modifypasswordJSON.getRetStatus()
							.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Any failure shows the timeout message and keeps the page open.
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();

			}

		});
	}
}
