/*
 * Lets the signed-in user change their password. save checks the three input fields, then
 * updatePSW posts the user id and both passwords to the server and reports the reply with a toast.
 * init must run from onCreate before save, because save reads the fields, the dialog and the
 * shared UserInfo that init sets up. The progress dialog is shown before the request and dismissed
 * on every callback path.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class ChangepsdActivity extends Activity{
	private Context mContext;
	private EditText modifyPSWOld;
	private EditText modifyPSWNew;
	private EditText modifyPSWConfirm;
	private ProgressDialog dialog;
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsd);
		init();
	}

	private void init() {
		mContext=this;
		// userInfo is the shared singleton, and only its id is read here.
		userInfo=UserInfo.getUniqueInstance();
		dialog=Tools.getProgressDialog(mContext, this.getResources().getString(R.string.dataloading));
		modifyPSWOld=(EditText)findViewById(R.id.modifyPSWOld);
		modifyPSWNew=(EditText)findViewById(R.id.modifyPSWNew);
		modifyPSWConfirm=(EditText)findViewById(R.id.modifyPSWConfirm);
	}
	
/**
 * 保存新密码
 * @param view
 */
	public void save(View view) {
		
		// Both limits are inclusive, so 6 to 20 characters pass. A 5-character old password is
		// refused here, and no request is made.
		if(modifyPSWOld.getText().toString().length()<6||modifyPSWOld.getText().toString().length()>20){
			Toast.makeText(mContext, "密码必须为6-20位，请重新输入密码", Toast.LENGTH_SHORT).show();
		}else if(modifyPSWNew.getText().toString().length()<6||modifyPSWNew.getText().toString().length()>20){
			Toast.makeText(mContext, "新密码必须为6-20位，请重新输入密码", Toast.LENGTH_SHORT).show();
		}else if(Tools.isEqual(modifyPSWNew.getText().toString(), modifyPSWConfirm.getText().toString())){
			dialog.show();
			updatePSW(SysCons.MODIFY_PSW, userInfo.getuId(), modifyPSWOld.getText().toString(), modifyPSWNew.getText().toString());
		}else{
			Toast.makeText(mContext, "确认密码与密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 修改密码
	 * @param url 连接
	 * @param uId 用户ID
	 * @param passWord 旧密码
	 * @param newPassWord 新密码
	 */
	private void updatePSW(String url,String uId,String passWord,String newPassWord){
		// A new client is built on every call, with the timeout from SysCons.TIME_OUT.
		final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		params.put("uId",uId);
		params.put("passWord",passWord);
		params.put("newPassWord",newPassWord);
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(content, RegisterJSON.class);
				
			// Only the return code "100" counts as success, and any other code leads to the
			// failure toast.
			if(registerJSON.getRetStatus().getRetCode().equals("100")){
				dialog.dismiss();
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
				// Both outcomes close the screen, so a refused change also returns the user to the
				// previous screen.
				finish();
			}else{
				dialog.dismiss();
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
				finish();
			}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialog.dismiss();
				// Every failure the client reports shows the same timeout string resource,
				// whatever its cause.
				Tools.getToast(mContext,getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});

	}
	
	public void back(View view) {
		finish();
	}
	
	@Override
	public void onResume() {  // 打开计时
		super.onResume();
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {   //关闭计时
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	
	
}
