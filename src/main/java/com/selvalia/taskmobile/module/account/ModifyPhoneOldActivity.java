/*
 * Changes the user's phone number in two steps, shown as two pages of a ViewFlipper. Page 0 shows
 * the current number from UserInfo, requests an SMS code for it, and next sends that code for
 * checking; only a "100" reply moves to page 1. Page 1 takes a new number, requests a code for it
 * after a local format check, and save submits the number, the code and the user id.
 * onOldPhonePage records the visible page, so back and the system back key either close the screen
 * or return to page 0.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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

/**
 * 修改手机号之前验证旧手机号
 *
 */
public class ModifyPhoneOldActivity extends Activity {
	/**
	 * Holds the two inflated pages: index 0 for the current number and index 1 for the new one.
	 */
	private ViewFlipper viewFlipper;
	private Context mContext;
	private UserInfo userInfo;
	/**
	 * True while page 0 is shown. It is set false only after next gets a successful reply, and set
	 * true again when going back.
	 */
	private boolean onOldPhonePage=true;
	//修改手机号
	private EditText activity_modifyphonenew_phoneNum,modifyPhone_confirmNum_new;
	private TextView activity_modifyphoneold_phoneNum;
	private EditText modifyPhone_confirmNumold;
	private Button modifyPhone_get_confirmNum,modifyPhone_get_confirmNumNew;
	private ProgressDialog progressDialog;
	/**
	 * Created once in onCreate with the SysCons.TIME_OUT timeout, then reused by every request in
	 * this screen.
	 */
	AsyncHttpClient asyncHttpClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone_old);
		mContext=this;
		userInfo=UserInfo.getUniqueInstance();
		progressDialog=this.getProgressDialog(mContext);
		viewFlipper=(ViewFlipper)findViewById(R.id.modifyphone_old_viewFlipper);
		View	modifyphone_old_main=LayoutInflater.from(mContext).inflate(R.layout.modifyphone_old, null);
		View	modifyphone_new_main=LayoutInflater.from(mContext).inflate(R.layout.modifyphone_new, null);
		
		activity_modifyphoneold_phoneNum=(TextView)modifyphone_old_main.findViewById(R.id.activity_modifyphoneold_phoneNum);
		// This number comes from UserInfo and is shown in a TextView, so the user cannot edit it.
		// It is also what next and the first code button send.
		activity_modifyphoneold_phoneNum.setText(userInfo.getPhone());
		
		activity_modifyphonenew_phoneNum=(EditText)modifyphone_new_main.findViewById(R.id.activity_modifyphonenew_phoneNum);
		modifyPhone_confirmNum_new=(EditText)modifyphone_new_main.findViewById(R.id.modifyPhone_confirmNum_new);
		
		asyncHttpClient= new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		viewFlipper.addView(modifyphone_old_main,0);
		viewFlipper.addView(modifyphone_new_main,1);
		// Inserting at index 0 moves the displayed page along, so the old-phone page is shown again.
		viewFlipper.setDisplayedChild(0);
		// These are the forward animations. back and onBackPressed replace them with the reverse
		// pair, so next sets the forward pair again before each forward flip.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		modifyPhone_confirmNumold=(EditText)modifyphone_old_main.findViewById(R.id.modifyPhone_confirmNumold);
		
		modifyPhone_get_confirmNum=(Button)modifyphone_old_main.findViewById(R.id.modifyPhone_get_confirmNum);
		modifyPhone_get_confirmNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requests a code for the stored number, not for anything typed on the page.
				getConfirmNO(SysCons.GOT_CONFIRM_NO,userInfo.getPhone());
			}
		});
		
		modifyPhone_get_confirmNumNew=(Button)modifyphone_new_main.findViewById(R.id.modifyPhone_get_confirmNumNew);
		modifyPhone_get_confirmNumNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Tools.isMobileNO checks the typed number first, and if the check fails no request is
			// sent.
			if(!Tools.isMobileNO(activity_modifyphonenew_phoneNum.getText().toString())){
				Toast.makeText(mContext, "手机号码格式不正确，请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}else{
				getConfirmNO(SysCons.GOT_CONFIRM_NO,activity_modifyphonenew_phoneNum.getText().toString());
			}
			}
		});
	}
	
	/**
	 * The dialog cannot be cancelled, so the user cannot close it while a request is running. Each
	 * callback path dismisses it.
	 */
	private ProgressDialog  getProgressDialog(Context context){
		ProgressDialog progressDialog=new ProgressDialog(context);
		progressDialog.setMessage(getResources().getString(R.string.dataloading));
		progressDialog.setCancelable(false);
		return progressDialog;
	}
	/**
	 * 获得验证码
	 * @param url
	 * @param phone
	 */
	private void getConfirmNO(String url,String phone){
		progressDialog.show();
		RequestParams params=new RequestParams("phone", phone);
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler(){
			public void onSuccess(String content) {
				Gson gson=new Gson();
				RegisterJSON	registerJSON=new RegisterJSON();
				registerJSON=gson.fromJson(content, RegisterJSON.class);
				// Success and failure differ here only in the toast, and the visible page does not
				// change.
				if(registerJSON.getRetStatus().getRetCode().equals("100")){
					progressDialog.dismiss();
					Toast.makeText(mContext, "获取短信成功", Toast.LENGTH_SHORT).show();
				}else{
					progressDialog.dismiss();
					Toast.makeText(mContext, "获取短信失败", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}
	
	public void back(View view){
		// On page 1, the back button returns to page 0 with the reverse animations instead of
		// closing the screen.
		if(onOldPhonePage){
		finish();
		}else{
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
			viewFlipper.showPrevious();//展示上一个
			onOldPhonePage=true;
		}
	}
	
	/**
	 * 验证旧手机号
	 * @param view
	 */
public void next(View view){
	// The code is trimmed so that stray spaces do not fail the check. The phone number sent is the
	// stored one, not anything typed.
	progressDialog.show();
	RequestParams params=new RequestParams();
	params.put("phone", userInfo.getPhone());
	params.put("code",modifyPhone_confirmNumold.getText().toString().trim());
	asyncHttpClient.post(SysCons.ISTRUE_CONFIRM_NO, params, new AsyncHttpResponseHandler(){
		public void onSuccess(String content) {
			Gson gson=new Gson();
			RegisterJSON	registerJSON=new RegisterJSON();
			registerJSON=gson.fromJson(content, RegisterJSON.class);
			
			// The dialog is dismissed before the branch, so both outcomes close it.
			progressDialog.dismiss();
			if(registerJSON.getRetStatus().getRetCode().equals("100")){
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
				// From page 0 this moves to page 1, the new-number form.
				viewFlipper.showNext();//展示下一个
				onOldPhonePage=false;
			}else{
				Toast.makeText(mContext, "验证码有问题,请重新获取验证码", Toast.LENGTH_SHORT).show();
			}
			super.onSuccess(content);
		}
		@Override
		public void onFailure(Throwable error, String content) {
			progressDialog.dismiss();
			Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
			super.onFailure(error, content);
		}
	});
}

/**
 * 保存修改手机号
 * @param view
 */
public void save(View view){
	progressDialog.show();
	RequestParams params=new RequestParams();
	// The new number is sent exactly as typed, with no trim, unlike the code.
	params.put("newPhone", activity_modifyphonenew_phoneNum.getText().toString());
	params.put("code",modifyPhone_confirmNum_new.getText().toString().trim());
	params.put("uId", userInfo.getuId());
	asyncHttpClient.post(SysCons.UPDATE_PHONE, params, new AsyncHttpResponseHandler(){
		public void onSuccess(String content) {
			Gson gson=new Gson();
			RegisterJSON	registerJSON=new RegisterJSON();
			registerJSON=gson.fromJson(content, RegisterJSON.class);
			
			progressDialog.dismiss();
			// Either result only shows a toast. The screen stays open, and UserInfo is not changed
			// here.
			if(registerJSON.getRetStatus().getRetCode().equals("100")){
				Tools.getToast(mContext, "修改成功", Toast.LENGTH_SHORT).show();
			}else{
				Tools.getToast(mContext, "修改失败", Toast.LENGTH_SHORT).show();
			}
			super.onSuccess(content);
		}
		@Override
		public void onFailure(Throwable error, String content) {
			progressDialog.dismiss();
			Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
			super.onFailure(error, content);
		}
	});
	
}
	@Override
	public void onBackPressed() {
		// Follows the same rule as back(View). super.onBackPressed is not called, so the key
		// leaves the screen only through finish on page 0.
		if(onOldPhonePage){
			finish();
			}else{
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
			viewFlipper.showPrevious();//展示上一个
			onOldPhonePage=true;
		}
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
