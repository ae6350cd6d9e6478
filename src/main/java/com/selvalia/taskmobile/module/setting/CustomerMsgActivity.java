/*
 * Collects a free-text message from the user and posts it, together with the user's id, to the
 * server. onCreate toggles the soft keyboard, then wires the submit button. An empty or
 * whitespace-only message only shows a prompt; otherwise the trimmed text and uId are posted, and
 * the return code picks between a success toast with finish and a failure toast. The back button
 * just finishes.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class CustomerMsgActivity extends Activity {
	private Context mContext;
	private EditText edit_msg;
	private Button submit_button;
	private Button customermsg_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_msg);

		// 切换软键盘的显示状态
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it open, so the
		// keyboard is hidden instead if it is already showing.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		mContext = this;
		edit_msg = (EditText) findViewById(R.id.edit_msg);
		submit_button = (Button) findViewById(R.id.submit_button);
		/* 点击提交留言事件 */
		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 判断是否填写 */
				if (edit_msg.getText().toString().trim().equals("")) {
					Toast.makeText(
							mContext,
							getResources().getString(R.string.submit_msg),
							Toast.LENGTH_LONG).show();
				} else {
					/* 提交数据到服务器 */
					final AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(SysCons.TIME_OUT);
					RequestParams params = new RequestParams();
					/* 获取留言内容 */
					params.put("Content", edit_msg.getText().toString().trim());
					/* 获取用户id */
					UserInfo userInfo = UserInfo.getUniqueInstance();
					// The id is read from the shared UserInfo object at click time, not when the
					// page opened.
					String uId = userInfo.getuId();
					params.put("uId", uId);
					// Each tap with text starts its own asynchronous request; the button stays
					// enabled while one is pending.
					client.post(SysCons.CUSTOMER_MSG, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {

									Gson gson = new Gson();
									RegisterJSON registerJSON = new RegisterJSON();
									registerJSON = gson.fromJson(content,
											RegisterJSON.class);
									// Only return code "100" counts as success. Any other code
									// shows the failure toast and leaves the page open with the
									// typed text kept for another try.
									if (registerJSON.getRetStatus()
											.getRetCode().equals("100")) {
										Toast.makeText(mContext, "留言成功", Toast.LENGTH_LONG).show();
										finish();
									} else {
										Toast.makeText(mContext, "留言失败", Toast.LENGTH_LONG).show();
									}
								}
							});
				}
			}
		});

		customermsg_back = (Button) findViewById(R.id.customermsg_back);
		customermsg_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call below so the analytics agent can time the page visit.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

}
