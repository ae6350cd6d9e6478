/*
 * A splash screen that waits SPLASH_DELAY_MILLIS and then opens the guide or the login page,
 * depending on the isFirstIn flag in the first_pref preferences. A missing flag defaults to true,
 * so the guide is shown. A Handler created in onCreate receives one delayed message, GO_HOME or
 * GO_GUIDE, and dispatches to goHome() or goGuide(); each starts the next activity and finishes
 * this one so back does not return to the splash.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvalia.taskmobile.R;

public class StartActivity extends Activity {
	private Context mContext;
	private boolean isFirstIn = false;

	private static final long SPLASH_DELAY_MILLIS = 2000;

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * Message codes the Handler switches on; they only need to differ from each other.
	 */
	private final int GO_HOME = 1000;
	private final int GO_GUIDE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		mContext = this;
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GO_HOME:
					goHome();
					break;
				case GO_GUIDE:
					goGuide();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE)
				.getBoolean("isFirstIn", true);
		if (!isFirstIn) {

			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {

			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}

	}

	private void goHome() {
		Intent in = new Intent(mContext, LoginActivity.class);
		startActivity(in);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(mContext, GuideActivity.class);
		mContext.startActivity(intent);
		finish();

	}

}
