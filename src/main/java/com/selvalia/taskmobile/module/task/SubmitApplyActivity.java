/*
 * Shows a form where the user picks one of three estimated-time options, may answer an optional
 * prompt, and then sends a task application to the server. onCreate reads the task identifiers
 * from the intent extras and keeps the submit button disabled until a radio option is checked. A
 * submit click calls commitTaskData, sets result code 1 and closes the screen. commitTaskData
 * sends an HTTP GET; on retCode "100" it passes the raw JSON to the handler, which parses it again
 * and toasts the server's message.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.CommitApplyRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class SubmitApplyActivity extends Activity {
	private Context mContext;
	private Button commit_btn;
	private Button quit_btn;
	private RadioGroup radiogroup;
	private RadioButton select_btn;
	private RadioButton select_btn1;
	private RadioButton select_btn2;
	private String taskname;
	private String subTaskId;
	private String taskId;
	private String reward;
	private String reason1;
	private EditText reason_edit;
	/**
	 * Text of the checked radio button, sent as estimatedTime; it stays null until the radio group
	 * listener runs.
	 */
	private String select_minutes;
	private TextView ask_title;
	private RelativeLayout ask_relativelayout;
	/**
	 * One client instance serves every request from this screen.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private ProgressDialog dialog;
	private CommitApplyRetData comit_ret_data;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.submit_task_apply);
		mContext = this;
		// The timeout is also set again before each request in commitTaskData.
		client.setTimeout(SysCons.TIME_OUT);
		dialog = Tools.getProgressDialog(mContext,
				getResources().getText(R.string.dataloading).toString());

		ask_relativelayout = (RelativeLayout) findViewById(R.id.ask_reason);
		ask_title = (TextView) findViewById(R.id.subject);
		
		radiogroup = (RadioGroup) findViewById(R.id.rg_main);
		reason_edit = (EditText) findViewById(R.id.subject_content);
		select_btn = (RadioButton) findViewById(R.id.select_subject);
		select_btn1 = (RadioButton) findViewById(R.id.select_subject1);
		select_btn2 = (RadioButton) findViewById(R.id.select_subject2);
		
		//for the information of the task
		reward = getIntent().getExtras().getString("reward");
		taskname = getIntent().getExtras().getString("task_descripe_name");
		taskId = getIntent().getExtras().getString("taskId");
		subTaskId = getIntent().getExtras().getString("subTaskId");
		reason1 = getIntent().getExtras().getString("reason1");
		// If the "reason1" extra is absent, equals throws a NullPointerException that is caught
		// here, so the prompt section is not made visible.
		try{
			if(!reason1.equals("")){
				ask_relativelayout.setVisibility(View.VISIBLE);
				ask_title.setText(reason1);			
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		commit_btn = (Button) findViewById(R.id.apply_btn);
		// Disabled so that no request can be sent before select_minutes holds a chosen option.
		commit_btn.setEnabled(false);
		quit_btn = (Button) findViewById(R.id.quit_apply_btn);
		
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread; msg.what
		// carries the value passed to commitTaskData, and only 1 is handled.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Gson gson = new Gson();
				switch(msg.what){
				// Reached only when the server returned retCode "100"; other codes send no message
				// and show the server's errMsg instead.
				case 1:
					dialog.dismiss();
					comit_ret_data = new CommitApplyRetData();
					// The response string is parsed a second time here, replacing the empty
					// instance created just above.
					comit_ret_data = gson.fromJson((String)msg.obj, CommitApplyRetData.class);
					Toast.makeText(mContext, comit_ret_data.getRetData().getMessage(), Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		commit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is asynchronous, so the activity returns result code 1 with an empty
				// intent and finishes before the server answers; the callbacks still use mContext
				// and handler afterwards.
				commitTaskData(1);
				Intent intent = new Intent();
				setResult(1, intent);
				finish();

			}
		});

		quit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		radiogroup
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == select_btn.getId()) {
						commit_btn.setEnabled(true);
						select_minutes = select_btn.getText().toString();
						
						
					} else if (checkedId == select_btn1.getId()) {
						commit_btn.setEnabled(true);
						select_minutes = select_btn1.getText().toString();
					} else if (checkedId == select_btn2.getId()) {
						commit_btn.setEnabled(true);
						select_minutes = select_btn2.getText().toString();
					}
				}
			});
	}
	/**
	 * Builds the request from the task fields and the chosen option; what is echoed back as
	 * msg.what so the handler can pick its case.
	 */
	public void commitTaskData(final int what){
		
		String uId = UserInfo.getUniqueInstance().getuId();
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("subTaskId", subTaskId);
		params.put("taskId", taskId);
		params.put("taskName", taskname);
		params.put("estimatedTime", select_minutes);
		try{
			// The typed answer is sent unless reason1 is the literal text "null"; a null reason1
			// throws here, so no reason1 parameter is added.
			if(!reason1.equals("null")){
				params.put("reason1", reason_edit.getText().toString());
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
		client.setTimeout(SysCons.TIME_OUT);
		client.get(SysCons.SAVE_TASK_APPLY, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						CommitApplyRetData comit_ret_data = new CommitApplyRetData();
						comit_ret_data = gson.fromJson(content, CommitApplyRetData.class);
						// Only retCode "100" counts as success; for any other code the server's
						// errMsg is toasted directly and no message is sent.
						if (comit_ret_data.getRetStatus().getRetCode().equals("100")) {
							// 返回消息成功
							Message msg = new Message();
							msg.obj = content;
							msg.what = what;
							handler.sendMessage(msg);
						} else {
							Tools.getToast(mContext, comit_ret_data.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Runs for every failed request, not just timeouts, and always shows the
						// timeout text.
						dialog.dismiss();
						Tools.getToast(
								mContext,
								getResources().getString(
										R.string.timeout),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time each visit to this screen.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
