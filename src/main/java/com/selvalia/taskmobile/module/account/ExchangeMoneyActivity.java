/*
 * Turns part of the user's gold balance into a cash exchange request. The amount field starts
 * filled with the whole balance. A click checks the text's format, exchangeConfirm checks the
 * range and asks for confirmation, and exchangeMoney sends the request. After a successful reply
 * the local balance is adjusted: the amount leaves the total and joins the frozen balance in the
 * shared UserInfo, with no further server call.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExchangeMoneyActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private UserInfo userInfo;
	private EditText exchangeMoney;
	private Button exchangeButton;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangemoney);
		init();
	}
	private void init() {
		mContext=this;
		userInfo=UserInfo.getUniqueInstance();
		dialog=Tools.getProgressDialog(mContext, this.getResources().getString(R.string.dataloading));
		exchangeButton=(Button)findViewById(R.id.exchangeButton);
		exchangeButton.setOnClickListener(this);
		exchangeMoney=(EditText)findViewById(R.id.exchangeMoney);
		exchangeMoney.setText(userInfo.getMyTotleGold());
		// Puts the cursor after the prefilled balance, so editing starts at the end.
		exchangeMoney.setSelection(exchangeMoney.getText().toString().length());
	}
	
/**
 * 兑换金额处理
 * @param context
 * @param num  兑换总额
 */
private void exchangeConfirm(final Context context,final Float num){
	// Valid amounts run from 5 up to the whole balance, with both ends included. With a balance of
	// "12.3", entering 12.3 passes and 4.9 is refused. The balance string is parsed again on every
	// check, so it reflects any earlier successful exchange.
	if(num<5||num>Float.parseFloat(userInfo.getMyTotleGold())){
		new AlertDialog.Builder(context) 
		.setTitle("温馨提示") 
		.setMessage("兑换最低额度是5元，最高不能多于账户的总钱数，请重新输入兑换金额！") 		
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {						
			public void onClick(DialogInterface dialog, int which) { 
			}
		})			
		.show(); 
	}else{
		// The positive button, labelled cancel, does nothing. Only the negative button starts the
		// exchange.
		new AlertDialog.Builder(context) 
		.setTitle("兑换金额"+num+"元") 
		.setMessage("兑换过程中，最低收取1%手续费，不足1元情况下按1元收取") 
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
			}
		}) 
		.setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				// String.valueOf on a Float adds a decimal part, so an input of 100 is sent as
				// "100.0".
				exchangeMoney(String.valueOf(num));
			}
		}) 
		.show();
	}
}	
 
public void back(View view) {
		finish();
	}

/**
 * 现金兑换
 * @param exchangeMoney
 */
	public void exchangeMoney(final String exchangeMoney) {
		dialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params=new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("exchangeNum", exchangeMoney);
		asyncHttpClient.get(SysCons.EXCHANGE_MONEY, params,new AsyncHttpResponseHandler(){
			public void onSuccess(String content) {
				Gson gson=new Gson();
				RegisterJSON	registerJSON=new RegisterJSON();
				registerJSON=gson.fromJson(content, RegisterJSON.class);
				if(registerJSON.getRetStatus().getRetCode().equals("100")){
					dialog.dismiss();
					// BigDecimal keeps the decimal arithmetic exact. A total of "12.3" minus "5.0"
					// gives "7.3", and a frozen balance of "0" plus "5.0" gives "5.0".
					// toPlainString keeps the results out of exponent form.
					userInfo.setMyTotleGold(new BigDecimal(userInfo.getMyTotleGold()).subtract(new BigDecimal(exchangeMoney)).toPlainString());
					userInfo.setMyFreezeGold(new BigDecimal(userInfo.getMyFreezeGold()).add(new BigDecimal(exchangeMoney)).toPlainString());
					
					new AlertDialog.Builder(mContext) 
					.setTitle("温馨提示") 
					.setMessage("您的兑换申请已成功提交，示例平台会在每个月的25号进行兑换，请您耐心等待") 
					.setPositiveButton("继续兑换", new DialogInterface.OnClickListener() {						
						// This button only closes the dialog, which leaves the screen open for
						// another exchange.
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})						
					.show(); 
				}else{
					dialog.dismiss();
					Toast.makeText(mContext, "兑换失败", Toast.LENGTH_LONG).show();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
		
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
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.exchangeButton:   //申请兑换
			// matches() needs the whole text to fit one alternative. "0.5", "7", "12" and "12.5"
			// pass, while "0", "05" and "12.55" are refused.
			Pattern pattern = Pattern.compile("(0\\.\\d{1,1})|([1-9]\\d+\\.\\d{1,1})|([1-9]\\d+)|([1-9])|([1-9]\\.\\d{1,1})"); //进行正则匹配,只允许一位小数或任意位整数
			Matcher matcher=pattern.matcher(exchangeMoney.getText().toString());
			if(matcher.matches()){
				exchangeConfirm(mContext,Float.parseFloat(exchangeMoney.getText().toString()));
			}else{
				Toast.makeText(mContext, "可兑换金额应为整数或一位小数", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
