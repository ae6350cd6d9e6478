/*
 * Offers several ways to recommend the app, all sharing one string resource as the share text.
 * onCreate registers with the WeChat SDK before any click can use api, then wires the rows. SMS
 * opens the system composer prefilled with the text, the Sina row opens SinaContentActivity, and
 * the WeChat row sends the text as a message request and closes the page. Back finishes, and
 * onResume/onPause report to the analytics agent.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.analytics.MobclickAgent;

public class RecommendFriendActivity extends Activity {

	private LinearLayout rec_sina_friend;
	private LinearLayout rec_weixin_friend;
	private LinearLayout rec_tencent_friend;
	private LinearLayout rec_mobile_friend;
	private Button rec_friend_back;
	private Context mContext;
	/**
	 * Loaded once in onCreate and reused by the SMS and WeChat handlers.
	 */
	private String text;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created and registered before the views are wired, so api is already set whenever the
		// WeChat click handler runs.
		api = WXAPIFactory.createWXAPI(this, SysCons.WEIXIN_APP_ID, false);
		api.registerApp(SysCons.WEIXIN_APP_ID);
		setContentView(R.layout.rec_friend);
		mContext = this;
		text = getResources().getString(R.string.share_content);
		rec_mobile_friend = (LinearLayout) findViewById(R.id.rec_mobile);
		rec_sina_friend = (LinearLayout) findViewById(R.id.rec_sina);
		rec_tencent_friend = (LinearLayout) findViewById(R.id.rec_tencent);
		rec_weixin_friend = (LinearLayout) findViewById(R.id.rec_weixin);
		rec_friend_back = (Button) findViewById(R.id.recfriend_back);

		rec_friend_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rec_mobile_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSMS(text);
			}
		});
		rec_sina_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendFriendActivity.this,
						SinaContentActivity.class);
				startActivity(intent);
			}
		});
		rec_tencent_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 腾讯分享暂未实现
			}
		});
		rec_weixin_friend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				WXTextObject textObj = new WXTextObject();
				// The same text is used as both the message payload and its description.
				textObj.text = text;

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = text;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Each request gets its own transaction id, made from "text" followed by the
				// current milliseconds, so separate sends carry different ids.
				req.transaction = buildTransaction("text");
				req.message = msg;
				// The activity finishes right after sendReq without waiting for WeChat's result,
				// and sendReq's return value is not checked.
				api.sendReq(req);
				RecommendFriendActivity.this.finish();
			}
		});
	}

	/**
	 * 分享内容到短信
	 * 
	 * @param smsBody
	 */
	private void sendSMS(String smsBody) {
		// An smsto: URI with no number opens the SMS app's compose screen with the recipient left
		// blank; the text travels in the "sms_body" extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		// startActivity throws ActivityNotFoundException if no installed app handles ACTION_SENDTO
		// for smsto:.
		startActivity(intent);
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

	/**
	 * Concatenates type with System.currentTimeMillis(): type "text" at 1234 ms gives "text1234",
	 * and a null type gives just "1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
