/*
 * Collects sign-up details, validates them on the device and posts them to the registration
 * endpoint, while a separate button asks the server to send a verification code to the entered
 * phone number. init() inflates the layout and wires the sex and birthday pickers, which fill
 * their TextViews; the birthday picker also sets the shared age field that back() checks again
 * before submitting. back() runs its checks in a fixed order and calls register() only when all of
 * them pass. Both requests share one progress dialog, and each response callback dismisses it.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.LogCat;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * @name RegisterActivity.java
 * @description 用户注册页面，包括获取验证码和提交注册信息
 */

public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * Input fields whose raw text back() checks and then sends as request parameters.
	 */
	private EditText register_phoneNum, register_nickname, register_email,
			register_password, register_confirmPassword, register_confirmNum;

	/**
	 * Filled only through their pickers, so empty text means nothing has been chosen yet.
	 */
	private TextView register_sex, register_birthday;

	private Button register_getConfirmNum, next_btn;
	private Context mContext;// 上下文
	/**
	 * Created once in init() and reused by both the registration request and the code request.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Index of the last tapped item in the sex dialog. It is not reset when the dialog reopens, so
	 * pressing the positive button without tapping uses the previous choice, or index 0 the first
	 * time.
	 */
	private int single_flag = 0; // when you choose

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mContext = this;
		// The dialog must exist before either request runs, so it is built first.
		progressDialog = Tools.getProgressDialog(mContext, getResources()
				.getText(R.string.dataloading).toString());

		LayoutInflater in = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View layout = in.inflate(R.layout.activity_register, null);
		setContentView(layout);
		register_getConfirmNum = (Button) layout
				.findViewById(R.id.register_getConfirmNum);

		register_getConfirmNum.setOnClickListener(this);

		register_phoneNum = (EditText) layout
				.findViewById(R.id.register_phoneNum);
		register_email = (EditText) layout.findViewById(R.id.register_email);
		register_password = (EditText) layout
				.findViewById(R.id.register_password);
		register_confirmPassword = (EditText) layout
				.findViewById(R.id.register_confirmPassword);
		register_sex = (TextView) layout.findViewById(R.id.register_sex);
		register_confirmNum = (EditText) layout
				.findViewById(R.id.register_confirmNum);

		register_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软键盘之用
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(register_sex.getWindowToken(), 0);
				final String[] sexs = getResources().getStringArray(
						R.array.sex);
				// -1 opens the choice list with no item checked.
				int defaultSex = -1;
				// 单选框
				new AlertDialog.Builder(mContext)
						.setSingleChoiceItems(sexs, defaultSex,
								new DialogInterface.OnClickListener() {// 对话框，flag记录点击的点
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only records the index; the TextView changes when the
										// positive button is pressed.
										single_flag = which;
									}
								})
						.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {// 确定按钮
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										register_sex
												.setText(sexs[single_flag]);
									}
								}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {// 取消

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		});

		register_birthday = (TextView) layout
				.findViewById(R.id.register_birthday);

		register_birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taken at click time, this Calendar gives both the picker's initial date (today)
				// and the current year used for the age.
				final Calendar calendar = Calendar.getInstance();
				DatePickerDialog dPicker = new DatePickerDialog(mContext,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								// monthOfYear is zero-based, hence the +1, and no zero padding is
								// added; for example, the fifth day of the third month shows as
								// year-3-5.
								register_birthday
										.setText(year + "-" + (monthOfYear + 1)
												+ "-" + dayOfMonth);
								// Age is the difference of years only, ignoring month and day. A
								// year 11 before the current one gives 11, which is below 12, so
								// the warning shows; the date text stays set and back() rejects it
								// again.
								age = calendar.get(Calendar.YEAR) - year;
								if (age < 12 || age > 70) {
									Tools.getToast(mContext,
											getResources()
													.getText(
															R.string.ageavailable)
													.toString(), Toast.LENGTH_LONG).show();
								}
							}

						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
				dPicker.show();
			}
		});

		register_nickname = (EditText) layout
				.findViewById(R.id.register_nickname);
	}

	/**
	 * Written only by the birthday picker and stays 0 until a date is chosen.
	 */
	int age;// 年龄

	// 对页面上的按钮点击事件
	public void back1(View view) {
		finish();
	}

	// 接收传过来的验证码进行验证并提交数据
	public void back(View view) {
		if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
			Tools.getToast(mContext,
					getResources().getText(R.string.phoneavailable).toString(), Toast.LENGTH_LONG)
					.show();
		} else if (register_password.getText().toString().length() < 6
				|| register_password.getText().toString().length() > 20)
			Tools.getToast(mContext,
					getResources().getText(R.string.passwordavailable).toString(), Toast.LENGTH_LONG)
					.show();
		else if (!Tools.isEqual(register_password.getText().toString(),
				register_confirmPassword.getText().toString())) {
			Tools.getToast(mContext,
					getResources().getText(R.string.confirmNOavailable)
							.toString(), Toast.LENGTH_LONG).show();
		} else if (register_nickname.getText().toString().equals("")) {
			Tools.getToast(mContext,
					getResources().getText(R.string.nicknameavailable)
							.toString(), Toast.LENGTH_LONG).show();
		} else if (!register_email.getText().toString().equals("")
				&& !Tools.isEmail(register_email.getText().toString()))
			Tools.getToast(mContext,
					getResources().getText(R.string.emailavailable).toString(), Toast.LENGTH_LONG)
					.show();
		else if (register_sex.getText().toString().equals("")) {
			Tools.getToast(mContext,
					getResources().getText(R.string.sexavailable).toString(), Toast.LENGTH_LONG)
					.show();
		} else if (register_birthday.getText().toString().equals("")) {
			Tools.getToast(
					mContext,
					getResources().getText(R.string.birthdayavailable)
							.toString(), Toast.LENGTH_LONG).show();
		} else if (age < 12 || age > 70)
			Tools.getToast(mContext,
					getResources().getText(R.string.ageavailable).toString(), Toast.LENGTH_LONG)
					.show();

		else if (register_confirmNum.getText().toString().trim().equals("")) {
			Tools.getToast(mContext,
					getResources().getText(R.string.confirmNOunavailable)
							.toString(), Toast.LENGTH_LONG).show();
		} else {
			// Shown here because register() does not show it, while its callbacks dismiss it.
			progressDialog.show();
			Log.i("pull", register_phoneNum.getText().toString() + "========rN======");
			Log.i("pull", register_email.getText().toString() + "==============email==========");
			Log.i("pull", register_nickname.getText().toString() + "============nickname========");
			Log.i("pull", register_sex.getText().toString() + "==============sex=================");
			Log.i("pull", register_birthday.getText().toString() + "============birthday===========");
			// Every value is passed as typed; the code is sent untrimmed even though it was
			// trimmed for the check.
			register(SysCons.REGISTER, register_phoneNum.getText().toString(),
					register_password.getText().toString(),
					register_email.getText().toString(), register_nickname
							.getText().toString(), register_sex.getText()
							.toString(), register_birthday.getText()
							.toString(), register_confirmNum.getText()
							.toString());
		}

	}

	/**
	 * call back method to invoke register 方法请求后台进行注册。
	 */
	private void register(String url, String phone, String passWord,
			String email, String nickname, String sex, String birthday,
			String code) {
		// Each key put below becomes a posted form field.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("passWord", passWord);
		params.put("email", email);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("code", code);
		TelephonyManager telephonyManager = (TelephonyManager) RegisterActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId() requires the phone-state permission; its result is sent
		// as uuid.
		String deviceId = telephonyManager.getDeviceId();
		params.put("uuid", deviceId);

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// A request that exceeds this timeout ends in onFailure.
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		LogCat.g(url + "p=" + phone);
		// The handler's callbacks arrive on the thread that started the request, here the UI
		// thread, so they can update dialogs and toasts directly.
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// 将Json数据转为实体对象
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				// The new RegisterJSON is replaced by Gson's result, and the checks below expect
				// the body to contain retStatus with a retCode.
				registerJSON = gson.fromJson(response, RegisterJSON.class);
				progressDialog.dismiss();
				// Retcode "100" means success and closes the page; any other code shows the
				// server's errMsg and keeps what was entered.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					Tools.getToast(
							mContext,
							getResources().getString(R.string.registersuccess),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Tools.getToast(mContext, registerJSON.getRetStatus()
							.getErrMsg(), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				// Any failure, not only a timeout, shows the timeout message.
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
				super.onFailure(error);
			}

		});
	}

	/**
	 * 获取手机号码进行验证
	 */
	@Override
	public void onClick(View v) {
		// This listener is registered only on the get-code button, so that is the single case.
		switch (v.getId()) {
		case R.id.register_getConfirmNum:

			// Network state is checked first, so with no connection the phone number is not
			// validated.
			if (Tools.isNetworkConnected(mContext)) {

				if (!Tools
						.isMobileNO(register_phoneNum.getText().toString())) {
					Tools.getToast(mContext,
							getResources().getText(R.string.phoneavailable)
									.toString(), Toast.LENGTH_LONG).show();
				} else {
					getConfirmNO(SysCons.GOT_CONFIRM_NO, register_phoneNum
							.getText().toString());
				}

			} else {
				Tools.getToast(mContext,
						getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * 发送电话,获得验证码
	 */
	private void getConfirmNO(String url, String phone) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("phone", phone);
		// Unlike registration, the code request shows the dialog itself.
		progressDialog.show();
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// 将Json数据转为实体对象
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(response, RegisterJSON.class);
				progressDialog.dismiss();
				// Only a successful code request gives feedback; any other retCode just dismisses
				// the dialog.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					Tools.getToast(
							mContext,
							getResources().getText(R.string.getconfirmNO)
									.toString(), Toast.LENGTH_LONG).show();
				}

				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired here and in onPause(); mContext is already set
		// because init() runs in onCreate.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
