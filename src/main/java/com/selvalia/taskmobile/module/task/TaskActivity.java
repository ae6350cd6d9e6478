package com.selvalia.taskmobile.module.task;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MapTask;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.MyTaskRetData;
import com.selvalia.taskmobile.entity.UserInfo;

/**
 * 任务页：开放的任务列表、我的申请（待审核、已通过）、我的位置和地图模式
 */
public class TaskActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private UserInfo userInfo;
	private TextView taskNO;
	private TextView select_position;
	private ListView taskListView;
	private TextView auditingTextView;
	private ListView auditingListView;
	private TextView auditedTextView;
	private ListView auditedListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task);
		mContext = this;
		userInfo = UserInfo.getUniqueInstance();
		taskNO = (TextView) findViewById(R.id.taskNO);
		select_position = (TextView) findViewById(R.id.select_position);
		taskListView = (ListView) findViewById(R.id.task_listview1);
		auditingTextView = (TextView) findViewById(R.id.auditingTextView);
		auditingListView = (ListView) findViewById(R.id.auditingListView);
		auditedTextView = (TextView) findViewById(R.id.auditedTextView);
		auditedListView = (ListView) findViewById(R.id.auditedListView);
		findViewById(R.id.refresh).setOnClickListener(this);
		findViewById(R.id.mapModle).setOnClickListener(this);
		locate();
		getTasks();
		getMyTasks();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			locate();
			getTasks();
			getMyTasks();
			break;
		case R.id.mapModle:
			startActivity(new Intent(mContext, WorkMapActivity.class));
			break;
		}
	}

	/**
	 * 取最近一次定位，存入UserInfo和"login"配置
	 */
	private void locate() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location == null) {
			select_position.setText("未能定位");
			return;
		}
		String gps = location.getLatitude() + "," + location.getLongitude();
		String desc = String.format("我的位置：%.4f,%.4f", location.getLatitude(), location.getLongitude());
		userInfo.setGPS(gps);
		userInfo.setMyLocationDesc(desc);
		SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
		editor.putString("GPS", gps);
		editor.putString("myLocationDesc", desc);
		editor.commit();
		select_position.setText(desc);
	}

	private void getTasks() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		client.get(SysCons.TASK_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				final MapTask mapTask = new Gson().fromJson(content, MapTask.class);
				if (mapTask.getRetStatus().getRetCode().equals("100")) {
					taskNO.setText(String.valueOf(mapTask.getRetData().getCount()));
					taskListView.setAdapter(new TaskAdapter(mapTask.getRetData().getTask()));
					taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							MyTask task = mapTask.getRetData().getTask().get(position);
							Intent intent = new Intent(mContext, SubTaskActivity.class);
							intent.putExtra("taskId", task.getTaskId());
							intent.putExtra("taskName", task.getTaskName());
							intent.putExtra("addressStatus", task.getAddressStatus());
							startActivity(intent);
						}
					});
				} else {
					Tools.getToast(mContext, mapTask.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 我的申请：status为"1"的已通过审核，其余的待审核
	 */
	private void getMyTasks() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		client.get(SysCons.MY_TASK, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				MyTaskRetData myTasks = new Gson().fromJson(content, MyTaskRetData.class);
				if (!myTasks.getRetStatus().getRetCode().equals("100")) {
					return;
				}
				List<MyTask> auditing = new ArrayList<MyTask>();
				List<MyTask> audited = new ArrayList<MyTask>();
				for (MyTask task : myTasks.getRetData().getTask()) {
					(task.getStatus().equals("1") ? audited : auditing).add(task);
				}
				showApplications(auditingTextView, auditingListView, auditing, 1);
				showApplications(auditedTextView, auditedListView, audited, 2);
			}
		});
	}

	private void showApplications(TextView title, ListView listView, final List<MyTask> tasks, final int flag) {
		title.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
		listView.setAdapter(new TaskAdapter(tasks));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyTask task = tasks.get(position);
				Intent intent = new Intent(mContext, TaskDescripeActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("subtaskId", task.getSubtaskId());
				intent.putExtra("taskId", task.getTaskId());
				intent.putExtra("taskName", task.getTaskName());
				intent.putExtra("reward", task.getReward());
				intent.putExtra("address", task.getAddress());
				intent.putExtra("executeNum", task.getExecuteNum());
				intent.putExtra("workRange", task.getWorkRange());
				intent.putExtra("addressStatus", task.getAddressStatus());
				intent.putExtra("range", task.getRange());
				startActivity(intent);
			}
		});
	}

	private class TaskAdapter extends BaseAdapter {

		private final List<MyTask> tasks;

		TaskAdapter(List<MyTask> tasks) {
			this.tasks = tasks;
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.task_listview, null);
			}
			MyTask task = tasks.get(position);
			((TextView) convertView.findViewById(R.id.task_listview1survery_name))
					.setText(task.getAddress() == null ? task.getTaskName() : task.getTaskName() + " " + task.getAddress());
			((TextView) convertView.findViewById(R.id.task_listview1task_money)).setText(task.getReward());
			((TextView) convertView.findViewById(R.id.task_listview1task_time)).setText(task.getEndTime());
			return convertView;
		}
	}
}
