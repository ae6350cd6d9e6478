/*
 * Runs the sign-in screen. It restores a saved phone and password from the "login" preferences and
 * may start an automatic login after a two-second delay; otherwise it logs in when the user taps
 * the button. A successful phone login stores the user id in the shared UserInfo instance,
 * registers it as a JPush alias, writes the preferences, opens TabActivityGroup and finishes. The
 * QQ and Weibo buttons run that SDK's authorization, fetch the nickname and avatar, and pass them
 * to loginByAnother, which either logs in or opens the account-binding screen. mHandler, on
 * message 0, closes the download dialog and starts the package installer.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.LogCat;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.LoginRetData;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TagAliasCallback so the activity itself can be passed to
 * JPushInterface.setAliasAndTags; gotResult ignores the outcome.
 */
public class LoginActivity extends Activity implements TagAliasCallback {
	private Context mContext;
	private EditText login_editText, login_passWord;
	private ImageView login_qq, login_sina;
	private String APP_ID = "YOUR_QQ_APP_ID";
	private String SCOPE = "all";
	private String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
	/**
	 * Written by the Weibo getUid callback and read by the nested users/show callback, which
	 * passes it to loginByAnother.
	 */
	private String uid = "";
	private ProgressDialog loadingDatadialog;
	private ProgressDialog mProgressDialog;
	private Handler mHandler;
	private Tencent mTencent;
	/**
	 * Reused by both Weibo callbacks; each one overwrites it with the JSON it just received.
	 */
	private JSONObject jsonObject;
	/**
	 * Set in BaseUiListener.onComplete before the user-info request starts, so BaseApiListener can
	 * read it when that request completes.
	 */
	private String mOpenId;
	private Weibo mWeibo;
	private String nickName;
	private String headImageUrl;
	private String clientId;
	private Oauth2AccessToken accessToken;
	private UserInfo userInfo;
	/**
	 * Holds the "login" preferences with keys phone, passWord, auto and uid; the string "0" marks
	 * a value as absent.
	 */
	private SharedPreferences share;
	private CheckBox remeberPassword, autoLogin;
	private RegisterJSON updateInfo;
	private LoginRetData loginRetData;
	private String loginByAnotherUid = "";
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	public static final int PROGRESS = 0;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		init();
	}

	// 创建进度对话框
	protected Dialog onCreateDialog(int id) {
		// Any id other than PROGRESS returns null.
		Dialog dialog = null;
		switch (id) {
		case PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("请求中,请稍等...");
			break;
		}
		return dialog;
	}

	// 去帮助
	public void help(View view) {
		Intent intent = new Intent(mContext, FindPswActivity.class);
		startActivity(intent);
	}

	private void init() {
		// Must be assigned first, because the dialogs, the Tencent instance and every toast below
		// use mContext.
		mContext = this;

		mProgressDialog = Tools.getProgressDialog(mContext, "正在下载最新APK...");
		mTencent = Tencent.createInstance(APP_ID, mContext);

		// Created in init on the UI thread, so handleMessage runs there and can safely dismiss the
		// dialog and start an activity.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 最新版本APK下载完后
				case 0:
					mProgressDialog.dismiss();

					Intent intent = new Intent();
					// 执行动作
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);

					// The file path is the external storage root, then SysCons.APK_PATH, a
					// separator and SysCons.APK_NAME.
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					// 执行的数据类型
					intent.setDataAndType(Uri.fromFile(new File(path
							+ SysCons.APK_PATH + File.separator
							+ SysCons.APK_NAME)),
							"application/vnd.android.package-archive");

					startActivity(intent);

					break;
				}
				super.handleMessage(msg);
			}

		};

		// Shared singleton; the login handlers below write the current user id into it.
		userInfo = UserInfo.getUniqueInstance();

		login_qq = (ImageView) findViewById(R.id.login_qq);
		login_sina = (ImageView) findViewById(R.id.login_sina);

		login_editText = (EditText) findViewById(R.id.login_editText);
		login_passWord = (EditText) findViewById(R.id.login_passWord);

		remeberPassword = (CheckBox) findViewById(R.id.remeberPassword);
		autoLogin = (CheckBox) findViewById(R.id.autoLogin);

		loadingDatadialog = Tools
				.getProgressDialog(
						mContext,
						getResources().getText(R.string.dataloading)
								.toString());

		// 获取SharedPreferences对象
		share = getSharedPreferences("login", MODE_PRIVATE);
		// A default of "0" means a missing key, so a field is filled only when a value was stored
		// earlier.
		String phone = share.getString("phone", "0");
		String passWord = share.getString("passWord", "0");
		if (!phone.equals("0")) {
			login_editText.setText(phone);
		}
		// A stored password means the user chose "remember" last time, so the box is ticked again.
		if (!passWord.equals("0")) {
			login_passWord.setText(passWord);
			remeberPassword.setChecked(true);
		}

		// 勾选自动登录时同时勾选记住密码
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only ticking auto-login forces "remember password" on, because auto-login needs
				// the stored password. Unticking either box leaves the other unchanged.
				if (isChecked) {
					if (!remeberPassword.isChecked()) {
						remeberPassword.setChecked(true);
					}
				}
			}
		});

		// Must run after the fields are filled from the preferences, because it reads the phone
		// and password back from the EditTexts.
		autoLogin();

		login_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickLogin();
			}
		});

		login_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token, expiry and uid come back through AuthDialogListener.onComplete.
				mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
				mWeibo.authorize(LoginActivity.this, new AuthDialogListener());
			}
		});
	}

	private void autoLogin() {
		// 自动登录
		String str = share.getString("auto", "0");
		// Any stored value other than "0" starts auto-login; loading writes "1" when the auto box
		// is ticked.
		if (!str.equals("0")) {
			autoLogin.setChecked(true);

			if (Tools.isNetworkConnected(mContext)) {
				if (!login_editText.getText().toString().trim().equals("")
						&& !login_passWord.getText().toString().trim()
								.equals("")) {
					loadingDatadialog.show();

					// The 2000 ms wait runs on a background thread so the UI stays responsive.
					// loading is then posted with runOnUiThread because it reads the views. If the
					// sleep is interrupted, loading is not called.
					Thread thread = new Thread() {
						public void run() {
							try {
								Thread.sleep(2000);
								runOnUiThread(new Runnable() {
									public void run() {
										loading(SysCons.LOGIN, login_editText.getText()
												.toString(), login_passWord.getText()
												.toString());
									}
								});

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					};
					thread.start();

				} else {
					Tools.getToast(mContext,
							getResources().getString(R.string.login_null), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Tools.getToast(mContext,
						getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onClickLogin() {
		// When a QQ session is already valid, the tap only logs out; the next tap then starts a
		// fresh login.
		if (!mTencent.isSessionValid()) {
			// Left empty because BaseUiListener.onComplete already starts the user-info request.
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {

				}
			};
			mTencent.login(this, SCOPE, listener);

		} else {
			mTencent.logout(this);
		}
	}

	public void register(View view) {
		Intent intent = new Intent(mContext, RegisterActivity.class);
		Bundle bundle = new Bundle();
		// RegisterActivity receives register_flag 0 in its extras.
		bundle.putInt("register_flag", 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 第三方登录, platfrom 为来源平台(qq或sina), uid 为第三方用户id, nickName 为用户昵称, headImageUrl 为用户头像
	 * **/
	private void loginByAnother(final String platfrom, final String uid,
			final String nickName, final String headImageUrl) {
		// Sends platform and third-party id as "name" and "value" query parameters in a GET to
		// SysCons.LOGIN_BY_ANOTHER.
		RequestParams params = new RequestParams();
		params.put("name", platfrom);
		params.put("value", uid);
		Log.i("pull", uid + "==========UID=============");
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		client.get(SysCons.LOGIN_BY_ANOTHER, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String str) {
						Gson gson = new Gson();
						LoginRetData login_ret_data = new LoginRetData();
						// Gson parses the reply. retCode "100" logs in, "101" means the
						// third-party account is not yet bound, and any other code shows the
						// server's errMsg.
						login_ret_data = gson.fromJson(str, LoginRetData.class);
						// 登录成功
						if (login_ret_data.getRetStatus().getRetCode()
								.equals("100")) {
							// Unlike loading, this path sets no JPush alias and does not touch the
							// passWord or auto preferences.
							userInfo.setuId(login_ret_data.getRetData().getuId());
							// 把手机号存在SharedPreferences中

							SharedPreferences.Editor editor = share.edit();
							editor.putString("phone", login_ret_data
									.getRetData().getPhone());
							editor.putString("uid", login_ret_data
									.getRetData().getuId());
							editor.commit();

							// 登录成功，进入主界面
							Intent intent = new Intent(mContext,
									TabActivityGroup.class);
							startActivity(intent);
							// finish() runs before the dialog is dismissed; the dialog belongs to
							// this activity, so dismissing it last closes it before the activity
							// goes away.
							finish();
							loadingDatadialog.dismiss();
						} else if (login_ret_data.getRetStatus().getRetCode()
								.equals("101")) {
							// 两个账号没有绑定
							loadingDatadialog.dismiss();
							// 点击用第三方登录，跳到绑定界面

							Intent intent = new Intent(LoginActivity.this,
									BindAccountRegisterActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("platfrom", platfrom);
							// The binding screen reads these four keys; the misspelled "platfrom"
							// key has to match on that side.
							bundle.putString("value", uid);
							bundle.putString("nickName", nickName);
							bundle.putString("headImageUrl", headImageUrl);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							loadingDatadialog.dismiss();
							Tools.getToast(mContext, login_ret_data
									.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						// Fires for any transport failure, including HTTP errors, yet always shows
						// the timeout message.
						loadingDatadialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout), Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/** 登录 **/
	private void loading(String url, final String phone, final String passWord) {
		// Both callers pass SysCons.LOGIN as url; the phone and password go as GET query
		// parameters.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("passWord", passWord);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		// Logs only the url and phone, never the password.
		LogCat.g(url + "p=" + phone);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(content, RegisterJSON.class);
				// 登录成功
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {

					// 记录当前用户id
					userInfo.setuId(registerJSON.getRetData().getUid());
					// Registers the user id as the push alias so messages can be sent to this
					// user.
					setAlias(registerJSON.getRetData().getUid());
					// 把手机号存在SharedPreferences中

					SharedPreferences.Editor editor = share.edit();
					editor.putString("phone", phone);
					editor.putString("uid", registerJSON.getRetData().getUid());

					// 是否记住密码
					if (remeberPassword.isChecked()) {
						editor.putString("passWord", passWord);
					} else {
						editor.putString("passWord", "0");
					}

					// 是否自动登录
					if (autoLogin.isChecked()) {
						// "1" makes autoLogin fire on the next start; "0" turns it off.
						editor.putString("auto", "1");
					} else {
						editor.putString("auto", "0");
					}
					editor.commit();

					// 登录成功，进入主界面
					Intent intent = new Intent(mContext, TabActivityGroup.class);
					startActivity(intent);
					finish();
					// On both success and error codes the loading dialog is dismissed last.
					loadingDatadialog.dismiss();
				} else {
					// 错误码弹出toast
					Tools.getToast(mContext,
							getResources().getString(R.string.login_error), Toast.LENGTH_SHORT)
							.show();
					loadingDatadialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				loadingDatadialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Result of the alias registration; nothing is done with it.
	 */
	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) {

	}

	private void setAlias(String uid) {
		// Passing null for the tags sets only the alias.
		JPushInterface.setAliasAndTags(getApplicationContext(), uid, null, this);
	}

	// 登录
	public void login(View view) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard first so the toast or dialog is not covered.
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		if (Tools.isNetworkConnected(mContext)) {
			// The checks use trimmed text, but loading receives the text as typed. For example, "
			// 13800 " passes the check and is sent with its spaces.
			if (!login_editText.getText().toString().trim().equals("")
					&& !login_passWord.getText().toString().trim().equals("")) {
				loadingDatadialog.show();
				loading(SysCons.LOGIN, login_editText.getText().toString(),
						login_passWord.getText().toString());
			} else {
				Tools.getToast(mContext,
						getResources().getString(R.string.login_null), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Tools.getToast(mContext,
					getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
		}
	}

	public void onResume() {
		super.onResume();
		// Umeng analytics records the session; each onResume here is paired with onPause.
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Returns the package's versionCode, or -1 if the lookup throws NameNotFoundException.
	 */
	public int getCurrentVersion(Activity ctx) {
		int currentVersion = -1;
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			currentVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersion;
	}

	/**
	 * Handles the Weibo authorization result. It builds a token, asks AccountAPI for the uid, then
	 * UsersAPI.show for the profile, and finally calls loginByAnother with "sina".
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// accessToken is kept in a field so both API objects below can use it.
			accessToken = new Oauth2AccessToken(token, expires_in);
			clientId = values.getString("uid");

			AccountAPI accountAPI = new AccountAPI(accessToken);

			// The id used for login comes from this getUid reply, not from the "uid" value in the
			// auth bundle.
			accountAPI.getUid(new RequestListener() {

				@Override
				public void onIOException(IOException arg0) {

				}

				@Override
				public void onError(WeiboException arg0) {

				}

				@Override
				public void onComplete(String str) {

					try {
						jsonObject = new JSONObject(str);
						uid = jsonObject.getString("uid");
						Long l = Long.parseLong(uid);
						UsersAPI userAPI = new UsersAPI(accessToken);
						userAPI.show(l, new RequestListener() {

							@Override
							public void onIOException(IOException arg0) {
							}

							@Override
							public void onError(WeiboException arg0) {
							}

							@Override
							public void onComplete(String userinfo) {
								try {
									// The dialog is shown here and dismissed by the success or
									// failure handler of loginByAnother's request.
									loadingDatadialog.show();
									jsonObject = new JSONObject(userinfo);
									nickName = jsonObject
											.getString("screen_name");
									headImageUrl = jsonObject
											.getString("profile_image_url");
									// Nickname and avatar come from the screen_name and
									// profile_image_url fields of the users/show reply.
									loginByAnother("sina", uid, nickName,
											headImageUrl);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});

		}

		@Override
		public void onError(WeiboDialogError e) {
			// Each authorization failure or cancel shows a long toast and ends the Weibo flow.
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the Tencent SDK so that the login listener passed to
		// mTencent.login receives its callback.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives the QQ login result. It stores the openid and asks for the simple user info, whose
	 * reply goes to BaseApiListener.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {

			try {
				// 登录返回的数据含有access_token, 不写入日志
				Log.i("pull", "USERINFO============================");
				// A missing openid throws; the catch then skips the user-info request, so no login
				// follows.
				mOpenId = response.getString("openid");
				Log.i("pull", mOpenId + "===============mopen id===============");
				// get_simple_userinfo is requested with GET; its reply goes to a BaseApiListener,
				// which completes the third-party login.
				mTencent.requestAsync("user/get_simple_userinfo", null,
						"GET",
						new BaseApiListener("get_simple_userinfo", false), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Called even when the try block failed, so subclasses always see the raw response.
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Errors are only logged; the user sees no message.
			Log.d("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {

		}

	}

	/**
	 * Receives the QQ user-info reply and turns it into a loginByAnother call with "qq" and
	 * mOpenId.
	 */
	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				// Reads "nickname" and "figureurl_2" as the avatar. If either is missing, the
				// reply is logged and the login does not proceed.
				nickName = response.getString("nickname");
				headImageUrl = response.getString("figureurl_2");
				loginByAnother("qq", mOpenId, nickName, headImageUrl);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("devtest", response.toString());
			}
		}

		/**
		 * Each failure callback is empty, so a failed info request ends the QQ flow without a
		 * message.
		 */
		@Override
		public void onIOException(final IOException e, final Object state) {

		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,
				final Object state) {

		}

		@Override
		public void onJSONException(final JSONException e, final Object state) {

		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0,
				Object arg1) {

		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {

		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {
		}

	}
}
