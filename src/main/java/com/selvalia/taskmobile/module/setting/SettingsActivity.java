/*
 * Settings screen that sends taps on its rows to other screens, handles logout and exit
 * confirmation, and asks a server whether a newer app version exists. Tapping the version row
 * posts the platform to an update URL and parses the JSON reply into updateInfo, which the dialog
 * buttons read later for the download address. A mandatory upgrade always prompts. An optional one
 * prompts at most once a week, using a timestamp file on external storage that writeTimeToFile
 * stores as 8 big-endian bytes and readTimeFromFile reads back. onResume and onPause open and
 * close an analytics session.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.module.LoginActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

public class SettingsActivity extends Activity {
	private Context mContext;
	private Button logout;
	private LinearLayout notificaton_linearlayout;
	private LinearLayout customer_msg_linearlayout;
	private LinearLayout recommend_friend_linearlayout;
	private LinearLayout version_info_linearlayout;
	private LinearLayout help_linearlayout;
	private LinearLayout about_linearlayout;
	

	/**
	 * Holds the last parsed update reply. onSuccess sets it, and the upgrade dialog buttons and
	 * updateByNet read it later, so it must be assigned before either runs.
	 */
	private RegisterJSON updateInfo;

	/**
	 * Built once in onCreate and shown for each update request. Every reply path dismisses it
	 * before showing a result.
	 */
	private ProgressDialog mProgressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mContext = this;
		// Dialogs on this screen use getParent() as their context, so the screen expects to run
		// inside a hosting parent activity.
		mProgressDialog = Tools.getProgressDialog(getParent(), "正在获取更新信息...");
		notificaton_linearlayout = (LinearLayout) findViewById(R.id.notification);
		customer_msg_linearlayout = (LinearLayout) findViewById(R.id.customer_msg);
		recommend_friend_linearlayout = (LinearLayout) findViewById(R.id.recommend_friend);
		version_info_linearlayout = (LinearLayout) findViewById(R.id.version);
		help_linearlayout = (LinearLayout) findViewById(R.id.help);
		about_linearlayout = (LinearLayout) findViewById(R.id.about);
		logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getParent())
				.setTitle("确定退出登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting auto to "0" in the login preferences turns off automatic
						// sign-in, so the login screen opened next waits for credentials. commit
						// writes synchronously before this screen finishes.
						SharedPreferences share = getSharedPreferences("login", MODE_PRIVATE);
						SharedPreferences.Editor editor = share.edit();
						editor.putString("auto", "0");
						editor.commit();
						Intent in = new Intent(mContext, LoginActivity.class);
						startActivity(in);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
			 
			}
		});
		
		notificaton_linearlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, NotificationActivity.class);
				startActivity(intent);
				
			}
			
		});
		
		customer_msg_linearlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, CustomerMsgActivity.class);
				startActivity(intent);
			}
			
		});
		
		recommend_friend_linearlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, RecommendFriendActivity.class);
				startActivity(intent);
			}
			
		});
		
		version_info_linearlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				getUpdateData(SysCons.GOT_UPDATE_INFO);
				
			}
			
		});
		
		help_linearlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, HelpActivity.class);
				startActivity(intent);
			}
			
		});
		
		about_linearlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AboutUsActivity.class);
				startActivity(intent);
				
			}
			
		});
		
	}
	/**
	 * 获取版本更新
	 * @param url
	 */
	private void getUpdateData(String url){
		// Shown before the request starts. onSuccess and onFailure both dismiss it.
		mProgressDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		// platForm=android is the only parameter sent; the server's answer alone decides whether
		// an upgrade exists.
		RequestParams params = new RequestParams("platForm", "android");
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				updateInfo = new RegisterJSON();
				Gson gson = new Gson();
				updateInfo = gson.fromJson(response, RegisterJSON.class);
				String message;
				// The server message uses semicolons as line breaks. A trailing semicolon is
				// dropped first so no empty last line appears; for example, "fix A;fix B;" becomes
				// "fix A\nfix B".
				if(updateInfo.getRetData().getMessage().endsWith(";")){
					String msg = updateInfo.getRetData().getMessage();
					message = msg.substring(0, msg.lastIndexOf(";")).replace(";", "\n");
				}else
				     message = updateInfo.getRetData().getMessage().replace(";", "\n");
				// Only retCode "100" counts as a usable reply; any other code shows the failure
				// toast.
				if(updateInfo.getRetStatus().getRetCode().equals("100")){
					mProgressDialog.dismiss();
					// An upgrade is offered only when the download URL and version are both
					// non-empty and the version, parsed as an integer, is greater than the
					// installed versionCode. For example, server 12 against installed 11 prompts,
					// while 11 against 11 reports that the app is already up to date.
					if(updateInfo.getRetData().getDownloadURL() != null && !updateInfo.getRetData().getDownloadURL().equals("")
						&& updateInfo.getRetData().getVersion() != null && !updateInfo.getRetData().getVersion().equals("") 
						&& Integer.parseInt(updateInfo.getRetData().getVersion())>getCurrentVersion(SettingsActivity.this)){
						
						// upgradeStatus "1" marks a mandatory upgrade. That dialog has no negative
						// button and cannot be cancelled, and accepting it opens the download and
						// closes this screen.
						if(updateInfo.getRetData().getUpgradeStatus() != null && updateInfo.getRetData().getUpgradeStatus().equals("1")){
							
							new AlertDialog.Builder(getParent())
								.setTitle("目前有新版本，是否升级？")
								.setMessage(message)
								.setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {								
									// Deleting the reminder timestamp means a later optional
									// upgrade will prompt again straight away.
									delFile(SysCons.APK_PATH+File.separator+SysCons.TIME_NAME);
									Toast.makeText(mContext, "开始下载最新版本", Toast.LENGTH_SHORT).show();
									updateByNet(updateInfo.getRetData().getDownloadURL());
									finish();
								}
							}).setCancelable(false).show(); 
						}else{
							// For an optional upgrade, the prompt appears only when no timestamp
							// is stored (the read returns 0) or the stored one is more than a week
							// old. For example, a decline eight days ago prompts again, while a
							// decline three days ago shows nothing.
							long currentTime = (new Date()).getTime();
							// 没有记录时间或距上次记录已超过7天
							if(readTimeFromFile(SysCons.APK_PATH+File.separator+SysCons.TIME_NAME)==0 
							  || currentTime-readTimeFromFile(SysCons.APK_PATH+File.separator+SysCons.TIME_NAME)>DateUtils.WEEK_IN_MILLIS){

									new AlertDialog.Builder(getParent())
									.setTitle("目前有新版本，是否升级？")
									.setMessage(message)
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										delFile(SysCons.APK_PATH+File.separator+SysCons.TIME_NAME);
										updateByNet(updateInfo.getRetData().getDownloadURL());
										Toast.makeText(mContext, "开始下载最新版本", Toast.LENGTH_SHORT).show();
									}
								}).setNegativeButton("否", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Declining makes sure the directory exists under external
										// storage. It then stores the current time, so the weekly
										// check above holds back the prompt for seven days.
										String path = Environment.getExternalStorageDirectory().getAbsolutePath();
										File file = new File(path + SysCons.APK_PATH); 
										if(!file.exists())
						     		 		file.mkdirs();
										writeTimeToFile((new Date()).getTime(), SysCons.APK_PATH+File.separator+SysCons.TIME_NAME);
									} 
								}).show();
							}
					   }
					}
					else{
						Tools.getToast(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						
					}
				}
				else{
					mProgressDialog.dismiss();
					Tools.getToast(mContext, "获取信息失败", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(response);
			}
			@Override
			public void onFailure(Throwable throwable,
					String content) {
				// A failed request dismisses the progress dialog and shows the timeout text from
				// resources.
				mProgressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(throwable, content);
			}
		});
	}
	
	/**
	 * 更新时保存时间
	 * @param value
	 */
	private void writeTimeToFile(long value, String filename)
	{
		try {
			// 打开文件输出流
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			// filename is appended directly to the external storage root path, with no separator
			// added in between.
			File file = new File(path + filename); 
			// Replaces any existing file with exactly the 8 bytes of value. Exceptions are only
			// printed, so a failed write leaves the old timestamp in place, or none.
			FileOutputStream fout = new FileOutputStream(file);
			byte[] bytes = longToBytes(value);
			fout.write(bytes);
			fout.close();
			Log.d("写入时间完成","写入时间完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 读文件的时间
	 * @return
	 */
	public long readTimeFromFile(String filename){
		// Stays 0 when the file is missing or cannot be read, and callers treat 0 as no recorded
		// time.
		long time = 0;
		try {
			// 打开文件输入流
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(path + filename); 
			FileInputStream fin = new FileInputStream(file);
			byte[] buffer = new byte[8];
			// A single read fills the 8-byte buffer. If the file holds fewer bytes, the rest of
			// the buffer stays zero.
			fin.read(buffer);
			time = bytesToLong(buffer, 0);
			fin.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return time;
	}
	
	/**
	 * 把64位的long型转化为byte[]
	 * @param value
	 * @return
	 */
	public byte[] longToBytes(long value){
	
	    // Stored big-endian: i runs from 8 down to 1, so pData[0] gets the top byte (shift 56) and
	    // pData[7] the lowest (shift 0). For example, 258 (0x0102) becomes 0,0,0,0,0,0,1,2.
	    byte[] pData = new byte[8];
	
	    for (int i = 8; i > 0; i--)
	
	    {
	
        	pData[8 - i] = (byte) ((value >> (i - 1) * 8) & 0xFF);

	    }
	
	    return pData;
	
	}
	
	
	/**
	 * Reassembles 8 big-endian bytes starting at nBegin, the inverse of longToBytes. Masking with
	 * 0xFFL stops negative bytes from sign-extending. Returns 0 when fewer than 8 bytes remain
	 * from nBegin.
	 */
	public long bytesToLong(byte[] pData, int nBegin) throws NullPointerException
	
	{
	
	    if (nBegin + 8 > pData.length)
	
	        return 0;
	
	    return (pData[nBegin] & 0xFFL) << (8 * 7) | (pData[nBegin + 1] & 0xFFL) << (8*6) |
	    
    (pData[nBegin + 2] & 0xFFL) << (8*5) | (pData[nBegin + 3] & 0xFFL) << (8*4) |
	
    (pData[nBegin + 4] & 0xFFL) << (8*3) | (pData[nBegin + 5] & 0xFFL) << (8*2) |
	
    (pData[nBegin + 6] & 0xFFL) << (8*1) | (pData[nBegin + 7] & 0xFFL);

	}
    /**
     * 获取当前版本
     * @return
     */
	public int getCurrentVersion(Activity activity){
		PackageInfo pi;
		// Returned as -1 if the package lookup fails, so any server version of 0 or more then
		// counts as newer.
		int versionCode = -1;
		try {
			pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 通过网络更新
	 * url为apk的地址
	 */
	private void updateByNet(String url){
		// Opens the download address stored in updateInfo in whichever app handles ACTION_VIEW for
		// that URI.
		Uri uri = Uri.parse(updateInfo.getRetData().getDownloadURL());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	/**
	 * 删除文件
	 * @param name
	 */
	public void delFile(String name){
		// name is appended to the external storage root in the same way as in the read and write
		// helpers; a file that does not exist is left alone.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File myFile = new File(path+name);
		if(myFile.exists())
		   myFile.delete();
	}
	
	/**
	 * Back asks for confirmation instead of closing at once; only the positive button finishes the
	 * screen.
	 */
	public void onBackPressed() {
		exit();
	}
	private void exit(){
		new AlertDialog.Builder(getParent())
		.setTitle("确定退出吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SettingsActivity.this.finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records the time spent on this screen.
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

}
