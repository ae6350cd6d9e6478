package com.selvalia.taskmobile.module.setting;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.selvalia.taskmobile.entity.NotificationData;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.entity.UserInfo;

/**
 * 通知列表，点击查看详情
 */
public class NotificationActivity extends Activity {

	private Context mContext;
	private ListView notification_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		mContext = this;
		notification_list = (ListView) findViewById(R.id.notification_list);
		findViewById(R.id.notification_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", UserInfo.getUniqueInstance().getuId());
		client.post(SysCons.NOTIFICATION, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				final NotificationData data = new Gson().fromJson(content, NotificationData.class);
				if (!data.getRetStatus().getRetCode().equals("100")) {
					Tools.getToast(mContext, data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
					return;
				}
				notification_list.setAdapter(new NotificationAdapter(data.getRetData()));
				notification_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(mContext, NotificationDetailsActivity.class);
						intent.putExtra("notificationInfo", data.getRetData().get(position));
						startActivity(intent);
					}
				});
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class NotificationAdapter extends BaseAdapter {

		private final List<NotificationInfo> infos;

		NotificationAdapter(List<NotificationInfo> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_listview, null);
			}
			((TextView) convertView.findViewById(R.id.notificationTitle)).setText(infos.get(position).getContent());
			((TextView) convertView.findViewById(R.id.notificationTime)).setText(infos.get(position).getSendTime());
			return convertView;
		}
	}
}
