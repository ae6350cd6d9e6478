/*
 * Shows one task point's detail screen: onCreate reads the intent extras and wires the buttons. It
 * then either loads the cached detail JSON saved under the subtask id and asks the server with
 * that copy's updateTime, or asks with an empty updateTime. The fresh response, or the cached
 * object when the server answers -1, goes through handler. The handler fills in the name, end
 * time, reward and HTML description, and picks the visible buttons from flag and the apply status.
 * Starting opens QuestionActivity, either directly or after a server location check; quitting
 * cancels the application; any child result makes this screen report result 1 and close.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.DeleteApplyRetData;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.TaskDescripeRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TaskDescripeActivity extends Activity {
	private WebView webview;
	private TextView task_descripe_name;
	private TextView task_end_time;
	private TextView task_reward;
	private Button descripe_btn;
	private String detail_reward;
	private Button ask_btn;
	private String subTaskId;
	private UserInfo userInfo;
	private TaskDescripeRetData taskdescripe_ret_data;
	private String descripe_url;
	private String detail_task_name;
	private String apply_status;
	private String ask_reason;
	private Handler handler;
	private ProgressDialog dialog;
	/**
	 * Shared by the detail, cancel and confirm requests; isOrderedLocation builds its own client
	 * instead.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Comes from the launching intent and is read only when a detail is rendered: 0 shows start or
	 * apply, 1 shows quit, 2 shows start and quit; any other value leaves the buttons as the
	 * layout set them.
	 */
	private int flag;
	private ImageView start_task;
	private ImageView quit_task;
	private Context context;
	private String uId;
	private String taskId;
	private String executeNum;
	private Button share;
	private TextView exchange_image;
	private LinearLayout sharedLayout;        //分享区域
	private int sharedLayoutHeight=0;
	private String address;
	private String addressStatus;
	/**
	 * Stays true unless the server answers -1, when the cached detail is rendered;
	 * QuestionActivity receives it as the needRefresh extra.
	 */
	private Boolean needRefresh=true;
	/**
	 * Empty when no cache file exists; otherwise the updateTime from the cached JSON, sent as the
	 * updateTime parameter of the detail request.
	 */
	private String updateTime="";
	private String range;
	private String workRange;
	private String taskName;
	private String reward;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_descripe);
		context=this;
		// getExtras() is dereferenced here and in init, so the launching intent must carry a
		// bundle with these keys.
		flag = getIntent().getExtras().getInt("flag");
		executeNum = getIntent().getExtras().getString("executeNum");
		workRange=getIntent().getExtras().getString("workRange");
		taskName=getIntent().getExtras().getString("taskName");
		reward=getIntent().getExtras().getString("reward");
		webview = (WebView) findViewById(R.id.webview);
		share=(Button) findViewById(R.id.share);
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskDescripeActivity.this,SharePlatfromPopupWindow.class);
				Bundle bundle = new Bundle();
				bundle.putString("taskName", taskName);
				bundle.putString("reward", reward);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		//设置WebView属性，能够执行Javascript脚本
		webview.getSettings().setJavaScriptEnabled(true);
		//设置Web视图
		webview.setWebViewClient(new MyWebViewClient());

		// Created before init and the first request, because initTaskDescripe shows it
		// immediately.
		dialog = Tools.getProgressDialog(context,getResources().getText(R.string.dataloading).toString());
		ask_btn = (Button)findViewById(R.id.ask_task);
		exchange_image = (TextView)findViewById(R.id.exchange_image);
		start_task = (ImageView)findViewById(R.id.start_task);
		quit_task = (ImageView)findViewById(R.id.quit_task);
		addressStatus=getIntent().getExtras().getString("addressStatus");

		// init must run first: it sets subTaskId and userInfo, which the cache path and the
		// request below both use.
		init();
		{
			String path = getFilesDir().getPath();
			// The cache file is named by subTaskId, the same key writeTopicToLocal is given after a
			// fresh download, so a task point opened again finds its last saved detail JSON.
			File f = new File(path+SysCons.DETAILS+File.separator+subTaskId+".txt");
			    if(f.exists()){
			    	try {
						FileInputStream fis = new FileInputStream(f);
						// available() is taken as the whole file length, and the bytes are decoded
						// with the default charset, matching getBytes() in writeTopicToLocal.
						int len = fis.available();
						byte[] buffer = new byte[len];
						fis.read(buffer);
						fis.close();
						String json = new String(buffer);
						Log.d("json", json);
						Gson gson=new Gson();
						taskdescripe_ret_data=new TaskDescripeRetData();
						taskdescripe_ret_data=gson.fromJson(json, TaskDescripeRetData.class);
						updateTime = taskdescripe_ret_data.getRetData().getUpdateTime();
						// A cached object without updateTime falls back to an empty string, so the
						// request sends an empty value rather than null.
						if(updateTime==null){
							updateTime="";
						}
						// The cached object stays in taskdescripe_ret_data; if the server then
						// answers -1, message 2 renders it.
						initTaskDescripe(subTaskId,updateTime);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
	      }else{
	    	  initTaskDescripe(subTaskId,updateTime);
	      }
		}
		// The handler is assigned after the request starts; this works because the HTTP callbacks
		// arrive asynchronously, after onCreate returns. Message 1 carries fresh JSON in obj,
		// while message 2 carries nothing and reuses the object parsed from the cache.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Gson jsonBean = new Gson();
				switch (msg.what) {
				case 1:
					// Replaces the field, so the start button and the question intents afterwards
					// use the fresh detail.
					taskdescripe_ret_data = new TaskDescripeRetData();


					taskdescripe_ret_data = jsonBean.fromJson((String) msg.obj,TaskDescripeRetData.class);
					dialog.dismiss();
					apply_status = taskdescripe_ret_data.getRetData().getApplyStatus();
					ask_reason = taskdescripe_ret_data.getRetData().getReason1();
					detail_reward = taskdescripe_ret_data.getRetData().getReward();
					detail_task_name = taskdescripe_ret_data.getRetData().getTaskName();
					// Only the part before the first underscore is shown: "Survey_North" displays
					// "Survey".
					if(detail_task_name.contains("_")){
						exchange_image.setText(detail_task_name.split("_")[0]);
					}else{
						exchange_image.setText(detail_task_name);
					}
					
					task_end_time .setText(taskdescripe_ret_data.getRetData().getEndTime());
					task_reward.setText("￥"+taskdescripe_ret_data.getRetData().getReward());
					descripe_url = taskdescripe_ret_data.getRetData().getDescription();
					// The description is HTML text, not a URL; with a null base URL it is loaded
					// as inline data.
					webview.loadDataWithBaseURL(null,descripe_url, "text/html", "UTF-8",null);
					// With flag 0, apply status "0" shows start and hides apply; any other status,
					// e.g. "1", shows apply and hides start.
					if (flag == 0) {
						if (apply_status.equals("0")) {
							start_task.setVisibility(View.VISIBLE);
							ask_btn.setVisibility(View.GONE);
						} else {
							ask_btn.setVisibility(View.VISIBLE);
							start_task.setVisibility(View.GONE);
						}
					} else if (flag == 1) {

						// 作业中，显示关闭
						quit_task.setVisibility(View.VISIBLE);

					} else if (flag == 2) {

						start_task.setVisibility(View.VISIBLE);
						quit_task.setVisibility(View.VISIBLE);

					}
					break;
				case 2:
					dialog.dismiss();
					// The server answered -1, so the object parsed from the cache file in onCreate
					// is rendered and needRefresh is cleared.
					needRefresh=false;
					apply_status = taskdescripe_ret_data.getRetData().getApplyStatus();
					ask_reason = taskdescripe_ret_data.getRetData().getReason1();
					detail_reward = taskdescripe_ret_data.getRetData().getReward();
					detail_task_name = taskdescripe_ret_data.getRetData().getTaskName();
					if(detail_task_name.contains("_")){
						exchange_image.setText(detail_task_name.split("_")[0]);
					}else{
						exchange_image.setText(detail_task_name);
					}
					
					task_end_time .setText(taskdescripe_ret_data.getRetData().getEndTime());
					task_reward.setText("￥"+taskdescripe_ret_data.getRetData().getReward());
					descripe_url = taskdescripe_ret_data.getRetData().getDescription();
					webview.loadDataWithBaseURL(null,descripe_url, "text/html", "UTF-8",null);
					if (flag == 0) {
						if (apply_status.equals("0")) {
							start_task.setVisibility(View.VISIBLE);
							ask_btn.setVisibility(View.GONE);
						} else {
							ask_btn.setVisibility(View.VISIBLE);
							start_task.setVisibility(View.GONE);
						}
					} else if (flag == 1) {

						// 作业中，显示关闭
						quit_task.setVisibility(View.VISIBLE);

					} else if (flag == 2) {

						start_task.setVisibility(View.VISIBLE);
						quit_task.setVisibility(View.VISIBLE);

					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}




	/**
	 * Sends the same cancellation request to DELETE_TASK_APPLY as deleteApplyTaskData. When
	 * retCode is "100" it shows a toast and closes this screen; any other code shows the server's
	 * errMsg.
	 */
	public void confirmUpdateTime(int flag){
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("taskId", subTaskId);
		client.setTimeout(SysCons.TIME_OUT);
		client.get(SysCons.DELETE_TASK_APPLY, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						DeleteApplyRetData delete_ret_data = new DeleteApplyRetData();
						delete_ret_data = gson.fromJson(content,DeleteApplyRetData.class);
						dialog.dismiss();
						if (delete_ret_data.getRetStatus().getRetCode().equals("100")) {
							Tools.getToast(context,"撤销任务成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Tools.getToast(context,delete_ret_data.getRetStatus().getErrMsg(),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						dialog.dismiss();
						Tools.getToast(context, getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Saves the raw response on a background thread so file I/O stays off the UI thread. Each call
	 * overwrites the subTaskId.txt file in the SysCons.DETAILS folder under the app files dir,
	 * creating the folder first. Errors are only printed.
	 */
	private void writeTopicToLocal(final String subTaskId, final String jsonStr)  {
		new Thread()
		{
			@Override
			public void run(){
				{
					String path = TaskDescripeActivity.this.getFilesDir().getPath();
					File f = new File(path+SysCons.DETAILS);
				    if(!f.exists()){
				    	f.mkdirs();
				    }
						try {
							// f is turned into a string here, giving the same path that onCreate
							// reads back.
							FileOutputStream fos = new FileOutputStream(f+File.separator+subTaskId+".txt");
							fos.write(jsonStr.getBytes());
							fos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
			      }
			}
		}.start();
	}
	
	/**
	 * Reads the identity and location extras and binds the buttons; the listeners run later, so
	 * they read fields the detail response fills in.
	 */
	private void init() {
		uId = UserInfo.getUniqueInstance().getuId();
		ask_btn = (Button) findViewById(R.id.ask_task);
		task_descripe_name = (TextView) findViewById(R.id.task_name);
		task_end_time = (TextView) findViewById(R.id.task_time);
		task_reward = (TextView) findViewById(R.id.money);
		descripe_btn = (Button) findViewById(R.id.taskdescripe_back);
		taskId = getIntent().getExtras().getString("taskId");
		//经纬坐标
		range = getIntent().getExtras().getString("range");
		address=getIntent().getExtras().getString("address");
		userInfo = UserInfo.getUniqueInstance();
		subTaskId = getIntent().getExtras().getString("subtaskId");
		
		// Shows the part after the first underscore: "12_Main St" shows "Main St"; an address
		// without an underscore, or null, is set as it is.
		if(address!=null&&address.contains("_")){
			task_descripe_name.setText(address.split("_")[1]);
		}else{
			task_descripe_name.setText(address);
		}
		
		
		descripe_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		start_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With GPS status "1", the questions open only after ISANSWERS accepts the
				// position; any other or null status opens them straight away.
				if (taskdescripe_ret_data.getRetData().getGpsStatus() != null
						&& taskdescripe_ret_data.getRetData().getGpsStatus()
								.equals("1")) {
					Log.d("1111111111111",
							SysCons.ISANSWERS + "?uId=" + userInfo.getuId()
									+ "&targetPoint=" + range
									+ "&currentPoint=" + userInfo.getGPS());

					// Both the target range and the device GPS string must be non-null and
					// non-empty; otherwise the location message is shown without contacting the
					// server.
					if (range != null && userInfo.getGPS() != null
							&& !range.equals("")	&& !userInfo.getGPS().equals("")) {
						RequestParams params = new RequestParams();
						params.put("uId", userInfo.getuId());
						params.put("targetPoint", range);
						params.put("workRange", workRange);
						params.put("currentPoint", userInfo.getGPS());
						isOrderedLocation(SysCons.ISANSWERS, params);
					} else {
						Tools.getToast(context, "您当前的位置不在项目执行地点，请在指定地点答题",Toast.LENGTH_SHORT).show();
					}
				} else {
					// Request code 2 routes the child's result to onActivityResult, which closes
					// this screen.
					Intent intent = new Intent(TaskDescripeActivity.this,QuestionActivity.class);
					intent.putExtra("title", address);
					intent.putExtra("time",taskdescripe_ret_data.getRetData().getEndTime());
					intent.putExtra("taskId", taskdescripe_ret_data.getRetData().getId());
					intent.putExtra("subTaskId", subTaskId);
					intent.putExtra("addressStatus", addressStatus);
					intent.putExtra("needRefresh", needRefresh);
					intent.putExtra("reward", taskdescripe_ret_data.getRetData().getReward());
					intent.putExtra("radio", taskdescripe_ret_data.getRetData().getRadio());
					intent.putExtra("upStatus",taskdescripe_ret_data.getRetData().getUpStatus());
					intent.putExtra("range", range);
					intent.putExtra("executeNum", executeNum);
					intent.putExtra("workRange", workRange);
					startActivityForResult(intent, 2);
				}

			}

		});
		quit_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancels the application; on success the screen closes after a toast.
				deleteApplyTaskData(2);
			}
		});
		
		ask_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The apply screen gets the reward, task name and reason from the last rendered
				// detail; before any render these are still null.
				Intent sit = new Intent(TaskDescripeActivity.this,SubmitApplyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("reward", detail_reward);
				bundle.putString("task_descripe_name", detail_task_name);
				bundle.putString("taskId", taskId);
				bundle.putString("subTaskId", subTaskId);
				bundle.putString("reason1",ask_reason);
				sit.putExtras(bundle);
				startActivityForResult(sit, 2);
			}
		});

	}

	/**
	 * Posts the user id, target range, work range and current GPS. retCode "100" opens
	 * QuestionActivity with the same extras as the direct branch in init, and any other code shows
	 * the location message. A new client is built for each call, separate from the shared one.
	 */
	private void isOrderedLocation(String url, RequestParams params) {
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				RegisterJSON json = new RegisterJSON();
				json = gson.fromJson(content, RegisterJSON.class);
				if (json.getRetStatus().getRetCode().equals("100")) {
					dialog.dismiss();
					Intent intent = new Intent(TaskDescripeActivity.this,
							QuestionActivity.class);
					intent.putExtra("title", address);
					intent.putExtra("time",
							taskdescripe_ret_data.getRetData().getEndTime());
					intent.putExtra("taskId", taskdescripe_ret_data.getRetData()
							.getId());
					intent.putExtra("subTaskId", subTaskId);
					intent.putExtra("addressStatus", addressStatus);
					intent.putExtra("needRefresh", needRefresh);
					intent.putExtra("reward", taskdescripe_ret_data.getRetData()
							.getReward());
					intent.putExtra("radio", taskdescripe_ret_data.getRetData()
							.getRadio());
					intent.putExtra("upStatus",
							taskdescripe_ret_data.getRetData().getUpStatus());
					intent.putExtra("range", range);
					intent.putExtra("executeNum", executeNum);
					intent.putExtra("workRange", workRange);
					startActivityForResult(intent, 2);
				} else {
					dialog.dismiss();
					Tools.getToast(context, "您当前的位置不在项目执行地点，请在指定地点答题",
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialog.dismiss();
				Tools.getToast(context, getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Whatever the child screen returns, this screen reports result 1 and finishes; the resultCode
	 * == 1 branch sets the same result again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Intent in =new Intent();
		setResult(1,in);
		finish();
		
		if (resultCode == 1) {
			Log.d("到这了吧","到这了吧");
			Intent intent = new Intent();  
			setResult(1, intent);
			finish();
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Cancels the user's application for this subtask, sending subTaskId as taskId. On retCode
	 * "100" the screen closes after a toast; other codes show the server's errMsg, and a network
	 * failure or timeout shows the timeout text.
	 */
	public void deleteApplyTaskData(int flag) {
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("taskId", subTaskId);
		Log.d("111111111111111111", subTaskId);
		client.setTimeout(SysCons.TIME_OUT);
		client.get(SysCons.DELETE_TASK_APPLY, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						DeleteApplyRetData delete_ret_data = new DeleteApplyRetData();
						delete_ret_data = gson.fromJson(content,DeleteApplyRetData.class);
						dialog.dismiss();
						if (delete_ret_data.getRetStatus().getRetCode().equals("100")) {
							Tools.getToast(context,"撤销任务成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Tools.getToast(context,delete_ret_data.getRetStatus().getErrMsg(),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						dialog.dismiss();
						Tools.getToast(context, getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Requests the detail with the user id, GPS, executeNum, addressStatus and the cached
	 * updateTime. Code "100" saves the JSON and sends message 1, "101" shows the server's errMsg
	 * for a long toast, and "-1" sends message 2 to render the cached copy.
	 */
	public void initTaskDescripe(final String subTaskId,String updateTime) {
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("taskId", subTaskId);
		params.put("GPS", userInfo.getGPS());
		params.put("executeNum", executeNum);
		params.put("updateTime", updateTime);
		params.put("addressStatus", addressStatus);
		client.setTimeout(SysCons.TIME_OUT);
		client.get(SysCons.TASE_DETAIL, params,new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(String content) {
								Gson gson = new Gson();
								TaskDescripeRetData descripe_ret_data = new TaskDescripeRetData();
								descripe_ret_data = gson.fromJson(content,TaskDescripeRetData.class);
								if (descripe_ret_data.getRetStatus().getRetCode().equals("100")) {
									// The cache is saved under subTaskId, which the constructor reads
									// back.
									writeTopicToLocal(subTaskId, content);
									// The raw JSON string is passed rather than the parsed object,
									// so the handler parses it again.
									Message msg = new Message();
									msg.obj = content;
									msg.what = 1;
									handler.sendMessage(msg);
								} else if(descripe_ret_data.getRetStatus().getRetCode().equals("101")){
									dialog.dismiss();
									Toast.makeText(context, descripe_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
								}else if(descripe_ret_data.getRetStatus().getRetCode().equals("-1")){
									handler.sendEmptyMessage(2);
								}
							}
							@Override
							public void onFailure(Throwable arg0, String arg1) {
								dialog.dismiss();
								Tools.getToast(context, getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
							}
				});
	}


	/**
	 * The analytics agent is told on each resume and pause so it can time the page; the two calls
	 * work as a pair.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}




	/**
	 * Returning true after loadUrl keeps each link followed from the HTML description inside this
	 * WebView instead of handing it to another app.
	 */
	public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
        }
}

}
