/*
 * Shows a list screen with confirm and back buttons. The list is backed by the inner MyAdapter,
 * which reports a fixed ten rows and inflates each one from a row layout. It caches each row's
 * child views in a ViewHolder tag, so recycled rows skip the findViewById lookups. Back finishes
 * the activity, and onResume/onPause report to the analytics agent.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.umeng.analytics.MobclickAgent;

public class RecTencentActivity extends Activity {
	private ListView tencent_listview;
	private Button rec_tencent_confirm;
	private Button rec_tencent_back;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_tencent);
		mContext = this;
		rec_tencent_confirm = (Button) findViewById(R.id.rec_tencent_confirm);
		rec_tencent_back = (Button) findViewById(R.id.rec_tencent_back);
		tencent_listview = (ListView) findViewById(R.id.tencent_list);
		tencent_listview.setAdapter(new MyAdapter(mContext));

		rec_tencent_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		rec_tencent_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Holds the child views of one inflated row; stored as the row's tag so a recycled row can
	 * reuse them without searching again.
	 */
	class ViewHolder {
		ImageView friend_img;
		TextView friend_name;
		ImageView select_img;
	}

	/**
	 * The context passed in is used only to inflate rows in getView.
	 */
	class MyAdapter extends BaseAdapter {
		Context myContext;

		MyAdapter(Context context) {
			myContext = context;
		}

		@Override
		public int getCount() {
			// Fixed row count, independent of any data, so the list always shows exactly ten rows.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			// No backing item exists, so getItem returns null for every position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, giving ids 0 to 9.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The ListView passes null when it has no recycled row to offer; only then is a row
			// inflated and its holder built. Otherwise the holder is taken back from the tag set
			// below.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflated with a null parent, so the row root's XML layout params are not
				// resolved against the ListView.
				convertView = LayoutInflater.from(myContext).inflate(
						R.layout.tencent_listview, null);
				viewHolder.friend_img = (ImageView) convertView
						.findViewById(R.id.friend_img);
				viewHolder.friend_name = (TextView) convertView
						.findViewById(R.id.friend_name);
				viewHolder.select_img = (ImageView) convertView
						.findViewById(R.id.select_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
