/*
 * Screen that ties a login platform account to a phone number. onCreate reads the platform, value,
 * nickname and avatar URL from the starting Intent and wires three buttons. Back closes the
 * screen. The code button checks the network and the phone format before getConfirmNO asks the
 * server to send a verification code. Next validates the phone and code before bindAccount posts
 * everything. Both requests run asynchronously and share one progress dialog that each response
 * handler dismisses, and a successful bind stores the returned user id in the UserInfo singleton
 * and the "login" preferences.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.BindAccountRetData;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**  
 * <p>Title: BindAccountRegisterActivity.java</p>  
 * <p>Description: 绑定已注册账户</p>  
 */
public class BindAccountRegisterActivity extends Activity {
	//获取验证码
	private Button register_getConfirmNum;	
	private ImageView back;
	private UserInfo userInfo;
	private Button next_btn;
	private ProgressDialog progressDialog;
	private EditText register_phoneNum;
	private EditText register_confirmNum;
	//是否唯一手机号
	private boolean isPhoneUnique = false;
	private String loginPlatfrom;
	private String platfromValue;
	private String nickName;
	private String headImageUrl;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account);
		mContext = this;
		userInfo=UserInfo.getUniqueInstance();
		next_btn=(Button) findViewById(R.id.next_btn);
		back=(ImageView) findViewById(R.id.back);
		// The starting Intent must carry an extras bundle; any of the four keys read here may be
		// absent, which leaves that value null, and it is still posted later.
		loginPlatfrom = getIntent().getExtras().getString("platfrom");
		platfromValue = getIntent().getExtras().getString("value");
		nickName = getIntent().getExtras().getString("nickName");
		headImageUrl = getIntent().getExtras().getString("headImageUrl");
		// Created once and shared by both requests; every success and failure handler dismisses
		// it.
		progressDialog = Tools.getProgressDialog(mContext,getResources().getText(R.string.dataloading).toString());
		register_phoneNum = (EditText)findViewById(R.id.register_phoneNum);
		register_confirmNum = (EditText)findViewById(R.id.register_confirmNum);
		register_getConfirmNum = (Button)findViewById(R.id.register_getConfirmNum);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}); 
		
		//获取验证码
    	register_getConfirmNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The network is checked before the phone format, so an offline user sees the
				// connection message even when the number is also invalid.
				if(Tools.isNetworkConnected(mContext)) {
					if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
						Tools.getToast(mContext, getResources().getText(R.string.phoneavailable).toString(), Toast.LENGTH_LONG).show();
					} 
					else {
						getConfirmNO(SysCons.GOT_CONFIRM_NO , register_phoneNum.getText().toString());
					}
				} else {
					Tools.getToast(mContext, "请先连接网络", Toast.LENGTH_LONG).show();
				}
			}

			
		});
    	
    	//下一步
    	next_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(arg0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
				if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
					Tools.getToast(mContext, getResources().getText(R.string.phoneavailable).toString(), Toast.LENGTH_LONG).show();
				} 
				else if (register_confirmNum.getText().toString().trim().equals("")) {
					Tools.getToast(mContext, getResources().getText(R.string.confirmNOunavailable).toString(), Toast.LENGTH_LONG).show();
				} else {
					// Shown here rather than inside bindAccount, whereas getConfirmNO shows the
					// dialog itself.
					progressDialog.show();
					bindAccount(SysCons.BANDING_ACCOUNT, loginPlatfrom, platfromValue, register_phoneNum.getText().toString()
							, register_confirmNum.getText().toString(),headImageUrl, nickName);
				}
			}
    		 
    	});
	}

	
	/**
	 * 目的是获取验证码
	 * @param url 请求地址
	 * @param phone 手机号
	 */
	private void getConfirmNO(String url, String phone) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("phone",phone);
		progressDialog.show();
		client.post(url, params,new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String json) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(json, RegisterJSON.class);
				 progressDialog.dismiss();
			   // Retcode "100" means the code was sent and shows a fixed success message; any
			   // other code shows the server's errMsg, and the dialog is dismissed first in either
			   // case.
			   if(registerJSON.getRetStatus().getRetCode().equals("100")){
				   
					Tools.getToast(mContext, getResources().getText(R.string.getconfirmNO).toString(), Toast.LENGTH_LONG).show();
					   
			   }
			   else {
				   Tools.getToast(mContext,registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
			   }
			  super.onSuccess(json);
			}
			@Override
			public void onFailure(Throwable error,String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
			}	
			
		});
	}
	/**
	 * Posts the platform name and value, phone, code, avatar URL, nickname and device id to the
	 * bind endpoint; the caller must already have shown progressDialog, which the handlers
	 * dismiss.
	 */
	private void bindAccount(String url,String name, String value, String phone,
			String code,String photo,String nickName) {
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("value",value);
		params.put("phone", phone);
		params.put("code", code);
		params.put("photo", photo);
		params.put("nickName", nickName);
		// getDeviceId requires the phone-state permission and can return null on a device without
		// telephony; whatever it returns is posted as the uuid parameter.
		String uuid = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		params.put("uuid", uuid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		client.post(url,params,new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String json) {
				Gson gson = new Gson();
				BindAccountRetData loginJSON = new BindAccountRetData();
				loginJSON = gson.fromJson(json, BindAccountRetData.class);
				progressDialog.dismiss();
			   // Three status codes are handled: "100" completes the bind and opens the main tab
			   // screen, "102" saves the login but opens the password-setting screen with the uId,
			   // and "101" shows the server's errMsg; any other code only closes the dialog.
			   if(loginJSON.getRetStatus().getRetCode().equals("100")){
				   userInfo.setuId(loginJSON.getRetData().getuId());
				 
				   //保存登陆信息
				   SharedPreferences share=getSharedPreferences("login", MODE_PRIVATE);
				   SharedPreferences.Editor editor=share.edit();
				   // The phone is read from the field again at response time, so an edit made
				   // during the request is what gets saved.
				   editor.putString("phone", register_phoneNum.getText().toString());
					 editor.putString( "uid",loginJSON.getRetData().getuId());
					 editor.commit();
					 
					 Intent intent = new Intent(mContext,TabActivityGroup.class);
						startActivity(intent);				
						// Finishing removes this screen, so pressing back from the tab screen does
						// not return here.
						finish();
					   
			   }
			   else if(loginJSON.getRetStatus().getRetCode().equals("102")){
				   userInfo.setuId(loginJSON.getRetData().getuId());
				   //保存登陆信息
				   SharedPreferences share=getSharedPreferences("login", MODE_PRIVATE);
				   SharedPreferences.Editor editor=share.edit();
				   editor.putString( "uid",loginJSON.getRetData().getuId());
					 editor.putString("phone", register_phoneNum.getText().toString());
					 editor.commit();
					 
					 // Unlike the "100" path, this screen is not finished, so leaving the password
					 // screen comes back here.
					 Intent intent = new Intent(BindAccountRegisterActivity.this, SettingAccountPassword.class);     
						Bundle bundle_ = new Bundle();         
						bundle_.putString("uId",userInfo.getuId()); 
						intent.putExtras(bundle_);
					 startActivity(intent);			    
					 
			   }
			   else if(loginJSON.getRetStatus().getRetCode().equals("101")){
					Tools.getToast(mContext,loginJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}			  
			}
			@Override
			public void onFailure(Throwable error) {
				// Shows the same timeout text as the failure handler in getConfirmNO.
				progressDialog.dismiss();				
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
			}
			
		});
	}
}
