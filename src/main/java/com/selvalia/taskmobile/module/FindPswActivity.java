/*
 * Drives a password reset by SMS code for a phone number. getConfirmNum starts a request chain
 * that checks the number is registered and then asks for a code; findPsw sends the entered code
 * for checking. A valid code opens a confirmation dialog whose accept button sends the reset
 * request. Every request goes through NetUtil.getData with the one shared handler, tagged with a
 * step id. The handler parses each reply into RegisterJSON, shows the result and starts the next
 * step. The phone and code fields are read again at each step.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

public class FindPswActivity extends Activity {

	private Context mContext;
	private EditText findPsw_phoneNum, register_confirmNum;
	private MyHandler handler;
	/**
	 * Shown before steps 0 and 2 start; the handler dismisses it when the step 1 or step 2 reply
	 * arrives, or on timeout.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds only the latest parsed reply; every case overwrites it.
	 */
	private RegisterJSON registerJSON;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsw);
		mContext = this;

		findPsw_phoneNum = (EditText) findViewById(R.id.findPsw_phoneNum);
		register_confirmNum = (EditText) findViewById(R.id.register_confirmNum);

		dialog = Tools.getProgressDialog(mContext, "请稍等...");

		// msg.what is the request id given to NetUtil.getData: -1 timeout, 0 registration check, 1
		// send code, 2 verify code, 3 reset the password. Step 0 chains straight into step 1.
		handler = new MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is turned into text with toString before Gson parses it, so any response
				// object whose text is JSON works.
				Gson gson = new Gson();
				switch (msg.what) {
				case MyHandler.ERROR:// 网络连接超时
					dialog.dismiss();
					Tools.getToast(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
					break;
				case 0:// 判断手机号是否已注册
					registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(msg.obj.toString(),
							RegisterJSON.class);
					// In this step, retCode "100" means the number is not registered, and only
					// "101" moves the flow on.
					if (registerJSON.getRetStatus().getRetCode()
							.equals("100")) {
						dialog.dismiss();
						Tools.getToast(mContext, "亲，此账号还未注册拍拍赚", Toast.LENGTH_SHORT).show();
					} else if (registerJSON.getRetStatus().getRetCode()
							.equals("101")) {
						RequestParams data = new RequestParams("phone",
								findPsw_phoneNum.getText().toString());
						// The progress dialog stays open across this chained request; case 1
						// closes it when the code-sending reply arrives.
						NetUtil.getData(SysCons.GOT_CONFIRM_NO,
								1, data, handler);
					}
					break;
				case 1:// 发送验证码至用户手机
					dialog.dismiss();
					registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(msg.obj.toString(),
							RegisterJSON.class);
					if (registerJSON.getRetStatus().getRetCode()
							.equals("100")) {
						Tools.getToast(mContext,
								getResources().getString(R.string.getconfirmNO),
								Toast.LENGTH_SHORT).show();
					} else if (registerJSON.getRetStatus().getRetCode()
							.equals("101")) {
						Tools.getToast(mContext, "验证码发送失败，请重新获取验证码", Toast.LENGTH_SHORT).show();
					}

					break;
				case 2:// 验证输入的验证码是否正确
					dialog.dismiss();
					registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(msg.obj.toString(),
							RegisterJSON.class);
					if (registerJSON.getRetStatus().getRetCode()
							.equals("100")) {
						// Only a verified code reaches the confirmation dialog; the reset itself
						// is sent from its accept button.
						showDialog();
					} else if (registerJSON.getRetStatus().getRetCode()
							.equals("101")) {
						Tools.getToast(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:// 密码已重置为000000
					registerJSON = gson.fromJson(msg.obj.toString(), RegisterJSON.class);
					// Unlike the other steps, a failure here shows the server's errMsg text, and
					// only success closes the activity.
					Tools.getToast(mContext, registerJSON.getRetStatus().getRetCode().equals("100")
							? "密码已重置为000000" : registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
					if (registerJSON.getRetStatus().getRetCode().equals("100")) {
						finish();
					}
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	public void back(View v) {
		// Leaves the screen without sending any request.
		finish();
	}

	/**
	 * 弹出对话框，询问是否同意
	 */
	private void showDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("警告")
				.setMessage(
						"拍拍赚将会把您的账号密码初始为000000")
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Phone and code are read again when the button is clicked, so any edit
						// made after verification is what gets sent.
						RequestParams data = new RequestParams("phone", findPsw_phoneNum.getText().toString());
						data.put("code", register_confirmNum.getText().toString());
						NetUtil.getData(SysCons.RESET_PSW, 3, data, handler);
					}
				}).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Declining closes the whole screen, not just the dialog.
						finish();
					}
				}).show();
	}

	/**
	 * 获取验证码
	 */
	public void getConfirmNum(View v) {
		// The number is checked locally first, so an invalid number sends no request and shows no
		// progress dialog.
		if (!Tools.isMobileNO(findPsw_phoneNum.getText().toString())) {
			Tools.getToast(
					mContext,
					getResources().getText(R.string.phoneavailable).toString(),
					Toast.LENGTH_LONG).show();
		} else {
			RequestParams data = new RequestParams("phone", findPsw_phoneNum
					.getText().toString());
			dialog.show();
			NetUtil.getData(SysCons.IS_PHONE_UNIQUE,
					0, data, handler);
		}
	}

	/**
	 * 找回密码
	 */
	public void findPsw(View v) {
		if (!Tools.isMobileNO(findPsw_phoneNum.getText().toString())) {
			Tools.getToast(
					mContext,
					getResources().getText(R.string.phoneavailable).toString(),
					Toast.LENGTH_LONG).show();
		} else if (register_confirmNum.getText().toString().equals("")) {
			Tools.getToast(mContext, "请先填写验证码", Toast.LENGTH_LONG).show();
		} else {
			RequestParams data2 = new RequestParams();
			data2.put("phone", findPsw_phoneNum.getText().toString());
			data2.put("code", register_confirmNum.getText().toString());
			dialog.show();
			NetUtil.getData(SysCons.ISTRUE_CONFIRM_NO,
					2, data2, handler);
		}
	}
}
