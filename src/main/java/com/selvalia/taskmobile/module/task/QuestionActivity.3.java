package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements View.OnClickListener  {

	/**
	 * Shadowed by the local stream in writeTopicToLocal.
	 */
	File out = null;
	
	private AllSaveQuestionAnswer allSaveQuestionAnswer;//封装答题的时候除了富文本以外的全部数据
	
	private Handler handler;
	private Context mContext;
	private ProgressDialog dialog;//正在加载
	private ProgressDialog uploadPicDialog;//正在上传
	private QuestionRetData question_ret_data;
	private UserInfo userInfo;

	//界面控件
	private TextView questionTitle;
	private MyViewPager questionViewPager;
	private List<View> list;
	private ImageView questionLeft;
	private ImageView questionRight;
	private TextView currentNO;
	private TextView sumNO;
	
	/**保存答案按钮*/
	private ImageView iv_save;
	
	private RelativeLayout endTaskButtonLayout;
	private Button endTaskQuickCommit;
	private Button endTaskLaterCommit;
	
	private String responsedId;
	private String taskId;
	private String subTaskId;
	private String upStatus;
	private String addressStatus;
	
	/**
	 * Static, so the last loaded task's image base persists across instances.
	 */
	public static String webUrl = "";
	private String reward;
	private String title;
	private Boolean needRefresh;//是否刷新
	private String radio = "";
	
	//富文本
	private WebView wv;
	
	private String time;
	private String locations;//位置描述
	
	private ArrayList<Question> tasks;
	
	private ArrayList<String> urls;
	public static FinalBitmap mFinalBitmap;

	/**
	 * 从网络获取题目后恢复答题数据
	 */
	private void getDataCrush() {
		dialog.show();
		AsyncHttpClient cl = new AsyncHttpClient();
		cl.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("taskId", taskId);
		params.put("subTaskId", subTaskId);

		cl.get(SysCons.QUESTIONS_TASK, params,

				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						
						dialog.dismiss();
						
						question_ret_data = new QuestionRetData();
						// Replaces the empty instance created just above. A null or malformed body
						// makes the getRetStatus() call below throw.
						question_ret_data = gson.fromJson(content, QuestionRetData.class);
						
						if (question_ret_data.getRetStatus().getRetCode().equals("100")) {
							
							tasks = (ArrayList<Question>) question_ret_data
									.getRetData().getTask().getQuestion();
							
							// A success code with no question list still sends message 0 after a
							// two-second delay, on a background thread, so the handler handles
							// that case.
							if(tasks != null){
								webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
							
								// The page count must be set before restoreData, which may move
								// the pager to a saved page.
								settleData();
								restoreData();
							}else{
								//显示题目
								new Thread() {

									@Override
									public void run() {
										Thread.currentThread();
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

										handler.sendEmptyMessage(0);
									}

								}.start();
							}
						} else {
							Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialog.dismiss();
						Tools.getToast(
								mContext,
								getResources()
										.getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						// Any network failure or timeout closes the screen, so there is no retry
						// from here.
						finish();
						super.onFailure(error, content);
					}
				});

	}
	
	/**
	 * 保存题目到本地
	 * @param subTaskId
	 * 文件名所用的编号
	 * @param jsonStr
	 * 题目
	 */
	private void writeTopicToLocal(final String subTaskId, final String jsonStr)
	{
		new Thread() {

			public void run() {

				// 判断SD卡是否已挂载
				String storageState = Environment.getExternalStorageState();
				// Without mounted external storage the questions are silently not cached.
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					String storageDirectory = Environment
							.getExternalStorageDirectory().getPath();

					File externalFile = new File(storageDirectory
							+ SysCons.TOPIC);

					if (!externalFile.exists()) {
						externalFile.mkdirs();
					}

					FileOutputStream out = null;

					try {
						out = new FileOutputStream(externalFile
								+ File.separator + subTaskId + ".txt");
						// If write throws, the stream is never closed.
						out.write(jsonStr.getBytes());
						out.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}.start();
	}
	
	/**
	 * 从网络获取题目，保存到本地并加载图片
	 */
	private void getData() {
		
		dialog.show();
		AsyncHttpClient cl = new AsyncHttpClient();
		cl.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("taskId", taskId);
		params.put("subTaskId", subTaskId);

		cl.get(SysCons.QUESTIONS_TASK, params,

		new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						
						//保存题目
						writeTopicToLocal(taskId, content);
						
						Gson gson = new Gson();
						
						dialog.dismiss();
						
						question_ret_data = new QuestionRetData();
						question_ret_data = gson.fromJson(content, QuestionRetData.class);
						
						if (question_ret_data.getRetStatus().getRetCode().equals("100")) {
							
							tasks = (ArrayList<Question>) question_ret_data
									.getRetData().getTask().getQuestion();
							
							if(tasks != null){
								webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
								settleData();
								loadPicsPres();
							}else{
								//显示题目
								new Thread() {

									@Override
									public void run() {
										Thread.currentThread();
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

										handler.sendEmptyMessage(0);
									}

								}.start();
							}
						} else {
							Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialog.dismiss();
						Tools.getToast(
								mContext,
								getResources()
										.getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						finish();
						super.onFailure(error, content);
					}
				});

	}
	
	/**
	 * 设置页码
	 */
	private void settleData()
	{
		//页码
		currentNO.setText("1");
		
		if(tasks != null){
			sumNO.setText(String.valueOf(tasks.size()));
			
			// With a single question the end-task buttons are shown at once, because the pager
			// will never reach a last page on its own.
			if (tasks.size() == 1) {
				endTaskButtonLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void init() {

		mContext = this;
		
		//初始化答案单元ID
		responsedId = Tools.getUUID();

		//初始化Bitmap
		initFinalBitmap(SysCons.FB_CACHE);
				
		// 初始化加载进度条
		dialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.dataloading));
		
		//初始化正在上传界面
		uploadPicDialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.upload));
		
		userInfo = UserInfo.getUniqueInstance();
		
		allSaveQuestionAnswer = new AllSaveQuestionAnswer();
		
		SharedPreferences share = getSharedPreferences("login", 0);
		
		//富文本
		wv = (WebView)findViewById(R.id.wv);
		
        WebSettings webSettings = wv.getSettings();  
        // JavaScript must be on for the local page to call the "myjs" bridge. Every public method
        // of runJavaScript marked for JS is reachable from the loaded page.
        webSettings.setJavaScriptEnabled(true);// 设置与Js交互的权限  
        webSettings.setSaveFormData(false); // 不保存表单数据  
        webSettings.setSavePassword(false); // 不保存密码  
        webSettings.setSupportZoom(false); // 设置是否支持变焦
        
        wv.addJavascriptInterface(new runJavaScript(), "myjs");// 添加js交互接口类，别名 myjs  
          
        String url = "file:///android_asset/android.html";// 加载assets目录下的混合页面  
        wv.loadUrl(url); 
		
		// 设置“向左”图标
		upStatus = getIntent().getExtras().getString("upStatus");

		//addressStatus
		addressStatus = getIntent().getExtras().getString("addressStatus");
		
		// 获取主任务ID
		taskId = getIntent().getExtras().getString("taskId");

		// 获取子任务ID
		subTaskId = getIntent().getExtras().getString("subTaskId");

		// 获取奖励
		reward = getIntent().getExtras().getString("reward");

		// 任务题目
		title = getIntent().getExtras().getString("title");

		// 接受时间
		time = getIntent().getExtras().getString("time");
		
		needRefresh = getIntent().getExtras().getBoolean("needRefresh");

		radio = getIntent().getExtras().getString("radio");
		Log.d("needRefresh",needRefresh+"");

		// 题目组
		allSaveQuestionAnswer.setResponseId(responsedId);
		
		allSaveQuestionAnswer.setTitle(title);
		
		allSaveQuestionAnswer.setTime(time);
		
		// "0" is the stored fallback when the login preferences lack the value.
		allSaveQuestionAnswer.setuId(share.getString("uid", "0"));
		
		allSaveQuestionAnswer.setAddressStatus(addressStatus);
		
		allSaveQuestionAnswer.setRange(getIntent().getExtras().getString("range"));
		
		allSaveQuestionAnswer.setWorkRange(getIntent().getExtras().getString("workRange"));
		
		allSaveQuestionAnswer.setExecuteNum(getIntent().getExtras().getString("executeNum"));

		allSaveQuestionAnswer.setUpStatus(upStatus);
		
		allSaveQuestionAnswer.setGPS(share.getString("GPS", "0"));
		
		allSaveQuestionAnswer.setTaskId(taskId);
		
		allSaveQuestionAnswer.setSubTaskId(subTaskId);
		
		allSaveQuestionAnswer.setReward(reward);
		
		allSaveQuestionAnswer.setPosition(share.getString("myLocationDesc", "0"));
		
		allSaveQuestionAnswer.setPhone(share.getString("phone", "0"));
		
		//做任务开始的时间
		allSaveQuestionAnswer.setStartTime(getTime());

		if (userInfo.getMyLocationDesc() != null
				&& !userInfo.getMyLocationDesc().equals("")) {
			locations = userInfo.getMyLocationDesc();
		}

		iv_save = (ImageView)findViewById(R.id.iv_save);
		
		iv_save.setOnClickListener(this);
		
		// 任务题目
		questionTitle = (TextView) findViewById(R.id.questionTitle);
		// 题目滚动
		questionViewPager = (MyViewPager) findViewById(R.id.questionViewPager);
	
		list = new ArrayList<View>();
		
		// 结束任务按钮布局
		endTaskButtonLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);

		// 结束任务按钮
		endTaskQuickCommit = (Button) findViewById(R.id.endTaskQuickCommit);
		endTaskLaterCommit = (Button) findViewById(R.id.endTaskLaterCommit);

		questionLeft = (ImageView)findViewById(R.id.questionLeft);
		questionRight = (ImageView)findViewById(R.id.questionRight);
		currentNO = (TextView)findViewById(R.id.currentNO);
		sumNO = (TextView)findViewById(R.id.sumNO);
		
		// Only the part before the first underscore is shown as the title.
		if (title.contains("_")) {
			String temp[] = title.split("_");
			questionTitle.setText(temp[0]);
		} else {
			questionTitle.setText(title);
		}

		// upStatus为0时不显示上一题按钮
		if (upStatus.equals("0")) {
			questionLeft.setVisibility(View.GONE);
		}

		endTaskQuickCommit.setOnClickListener(this);
		endTaskLaterCommit.setOnClickListener(this);
	}
	
	/**
	 * 初始化FinalBitmap缓存
	 */
	private void initFinalBitmap(String bmpPath)
	{
		//切换缓存路径
		String bmpCacheDir = "";
		// Without external storage the cache path becomes the bare relative path, created relative
		// to the process working directory.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			bmpCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		bmpCacheDir += bmpPath;
		
		File temDir = new File(bmpCacheDir);
		if(!temDir.exists()){
			temDir.mkdirs();
		}
		 
		mFinalBitmap = FinalBitmap.create(this);
		mFinalBitmap.configDiskCachePath(bmpCacheDir);
		// 20% of app memory goes to the image cache, with images decoded to at most 320×800
		// pixels.
		mFinalBitmap.configMemoryCachePercent(0.2f);
		mFinalBitmap.configBitmapLoadThreadSize(5);
		mFinalBitmap.configLoadingImage(R.drawable.questionimagebag);
		mFinalBitmap.configLoadfailImage(R.drawable.questionimagebag);
		mFinalBitmap.configBitmapMaxHeight(800);
		mFinalBitmap.configBitmapMaxWidth(320);
	}
	
	//根据url加载图片
	private void loadPic(final String picPath,final String name)
	{  
		
		FinalHttp http = new FinalHttp();
		//下载文件到本机
		String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File downloadDir = new File(downloadPath + SysCons.TITLE_IMAGE_PATH);
		if(!downloadDir.exists())
		{
			downloadDir.mkdirs();
		}
		
		String target = downloadPath+SysCons.TITLE_IMAGE_PATH+name;
		// Rejects a server-supplied name that would resolve outside the image directory. It sends
		// the same message (2) as a failed download, so the handler counts it like any other
		// failure instead of waiting forever.
		if(!isInsideDir(downloadDir, new File(target)))
		{
			Log.d("ImageName",name+"下载失败--------------------");
			handler.sendEmptyMessage(2);
			return;
		}
		
		// The URL is the base path plus the name, so the web image path must end with a separator.
		// Passing false means the download does not resume a partial file.
		http.download(picPath+name,target, false, new AjaxCallBack<File>() {
			
			@Override
			public void onStart() {
				Log.d("ImageName", name+"开始下载--------------------");
				super.onStart();
			}
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(File t) {
				Log.d("ImageName", name+"下载成功--------------------");
				// Message 1 means one image is ready. loadPicsPres sends the same message when the
				// file is already on disk, so the handler cannot tell a new download from a cached
				// one.
				handler.sendEmptyMessage(1);
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				Log.d("ImageName",name+"下载失败--------------------");
				handler.sendEmptyMessage(2);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Resolves both paths to canonical form first, so a name containing ".." or a symlink cannot
	 * make the target look inside the directory when it points outside. The separator is appended
	 * to the base so that a sibling such as "/x/imagesOther" does not pass as being inside
	 * "/x/images". The directory itself does not count as inside. Any IOException while resolving
	 * counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**加载图片*/
	private void loadPicsPres(){
		
		dialog.show();
		
		urls = getLoadPic(tasks);
		
		// With no images to fetch, the questions are built at once. Otherwise the handler
		// continues once messages 1 or 2 arrive.
		if(urls.size() > 0){
			
			String name = urls.get(0);
			//下载文件到本机
			String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File downloadDir = new File(downloadPath + SysCons.TITLE_IMAGE_PATH);
			
			if(!downloadDir.exists()) downloadDir.mkdirs();
			
			// Only the first URL is checked here. An image that already exists is not downloaded
			// again, but its file is not checked for completeness either.
			File doc = new File(downloadDir.getAbsoluteFile(), name);
			if(!doc.exists())
				loadPic(question_ret_data.getRetData().getTask().getWebImagePath(),name);
			else
				handler.sendEmptyMessage(1);
		}else{
			dialog.dismiss();
			addQuestion();
		}
	}
}
