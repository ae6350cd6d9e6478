/*
 * Lists the sub-tasks of one task, fetched from the server. onCreate takes taskId, taskName,
 * addressStatus and userInfo either from the state saved by onSaveInstanceState or from the intent
 * extras and the UserInfo singleton. It then calls getData, which picks the distance URL when
 * addressStatus is "1". On retCode "100" the list is filled through SelectTaskAdapter; otherwise
 * an error toast is shown and message 0, posted after two seconds, finishes the screen. Tapping a
 * row opens TaskDescripeActivity only while executeNum exceeds the local count from Tools.fileNO,
 * and both back paths set RESULT_OK.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 子任务选择
 */
public class SubTaskActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;//上下文
	private ListView subTaskListView;//子任务列表
	private Button subTaskBack;//返回
	private Button subTaskRefresh;//刷新按钮
	private TextView subTaskName;//项目名称
	private String taskName;//项目名称
	private String taskId;//项目ID
	/**
	 * "1" selects SysCons.GOT_SUBTASK and shows distances in the rows; any other value, or null,
	 * uses SysCons.GOT_SUBTASK_NODISTANCE and leaves the distance view alone.
	 */
	private String addressStatus;//距离展示状态
	/**
	 * Message 0 is the only case handled and finishes the activity.
	 */
	private Handler handler;//维护调用线程
	/**
	 * Holds the last reply whose retCode was "100"; onItemClick reads rows from it by position,
	 * and it stays null until the first successful load.
	 */
	private SelectTaskRetData select_ret_data;//任务实体类
	private UserInfo userInfo;//用户信息
	/**
	 * Shown at the start of each getData call and dismissed in both onSuccess and onFailure.
	 */
	private ProgressDialog dialog;//加载进度条
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subtask);
		Log.d("SubTaskActivity.class", "onCreate");
		// A non-null bundle means the activity is being recreated, so state comes from what
		// onSaveInstanceState stored instead of from the intent and singleton.
		if (savedInstanceState != null) {
			Log.d("savedInstanceState", "进来了");
			//初始化数据
			mContext=this;
			// Here userInfo is the serialized copy from the bundle, not the UserInfo singleton
			// that init uses.
			userInfo=(UserInfo)savedInstanceState.getSerializable("userInfo");
			dialog=Tools.getProgressDialog(mContext, getResources().getString(R.string.dataloading));
			taskId=savedInstanceState.getString("taskId");
			taskName=savedInstanceState.getString("taskName");
			addressStatus=savedInstanceState.getString("addressStatus");
			subTaskBack=(Button) findViewById(R.id.subTaskBack);
			subTaskBack.setOnClickListener(this);
			subTaskRefresh=(Button) findViewById(R.id.subTaskRefresh);
			subTaskRefresh.setOnClickListener(this);
			subTaskName=(TextView) findViewById(R.id.subTaskName);
			subTaskName.setText(taskName);
			subTaskListView=(ListView) findViewById(R.id.subTaskListView);
			subTaskListView.setOnItemClickListener(this);
			
			//维护调用线程
			handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						SubTaskActivity.this.finish();
						break;
					}
					super.handleMessage(msg);
				}
			};
		}else{
			//初始化数据
			init();
		}
		// Both branches pass the same arguments, and only the URL differs; the GPS value is sent
		// as the range parameter.
		if (addressStatus!=null&&addressStatus.equals("1")) {
			getData(SysCons.GOT_SUBTASK,userInfo.getuId(),userInfo.getGPS(),taskId);
		}else{
			getData(SysCons.GOT_SUBTASK_NODISTANCE,userInfo.getuId(),userInfo.getGPS(),taskId);
		}
	}
	
	//初始化数据
	private void init(){
		mContext=this;
		userInfo=UserInfo.getUniqueInstance();
		dialog=Tools.getProgressDialog(mContext, getResources().getString(R.string.dataloading));
		// getExtras returns null when the intent has no extras, so this screen needs taskId,
		// taskName and addressStatus passed in.
		taskId=getIntent().getExtras().getString("taskId");
		taskName=getIntent().getExtras().getString("taskName");
		addressStatus=getIntent().getExtras().getString("addressStatus");
		subTaskBack=(Button) findViewById(R.id.subTaskBack);
		subTaskBack.setOnClickListener(this);
		subTaskRefresh=(Button) findViewById(R.id.subTaskRefresh);
		subTaskRefresh.setOnClickListener(this);
		subTaskName=(TextView) findViewById(R.id.subTaskName);
		subTaskName.setText(taskName);
		subTaskListView=(ListView) findViewById(R.id.subTaskListView);
		subTaskListView.setOnItemClickListener(this);

		//维护调用线程
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					SubTaskActivity.this.finish();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	//持久化数据&防止被系统回收
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in the restore branch of onCreate.
		outState.putString("taskId", taskId);
		outState.putString("taskName", taskName);
		outState.putString("addressStatus", addressStatus);
		// putSerializable requires UserInfo to be Serializable, and the restored copy stands in
		// for the singleton after recreation.
		outState.putSerializable("userInfo", userInfo);
		super.onSaveInstanceState(outState);
	}

	//访问服务器，获取数据
	private void getData(String url,String uId,String range,String taskId){
			dialog.show();
			// Each call builds its own client with the shared timeout, so a refresh does not reuse
			// the earlier request's client.
			AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
			asyncHttpClient.setTimeout(SysCons.TIME_OUT);
			RequestParams params=new RequestParams();
			params.put("uId", uId);
			params.put("taskId", taskId);
			// The range is sent only when it is non-null and non-empty; otherwise the server gets
			// just uId and taskId.
			if (range!=null&&!range.equals("")) {
				params.put("range", range);
			}
			asyncHttpClient.get(url,params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					dialog.dismiss();
					Gson gson=new Gson();
					SelectTaskRetData reply=gson.fromJson(content, SelectTaskRetData.class);
					// Only retCode "100" fills the list and replaces the kept reply. Any other code
					// shows errMsg and then closes the screen.
					if (reply.getRetStatus().getRetCode().equals("100")) {
						select_ret_data=reply;
						subTaskListView.setAdapter(new SelectTaskAdapter(mContext,select_ret_data.getRetData().getTask()));
					}else{
						Tools.getToast(mContext, reply.getRetStatus().getErrMsg(),Toast.LENGTH_SHORT).show();
						//启动一个线程，两秒后结束这个activity
						new Thread(){
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(0);
							}
						}.start();
					}
					super.onSuccess(content);
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// On failure the list keeps whatever it showed before, and only a timeout
					// toast is shown.
					dialog.dismiss();
					//请求超时的提示
					Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					super.onFailure(error, content);
				}
			});
	}
	/**
	 * Only delegates to super, so the result returned by TaskDescripeActivity is not used here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item opens only while executeNum is greater than the local count that Tools.fileNO
		// returns for this subTaskId. Otherwise a "done" dialog is shown. Integer.parseInt throws
		// if executeNum is not numeric, and this reads select_ret_data directly, so it needs a
		// successful load first.
		if (Integer.parseInt(select_ret_data.getRetData().getTask().get(position).getExecuteNum())>Tools.fileNO(select_ret_data.getRetData().getTask().get(position).getSubTaskId())) {
			// The "address" extra carries the sub-task's taskName, flag is fixed at 0, and request
			// code 1 goes to onActivityResult.
			Intent intent = new Intent(this,TaskDescripeActivity.class);
			intent.putExtra("taskId", select_ret_data.getRetData().getTask().get(position).getTaskId());
			intent.putExtra("subtaskId", select_ret_data.getRetData().getTask().get(position).getSubTaskId());
			intent.putExtra("range", select_ret_data.getRetData().getTask().get(position).getRange());
			intent.putExtra("flag", 0);
			intent.putExtra("addressStatus", addressStatus);
			intent.putExtra("taskName", taskName);
			intent.putExtra("reward", select_ret_data.getRetData().getTask().get(position).getReward());
			intent.putExtra("address", select_ret_data.getRetData().getTask().get(position).getTaskName());
			intent.putExtra("executeNum", select_ret_data.getRetData().getTask().get(position).getExecuteNum());
			intent.putExtra("workRange", select_ret_data.getRetData().getTask().get(position).getWorkRange());
			startActivityForResult(intent, 1);
		}else {
			// The dialog's only button closes it and does nothing else.
			new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("亲，此任务点您已完成，请选择其他任务点执行！")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subTaskBack:
			// Back press sets the same result.
			SubTaskActivity.this.setResult(RESULT_OK);
			SubTaskActivity.this.finish();
			break;
		// Refresh repeats the same URL choice as onCreate and replaces the adapter only if the new
		// reply has retCode "100".
		case R.id.subTaskRefresh:
			if (addressStatus!=null&&addressStatus.equals("1")) {
				getData(SysCons.GOT_SUBTASK,userInfo.getuId(),userInfo.getGPS(),taskId);
			}else{
				getData(SysCons.GOT_SUBTASK_NODISTANCE,userInfo.getuId(),userInfo.getGPS(),taskId);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Adapts the sub-task list from a successful reply to rows. getItem returns null, so
	 * onItemClick reads row data from select_ret_data by position instead.
	 */
	class SelectTaskAdapter extends BaseAdapter{
		ArrayList<SelectTask> data;
		Context myContext;
		SelectTaskAdapter(Context context,ArrayList<SelectTask> ret_data){
			myContext = context;
			data=ret_data;			
		}
		@Override
		public int getCount() {
			// Calls size() directly, so a reply with a null task list throws here when the list
			// asks for its count.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means a new row: it is inflated and its views are cached in a
			// ViewHolder stored as the tag. Recycled rows reuse that holder, so every field below
			// is set again or hidden for each position.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(myContext).inflate(R.layout.task_listviewsub, null);
				viewHolder.survery_name=(TextView)convertView.findViewById(R.id.survery_name);
				viewHolder.sub_survery_name=(TextView)convertView.findViewById(R.id.sub_survery_name);
				viewHolder.distance=(TextView)convertView.findViewById(R.id.distance);
				viewHolder.task_time=(TextView)convertView.findViewById(R.id.task_time);
				viewHolder.task_money=(TextView)convertView.findViewById(R.id.task_money);
				viewHolder.taskNO=(TextView)convertView.findViewById(R.id.taskNO);
				convertView.setTag(viewHolder);
			}else
			{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			// An executeNum of 1 or more shows the remaining count, for example "剩余回收数：3"; null or
			// values below 1 hide it, and parseInt throws on non-numeric text.
			if (data.get(position).getExecuteNum()!=null && Integer.parseInt(data.get(position).getExecuteNum())>=1) {
				viewHolder.taskNO.setText("剩余回收数："+data.get(position).getExecuteNum());
				viewHolder.taskNO.setVisibility(View.VISIBLE);
			}else{
				viewHolder.taskNO.setVisibility(View.GONE);
			}
			if (data.get(position).getRealAddress()!=null && !data.get(position).getRealAddress().equals("")) {
				viewHolder.sub_survery_name.setText(data.get(position).getRealAddress());
				viewHolder.sub_survery_name.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the row's layout space where GONE would collapse it; the old
				// text stays set on a recycled row but is not shown.
				viewHolder.sub_survery_name.setVisibility(View.INVISIBLE);
			}
			viewHolder.sub_survery_name.setTextColor(getResources().getColor(R.color.survery_name));
			String address=viewHolder.sub_survery_name.getText().toString();
			Log.d("这个地址的长度是", address.length()+"");
			viewHolder.survery_name.setTextColor(getResources().getColor(R.color.survery_name));
			// Only the part after the first underscore is shown, so "Area_Shop" gives "Shop" and
			// "A_B_C" gives "B".
			if (data.get(position).getTaskName().contains("_")) {
				viewHolder.survery_name.setText(data.get(position).getTaskName().split("_")[1]);
			}else{
				viewHolder.survery_name.setText(data.get(position).getTaskName());
			}
			if (addressStatus!=null&&addressStatus.equals("1")) {
				// getLength is compared without a null check, so each row needs a non-null length
				// when distances are shown; an empty length hides the view and otherwise any icon
				// is cleared.
				if (!data.get(position).getLength().equals("")) {
					viewHolder.distance.setVisibility(View.VISIBLE);
					viewHolder.distance.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				}else{
					viewHolder.distance.setVisibility(View.GONE);
				}
				// A length of "-1" or "" means there is no distance. Values under 1000 are shown
				// in metres, and larger ones are divided by 1000 and shown in kilometres. For
				// example, 1534 gives "1.5千米" and 850 gives "850.0米". parseDouble throws on a
				// non-numeric length.
				if (data.get(position).getLength().equals("-1") || data.get(position).getLength().equals("")) {
					viewHolder.distance.setText("距离无");
				}else{
					if (Double.parseDouble(data.get(position).getLength()) <1000) {
						viewHolder.distance.setText("距离  "+formatDistance(Double.parseDouble(data.get(position).getLength()))+"米");
					}else{
						viewHolder.distance.setText("距离  "+formatDistance((Double.parseDouble(data.get(position).getLength())/1000))+"千米");
					}
				}
			}
			viewHolder.task_time.setText(data.get(position).getEndTime());
			viewHolder.task_money.setText(data.get(position).getReward());
			return convertView;
		}

	}
	class ViewHolder{
		TextView survery_name;
		TextView sub_survery_name;
		TextView distance;
		TextView task_time;
		TextView task_money;
		TextView  taskNO;
		Button submitnow;
	}

	//距离保留位数
	private String formatDistance(double distance){
		// The pattern always prints exactly one decimal place, so 850 gives "850.0" and 1.534
		// gives "1.5".
		DecimalFormat df=new DecimalFormat("######0.0");   
		return df.format(distance); 
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity so the caller
		// receives RESULT_OK, matching the back button.
		SubTaskActivity.this.setResult(RESULT_OK);
		super.onBackPressed();
	}
}
