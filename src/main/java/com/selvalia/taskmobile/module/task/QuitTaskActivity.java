/*
 * Shows a screen for quitting the current task. The back button closes it, and the quit button
 * sends a GET to SysCons.DELETE_TASK_APPLY with the user id and task id taken from the UserInfo
 * and TaskInfo singletons. When the reply's retCode is "100", the raw JSON is posted to the
 * handler, which parses it again into delete_ret_data. onResume and onPause report the screen's
 * session to Umeng analytics as a pair.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.DeleteApplyRetData;
import com.selvalia.taskmobile.entity.TaskInfo;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 退出任务
 */
public class QuitTaskActivity extends Activity {
	private Context mContext; //上下文
	private Button quit_btn;  //退出任务按钮
	private Button quit_task_back;  //退出页面按钮
	/**
	 * One client, created with the activity, serves every quit request; its timeout is set in
	 * onCreate before any click can reach it.
	 */
	private AsyncHttpClient client= new AsyncHttpClient();
	private Handler handler;  //维护调用线程
	private DeleteApplyRetData delete_ret_data;  //删除结果实体
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quit_task);
		
		//初始化数据
		mContext=this;
		client.setTimeout(SysCons.TIME_OUT);
		quit_btn=(Button) findViewById(R.id.quit_task);
		quit_task_back=(Button) findViewById(R.id.quit_task_back); 
		
		
		//设置监听
		quit_task_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		quit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The 1 travels through the request callback as msg.what and selects case 1 in the
				// handler.
				deleteApplyTaskData(1);
			}
		});
		// A Handler built without a Looper binds to the thread running onCreate, which is the main
		// thread, so handleMessage runs there.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Gson gson=new Gson();
				switch (msg.what) {
				case 1:
					delete_ret_data=new DeleteApplyRetData();
					// The reply was already parsed once in onSuccess; this second parse overwrites
					// the empty instance made just above and keeps the result on the activity.
					delete_ret_data=gson.fromJson((String)msg.obj, DeleteApplyRetData .class);
					break;

				}
				super.handleMessage(msg);
			}
		};
	}
	
	//删除正在进行的任务
	 public void deleteApplyTaskData(final int what){
			// Both ids are read from the singletons at click time, so they reflect whatever task
			// is current when the button is pressed.
			String uId=UserInfo.getUniqueInstance().getuId();
			String taskId=TaskInfo.getUniqueInstance().getTaskId();
			RequestParams params=new RequestParams();
			params.put("uId", uId);
			// The task id is sent under the key "subTaskId".
			params.put("subTaskId", taskId);
			client.get(SysCons.DELETE_TASK_APPLY, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					Gson gson=new Gson();
					DeleteApplyRetData delete_ret_data=new DeleteApplyRetData();
					delete_ret_data=gson.fromJson(content, DeleteApplyRetData .class);
					// Only retCode "100" forwards the reply; any other code, or a failed request,
					// produces no message and changes nothing on screen.
					if(delete_ret_data.getRetStatus().getRetCode().equals("100")){
						Message msg=new Message();
						msg.obj=content;
						msg.what=what;
						handler.sendMessage(msg);
					}
					
				}
			});
	 }
	//友盟
	@Override 
	public void onResume() { 
	    super.onResume(); 
	    // Umeng needs onResume and onPause called in pairs with the same context to time the
	    // session.
	    MobclickAgent.onResume(mContext); 
	    } 
	@Override 
	public void onPause() { 
	    super.onPause(); 
	    MobclickAgent.onPause(mContext); 
	} 
}
