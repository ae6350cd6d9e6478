package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * 分享任务点：把任务名和奖励通过微信分享
 */
public class SharePlatfromPopupWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		final IWXAPI api = WXAPIFactory.createWXAPI(this, SysCons.WEIXIN_APP_ID, false);
		api.registerApp(SysCons.WEIXIN_APP_ID);
		final String text = "我在做任务“" + getIntent().getExtras().getString("taskName") + "”，奖励"
				+ getIntent().getExtras().getString("reward") + "元，一起来吧！";
		findViewById(R.id.btn_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXTextObject textObj = new WXTextObject();
				textObj.text = text;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = text;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "text" + System.currentTimeMillis();
				req.message = msg;
				api.sendReq(req);
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
