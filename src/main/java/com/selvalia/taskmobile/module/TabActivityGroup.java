/*
 * Hosts three tabs, added in the order counter, work and setting, each running its own activity
 * inside this ActivityGroup through a TabHost bound to the local activity manager; the work tab
 * opens first. Pressing back asks for confirmation, and the group finishes only when the positive
 * button is chosen.
 */
package com.selvalia.taskmobile.module;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;

import com.selvalia.taskmobile.R;

/**
 * @name TabActivityGroup.java
 * @description 底部tab导航，显示三部分页面:我的、任务、设置。
 */
public class TabActivityGroup extends ActivityGroup {
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabactivitygroup);
		mContext = this;
		addTabs();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never closes the screen without the dialog.
		exit();
	}

	/***
	 * 处理返回事件
	 */
	private void exit() {
		new AlertDialog.Builder(mContext).setTitle("\u786e\u5b9a\u9000\u51fa\u5417\uff1f")
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					// Empty handler, since the dialog closes itself when a button is pressed and
					// nothing else needs to happen.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/***
	 * 添加tab的菜单
	 */
	private void addTabs() {
		TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
		// setup() with the LocalActivityManager must precede any addTab whose content is an
		// Intent, or TabHost throws because it cannot start the activity.
		tabHost.setup(this.getLocalActivityManager());
		ImageView counterIcon = new ImageView(mContext);
		counterIcon.setImageResource(R.drawable.counter);
		// Icon views act as the tab indicators; FIT_CENTER scales each drawable to fit its tab.
		counterIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tabHost.addTab(tabHost
				.newTabSpec("counter")
				.setIndicator(counterIcon)
				.setContent(new Intent(mContext, com.selvalia.taskmobile.module.account.Counter.class)));
		ImageView workIcon = new ImageView(mContext);
		workIcon.setImageResource(R.drawable.work);
		workIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Intent intent = new Intent(mContext,
				com.selvalia.taskmobile.module.task.TaskActivity.class);
		Bundle bundle = new Bundle();
		// TaskActivity receives flag "0" in its extras.
		bundle.putString("flag", "0");
		intent.putExtras(bundle);
		tabHost.addTab(tabHost.newTabSpec("work").setIndicator(workIcon)
				.setContent(intent));
		ImageView settingIcon = new ImageView(mContext);
		settingIcon.setImageResource(R.drawable.setting);
		settingIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tabHost.addTab(tabHost
				.newTabSpec("setting")
				.setIndicator(settingIcon)
				.setContent(
						new Intent(mContext,
								com.selvalia.taskmobile.module.setting.SettingsActivity.class)));
		
		// Tabs are indexed in the order they were added, so 1 selects the work tab.
		tabHost.setCurrentTab(1);
	}
}
