package com.selvalia.taskmobile.module.setting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvalia.taskmobile.R;

/**
 * 微博好友列表（extra "list"为好友JSON），返回和确定都关闭本页
 */
public class RecSinaweiboActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_sina);
		List<String> names = new ArrayList<String>();
		try {
			JSONArray users = new JSONObject(getIntent().getExtras().getString("list")).getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				names.add(users.getJSONObject(i).getString("screen_name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((ListView) findViewById(R.id.sina_list)).setAdapter(new ArrayAdapter<String>(this, R.layout.sina_listview,
				R.id.friend_name, names));
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.rec_sina_back).setOnClickListener(close);
		findViewById(R.id.rec_sina_confirm).setOnClickListener(close);
	}
}
