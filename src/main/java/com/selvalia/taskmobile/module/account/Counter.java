/*
 * Shows the signed-in user's account inside an embedding activity as three pager pages: the
 * completed-task list, the account summary with balances and credit, and an editable profile. A
 * gallery strip acts as the tab bar. Selecting a tab moves the pager and starts that page's HTTP
 * GET, whose JSON reply Gson parses into RegisterJSON or FinishedTask; the result is written into
 * the shared UserInfo object and onto the page's views. Profile edits made through dialogs store
 * the chosen value in UserInfo, update its label and post that one field through updateUserInfo.
 * The single non-cancelable ProgressDialog is shown before each request and dismissed by that
 * request's success or failure handler, and every dialog is built on getParent() rather than on
 * this activity.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.GalleryAdapter;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.bitmap.ImageCache;
import com.selvalia.taskmobile.common.util.bitmap.ImageFetcher;
import com.selvalia.taskmobile.common.util.bitmap.ImageResizer;
import com.selvalia.taskmobile.common.util.bitmap.Utils;
import com.selvalia.taskmobile.common.view.MyGallery;
import com.selvalia.taskmobile.common.view.MyListView;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.FinishedTask;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One activity for all three pages; it is its own click listener, so a single onClick switch on
 * the view id handles every tappable view wired up in onCreate.
 */
public class Counter extends Activity implements View.OnClickListener {
	/** 用户信息 */
	private UserInfo userInfo;
	/** 全局Context上下文 */
	private Context mContext;
	/** 进度圈 */
	private ProgressDialog progressDialog;
	/** 自定义ViewPage,作为装载三个界面的容器 */
	private MyViewPager viewPager;
	/** 包含三个界面的view的list，用于初始化ViewPager */
	private List<View> list;
	/** 兑换按钮 */
	private Button counter_exchange;
	/** 我的账号 */
	private TextView counterNickName;
	/** 真实姓名 */
	private TextView counterRealName;
	/** 支付宝 */
	private TextView counterZFB;
	/** 我的币 */
	private TextView counter_myGold;
	/** 冻结币 */
	private TextView counter_frostGold;
	/** 我的钱 */
	private TextView counter_money;
	/** 信誉等级 */
	private TextView counter_credit;
	/** 自定义进度条 */
	private ProgressBar creditProgressBar;
	/** 联系电话 */
	private TextView counterModifyInfoPhoneSub;

	/**
	 * Holds the latest reply parsed in getCounterInfo. getUserInfo and updateUserInfo parse into
	 * their own locals and leave this field alone.
	 */
	private RegisterJSON registerJSON;
	/** 设置按钮 */
	private ImageView counter_setting;
	/** 头像 */
	private ImageView counter_image;

	/**
	 * Latest parsed completed-task reply; its task list is handed straight to a new
	 * WorkedListViewAdapter.
	 */
	private FinishedTask finishedTask;

	/**
	 * 界面中的listview
	 */
	private MyListView worked_listView;
	/** 底部progressbar以及文字 */
	private ProgressBar progressBar;
	/* 底部加载布局 */
	private LinearLayout loadingLayout;
	/** GallaryView */
	private MyGallery gallery;

	// 在动态添加View到布局时使用
	private LinearLayout.LayoutParams smallLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Used with smallLayoutParams in onCreate to build the loading row. The spinner and the row
	 * wrap their content, while the text fills the remaining space.
	 */
	private LinearLayout.LayoutParams largeLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	private boolean loadmore = false;

	/**
	 * 我的任务里面的控件
	 */
	/** 更多按钮 */
	private ImageView worked_more;
	/** 更多信息 */
	private LinearLayout counter_moreinfo;
	/** 三角形 */
	private ImageView accounter_worked_triangle;
	/**
	 * Starts false and is flipped on every tap of worked_more; its value before the flip chooses
	 * the expanded or collapsed look.
	 */
	private boolean worked_more_flag = false;
	/** 状态 */
	private ImageView counter_work_imagestatus;
	/** 时间 */
	private ImageView counter_work_imagetime;
	/** 赚取币数 */
	private ImageView counter_work_imageglod;

	/** 头像图片加载器 */
	private ImageResizer mImageWorker;

	/**
	 * 个人详细修改信息
	 * */
	private boolean dataForView3 = false;
	/** 联系电话 */
	private LinearLayout counter_modifyinfo_phone;
	/** 性别 */
	private LinearLayout counter_modifyinfo_sex;
	/**
	 * The index picked in the sex dialog selects the text that is stored in UserInfo and sent as
	 * the "sex" value, so entry order is also display order.
	 */
	private String[] sexs = { "男", "女" };
	/**
	 * Index of the item last tapped in the single-choice dialog. It starts at 0 and is never
	 * reset, so confirming without tapping reuses the earlier choice, or the first entry the first
	 * time.
	 */
	private int single_flag = 0;

	/** 出生年月 */
	private LinearLayout counter_modifyinfo_birthday;
	/** 邮箱 */
	private LinearLayout counter_modifyinfo_email;
	/** 个人收入 */
	private LinearLayout counter_modifyinfo_yoursalary;
	/** 家庭收入 */
	private LinearLayout counter_modifyinfo_yourfamilysalary;
	/** 学历 */
	private LinearLayout counter_modifyinfo_driving;
	/** 是否已婚 */
	private LinearLayout counter_modifyinfo_merry;
	/** 是否有小孩 */
	private LinearLayout counter_modifyinfo_child;
	/** 是否有汽车 */
	private LinearLayout counter_modifyinfo_car;
	/** 是或否、 */
	String[] isHave = { "有", "没有" };
	/** 是否有信用卡 */
	private LinearLayout counter_modifyinfo_card;
	/** 是否有出差经验 */
	private LinearLayout counter_modifyinfo_goaboard;
	/** 修改密码 */
	private LinearLayout modifyInfo_psd;

	/** 性别 */
	private TextView counter_modifyinfo_sexsub;

	/** 出生年月 */
	private TextView counter_modifyinfo_birthdaysub;
	/** 邮箱 */
	private TextView counter_modifyinfo_emailsub;
	/** 个人收入 */
	private TextView counter_modifyinfo_yoursalarysub;
	/** 家庭收入 */
	private TextView counter_modifyinfo_yourfamilysalarysub;
	/** 学历 */
	private TextView counter_modifyinfo_drivingsub;
	/** 是否已婚 */
	private TextView counter_modifyinfo_merrysub;
	/** 是否有小孩 */
	private TextView counter_modifyinfo_childsub;
	/** 是否有汽车 */
	private TextView counter_modifyinfo_carsub;
	/** 是否有信用卡 */
	private TextView counter_modifyinfo_cardsub;
	/** 是否有出差经验 */
	private TextView counter_modifyinfo_goaboardsub;

	private boolean dataForView1 = false;

	/**
	 * Setup order matters: the progress dialog and UserInfo must exist before the gallery listener
	 * can fire, and the views each request writes to are looked up before the closing
	 * getCounterInfo call loads the summary page shown first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counter);
		mContext = this;
		// The dialog is bound to the parent activity, like every AlertDialog here, because this
		// activity is shown embedded in another one.
		progressDialog = getProgressDialog(getParent());
		userInfo = UserInfo.getUniqueInstance();
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		viewPager.setFlipper(false);


		// The gallery serves as the tab bar; its positions 0, 1 and 2 match the pager pages in the
		// order they are added to list.
		gallery = (MyGallery) findViewById(R.id.gallery);
		gallery.setSpacing(1);
		gallery.setAdapter(new GalleryAdapter(mContext));
		// 给Gallery设置事件监听
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
			    viewPager.setCurrentItem(position);

				// Each branch starts the load for its page and repaints the three tab images. The
				// selected tab gets its plain drawable and the other two get their _press
				// drawables; for example, position 2 leaves only counter_tab3 plain.
				if (position == 2) {
					progressDialog.show();
					getUserInfo();
					((ImageView) gallery.getItemAtPosition(0))
							.setImageResource(R.drawable.counter_tab1_press);
					((ImageView) gallery.getItemAtPosition(1))
							.setImageResource(R.drawable.counter_tab2_press);
					((ImageView) gallery.getItemAtPosition(2))
							.setImageResource(R.drawable.counter_tab3);
				}
				// getFinishedTask does not show the dialog itself but dismisses it in both
				// handlers, so it is shown here first.
				if (position == 0) {
					progressDialog.show();
					getFinishedTask(SysCons.FINISHED_TASK, userInfo.getuId());
					((ImageView) gallery.getItemAtPosition(0))
							.setImageResource(R.drawable.counter_tab1);
					((ImageView) gallery.getItemAtPosition(1))
							.setImageResource(R.drawable.counter_tab2_press);
					((ImageView) gallery.getItemAtPosition(2))
							.setImageResource(R.drawable.counter_tab3_press);

				}
				// No show call here, because getCounterInfo opens the progress dialog on its own.
				if (position == 1) {
					getCounterInfo();
					((ImageView) gallery.getItemAtPosition(0))
							.setImageResource(R.drawable.counter_tab1_press);
					((ImageView) gallery.getItemAtPosition(1))
							.setImageResource(R.drawable.counter_tab2);
					((ImageView) gallery.getItemAtPosition(2))
							.setImageResource(R.drawable.counter_tab3_press);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Matches viewPager.setCurrentItem(1) below, so the tab strip and the pager both start on
		// the summary page.
		gallery.setSelection(1);

		// The order of the adds fixes the page indices: 0 is the task list, 1 the summary and 2
		// the profile editor. The gallery branches rely on that order.
		list = new ArrayList<View>();

		LayoutInflater li = LayoutInflater.from(mContext);
		View counter_viewpager_work = li.inflate(
				R.layout.counter_viewpager_work, null);
		list.add(counter_viewpager_work);
		View counter_viewpager_info = li.inflate(
				R.layout.counter_viewpager_info, null);
		list.add(counter_viewpager_info);
		View counter_viewpager_modifyinfo = li.inflate(
				R.layout.counter_viewpager_modifyinfo, null);
		list.add(counter_viewpager_modifyinfo);

		viewPager.setAdapter(new MyViewPagerAdapter(list));
		viewPager.setCurrentItem(1);
		// A page change coming from the pager side only logs; the gallery selection is not moved
		// to match it.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.d("setOnPageChangeListener", "触发了");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// This list gets a fresh adapter from getFinishedTask each time tab 0 is selected.
		worked_listView = (MyListView) counter_viewpager_work
				.findViewById(R.id.worked_listView);

		// 底部加载布局
		LinearLayout layout = new LinearLayout(mContext);
		// Builds a horizontal row that holds a spinner with right padding next to loading text.
		// loadingLayout then wraps and centres it.
		layout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(mContext);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, smallLayoutParams);

		TextView textView = new TextView(mContext);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, largeLayoutParams);

		layout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(mContext);
		loadingLayout.addView(layout, smallLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		// The more button and the three header images on the task page all route to onClick
		// through this activity.
		worked_more = (ImageView) counter_viewpager_work
				.findViewById(R.id.worked_more);
		worked_more.setOnClickListener(this);
		accounter_worked_triangle = (ImageView) counter_viewpager_work
				.findViewById(R.id.accounter_worked_triangle);
		counter_moreinfo = (LinearLayout) counter_viewpager_work
				.findViewById(R.id.counter_moreinfo);
		counter_work_imagestatus = (ImageView) counter_viewpager_work
				.findViewById(R.id.counter_work_imagestatus);
		counter_work_imagestatus.setOnClickListener(this);
		counter_work_imagetime = (ImageView) counter_viewpager_work
				.findViewById(R.id.counter_work_imagetime);
		counter_work_imagetime.setOnClickListener(this);
		counter_work_imageglod = (ImageView) counter_viewpager_work
				.findViewById(R.id.counter_work_imageglod);
		counter_work_imageglod.setOnClickListener(this);
		counter_setting = (ImageView) counter_viewpager_info
				.findViewById(R.id.counter_setting);
		counter_setting.setOnClickListener(this);

		counter_image = (ImageView) counter_viewpager_info
				.findViewById(R.id.counter_image);
		counterNickName = (TextView) counter_viewpager_info
				.findViewById(R.id.counterNickName);
		counterRealName = (TextView) counter_viewpager_info
				.findViewById(R.id.counterRealName);
		counterZFB = (TextView) counter_viewpager_info
				.findViewById(R.id.counterZFB);
		counter_myGold = (TextView) counter_viewpager_info
				.findViewById(R.id.counter_myGold);
		counter_frostGold = (TextView) counter_viewpager_info
				.findViewById(R.id.counter_frostGold);
		counter_money = (TextView) counter_viewpager_info
				.findViewById(R.id.counter_money);
		counter_credit = (TextView) counter_viewpager_info
				.findViewById(R.id.counter_credit);

		creditProgressBar = (ProgressBar) counter_viewpager_info
				.findViewById(R.id.progressBar);
		// Credit is drawn against a fixed maximum of 300. getCounterInfo sets the progress to the
		// parsed credit, so a credit of "150" fills half the bar.
		creditProgressBar.setMax(300);
		counter_exchange = (Button) counter_viewpager_info
				.findViewById(R.id.counter_exchange);
		counter_exchange.setOnClickListener(this);

		/** 个人详细修改信息 */

		counter_modifyinfo_phone = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_phone);
		counter_modifyinfo_phone.setOnClickListener(this);
		// Each profile row below is a pair: the LinearLayout is the tappable row handled in
		// onClick, and its TextView shows the current value that settleUserInfo or the edit
		// dialogs write.
		counterModifyInfoPhoneSub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counterModifyInfoPhoneSub);

		counter_modifyinfo_sex = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_sex);
		counter_modifyinfo_sex.setOnClickListener(this);
		counter_modifyinfo_sexsub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_sexsub);

		counter_modifyinfo_birthday = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_birthday);
		counter_modifyinfo_birthday.setOnClickListener(this);
		counter_modifyinfo_birthdaysub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_birthdaysub);

		counter_modifyinfo_email = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_email);
		counter_modifyinfo_email.setOnClickListener(this);
		counter_modifyinfo_emailsub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_emailsub);

		counter_modifyinfo_yoursalary = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_yoursalary);
		counter_modifyinfo_yoursalary.setOnClickListener(this);
		counter_modifyinfo_yoursalarysub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_yoursalarysub);

		counter_modifyinfo_yourfamilysalary = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_yourfamilysalary);
		counter_modifyinfo_yourfamilysalary.setOnClickListener(this);
		counter_modifyinfo_yourfamilysalarysub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_yourfamilysalarysub);

		counter_modifyinfo_card = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_card);
		counter_modifyinfo_card.setOnClickListener(this);
		counter_modifyinfo_cardsub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_cardsub);

		counter_modifyinfo_goaboard = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_goaboard);
		counter_modifyinfo_goaboard.setOnClickListener(this);
		counter_modifyinfo_goaboardsub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_goaboardsub);

		counter_modifyinfo_child = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_child);
		counter_modifyinfo_child.setOnClickListener(this);
		counter_modifyinfo_childsub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_childsub);

		counter_modifyinfo_driving = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_driving);
		counter_modifyinfo_driving.setOnClickListener(this);
		counter_modifyinfo_drivingsub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_drivingsub);

		counter_modifyinfo_car = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_car);
		counter_modifyinfo_car.setOnClickListener(this);
		counter_modifyinfo_carsub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_carsub);

		counter_modifyinfo_merry = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_merry);
		counter_modifyinfo_merry.setOnClickListener(this);
		counter_modifyinfo_merrysub = (TextView) counter_viewpager_modifyinfo
				.findViewById(R.id.counter_modifyinfo_merrysub);

		modifyInfo_psd = (LinearLayout) counter_viewpager_modifyinfo
				.findViewById(R.id.modifyInfo_psd);
		modifyInfo_psd.setOnClickListener(this);

		// Loads the summary page on creation, because it is the page the pager opens on.
		getCounterInfo();
	}

	/**
	 * 获取个人信息
	 */
	private void getCounterInfo() {
		// Shows the progress dialog itself, then sends a GET with the user id. Only a retCode of
		// "100" takes the update branch: it copies eight fields from the reply into UserInfo and
		// then fills the labels from UserInfo. Any other code shows the server's error message.
		progressDialog.show();
		// 实例化一个网络请求工具类
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// 设置超时时间
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		/* 要传递的参数的名字必须与服务器规定的相同 */
		String uId = userInfo.getuId();
		RequestParams params = new RequestParams("uId", uId);

		asyncHttpClient.get(SysCons.GOT_ACCOUNT_INFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(content,
								RegisterJSON.class);
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							userInfo.setMyCredit(registerJSON.getRetData()
									.getStrCredit());
							userInfo.setNickName(registerJSON.getRetData()
									.getNickName());
							userInfo.setRealName(registerJSON.getRetData()
									.getRealName());
							userInfo.setzFBname(registerJSON.getRetData()
									.getzFBName());
							userInfo.setMyTotleGold(registerJSON.getRetData()
									.getStrTotalGlod());
							userInfo.setMyFreezeGold(registerJSON.getRetData()
									.getStrFreezeGold());
							userInfo.setMyMoney(registerJSON.getRetData()
									.getStrExchangeCash());
							userInfo.setPhoto(registerJSON.getRetData()
									.getPhoto());

							// memCacheSize is 1024 * 1024 * memoryClass / 3. For example, if
							// getMemoryClass returns 48, that is 1048576 * 48 / 3 = 16777216. A
							// new fetcher and cache are built on every successful reply and then
							// load the photo into counter_image.
							ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
									"reader");
							cacheParams.memCacheSize = 1024 * 1024
									* Utils.getMemoryClass(mContext) / 3;
							mImageWorker = new ImageFetcher(mContext, 120);
							mImageWorker.setImageCache(new ImageCache(mContext,
									cacheParams));
							mImageWorker.loadImage(userInfo.getPhoto(),
									counter_image);

							counterNickName.setText(userInfo.getNickName());
							counterRealName.setText(userInfo.getRealName());
							counterZFB.setText(userInfo.getzFBname());
							counter_myGold.setText(userInfo.getMyTotleGold());
							counter_frostGold.setText(userInfo
									.getMyFreezeGold());
							counter_money.setText(userInfo.getMyMoney());
							counter_credit.setText(userInfo.getMyCredit());

							// The credit text must be a whole number. Text such as "12.5" or ""
							// makes Integer.parseInt throw inside this handler, before the dismiss
							// below runs.
							creditProgressBar.setProgress(Integer.parseInt(userInfo
									.getMyCredit()));
							progressDialog.dismiss();

						} else {
							progressDialog.dismiss();
							// 服务器返回错误信息
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}

						// The library's own handling runs only after the reply has been applied to
						// the views.
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Any transport failure, including the SysCons.TIME_OUT timeout, closes
						// the dialog and shows the generic timeout text rather than the error
						// detail.
						progressDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * 获取任务完成信息
	 */
	private void getFinishedTask(String url, String uId) {
		// 实例化一个网络请求工具类
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// 设置超时时间
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		// The caller shows the progress dialog before calling this. The reply is parsed into
		// finishedTask, and the dialog is dismissed before the retCode check so it closes on
		// either branch.
		RequestParams params = new RequestParams("uId", uId);
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				finishedTask = new FinishedTask();
				finishedTask = gson.fromJson(content, FinishedTask.class);
				progressDialog.dismiss();
				if (finishedTask.getRetStatus().getRetCode().equals("100")) {
					// The whole list is replaced by a new adapter over the reply's tasks, not
					// appended to the old one.
					worked_listView.setAdapter(new WorkedListViewAdapter(
							mContext, finishedTask.getRetData().getTask()));
				} else {
					progressDialog.dismiss();
					Tools.getToast(mContext,
							finishedTask.getRetStatus().getErrMsg(),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Loads the profile page's data. It sends a GET with the user id and loginType "1", and on
	 * retCode "100" passes the parsed reply to settleUserInfo. The tab-2 branch shows the progress
	 * dialog before calling this, and both handlers dismiss it.
	 */
	private void getUserInfo() {
		// 实例化一个网络请求工具类
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// 设置超时时间
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);

		/* 要传递的参数的名字必须与服务器规定的相同 */
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("loginType", "1");

		asyncHttpClient.get(SysCons.GOT_USERINFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(content,
								RegisterJSON.class);
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							settleUserInfo(registerJSON);
							progressDialog.dismiss();

						} else {
							// 服务器返回错误信息
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
							progressDialog.dismiss();
						}

						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						progressDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(error, content);
					}

				});
	}

	/**
	 * Copies ten profile fields from the reply into UserInfo and then writes the profile labels
	 * from those stored values, so UserInfo and the page agree afterwards.
	 */
	private void settleUserInfo(RegisterJSON registerJSON) {

		userInfo.setPhone(registerJSON.getRetData().getPhone());
		userInfo.setSex(registerJSON.getRetData().getSex());
		userInfo.setBirthday(registerJSON.getRetData().getBirthday());
		userInfo.setEmail(registerJSON.getRetData().getEmail());
		userInfo.setPersonalIncome(registerJSON.getRetData()
				.getPersonalIncome());
		userInfo.setFamilyIncome(registerJSON.getRetData().getFamilyIncome());
		userInfo.setSchooling(registerJSON.getRetData().getSchooling());
		userInfo.setMarrige(registerJSON.getRetData().getMarrige());
		userInfo.setChild(registerJSON.getRetData().getChild());
		userInfo.setCar(registerJSON.getRetData().getCar());

		counterModifyInfoPhoneSub.setText(userInfo.getPhone());
		counter_modifyinfo_sexsub.setText(userInfo.getSex());
		counter_modifyinfo_birthdaysub.setText(userInfo.getBirthday());
		// The income labels are skipped when the value equals the fixed default text checked here,
		// which leaves whatever text the label already had. The family income check below works
		// the same way with its own default.
		if (!userInfo.getPersonalIncome().equals("还没有收入")) {
			counter_modifyinfo_yoursalarysub.setText(userInfo
					.getPersonalIncome());
		}
		if (!userInfo.getFamilyIncome().equals("0元-0元")) {
			counter_modifyinfo_yourfamilysalarysub.setText(userInfo
					.getFamilyIncome());
		}

		counter_modifyinfo_drivingsub.setText(userInfo.getSchooling());
		counter_modifyinfo_merrysub.setText(userInfo.getMarrige());
		counter_modifyinfo_childsub.setText(userInfo.getChild());
		counter_modifyinfo_carsub.setText(userInfo.getCar());
		counter_modifyinfo_emailsub.setText(userInfo.getEmail());

	}

	/**
	 * Returns the text before the first space. For example, "A B" becomes "A", a value with no
	 * space is returned whole, and "" stays "". The task adapter uses this to shorten each
	 * finished time.
	 */
	private String modifyTime(String time) {
		String[] split = time.split(" ");
		return split[0];
	}

	/**
	 * Only an OK result for request code 1 is handled; it copies the extras zFBId, name and
	 * nickName into the three summary labels. UserInfo is not changed here, and onResume, which
	 * the platform calls after this, rewrites the same labels from UserInfo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String zFBId = data.getExtras().getString("zFBId");
				String name = data.getExtras().getString("name");
				String nickName = data.getExtras().getString("nickName");

				counterZFB.setText(zFBId);
				counterRealName.setText(name);
				counterNickName.setText(nickName);

				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rewrites six summary labels from UserInfo each time the page returns to the front, so values
	 * another screen stored there show up. The credit bar and photo are only set by
	 * getCounterInfo.
	 */
	@Override
	protected void onResume() {
		counterZFB.setText(userInfo.getzFBname());
		counterRealName.setText(userInfo.getRealName());
		counterNickName.setText(userInfo.getNickName());
		counter_myGold.setText(userInfo.getMyTotleGold());
		counter_frostGold.setText(userInfo.getMyFreezeGold());
		counter_money.setText(userInfo.getMyMoney());
		super.onResume();
		// The analytics resume call is paired with the pause call in onPause.
		MobclickAgent.onResume(mContext);
	}

	/**
	 * 配置一个进度圈
	 */
	private ProgressDialog getProgressDialog(Context context) {
		// Not cancelable, so the dialog stays up until a request handler dismisses it; every
		// request path therefore has to reach a dismiss.
		ProgressDialog progressDialog = new ProgressDialog(context);

		progressDialog.setMessage(getResources().getString(R.string.dataloading));
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	/**
	 * 配置一个toast
	 **/
	private Toast showMessage(Context context, String message) {
		// Only builds the toast; callers call show() on the result.
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

		return toast;

	}

	/**
	 * 单独更新修改个人信息
	 * 
	 * @param fieldName 要修改的字段名
	 */
	private void updateUserInfo(final String fieldName, String value,
			String uId, final Context context) {
		// 实例化一个网络请求工具类
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// 设置超时时间
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);

		// Posts value and uId to MODIFY_INFO + fieldName + ".json", so fieldName "sex" posts to
		// MODIFY_INFO followed by "sex.json". The caller shows the progress dialog first and both
		// handlers dismiss it. The result toast uses the passed context, while the failure toast
		// uses mContext.
		RequestParams params = new RequestParams();
		params.put("value", value);

		params.put("uId", uId);

		// fieldName is also the field name on the server, so it must match the server's naming
		// exactly, e.g. "marrige".
		String url = SysCons.MODIFY_INFO + fieldName + ".json";

		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(content, RegisterJSON.class);
				progressDialog.dismiss();
				// Neither branch touches UserInfo or the labels. Callers store the new value and
				// update the label before the request returns, so that value stays in place
				// whatever the reply is.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					showMessage(context, "保存成功").show();
				} else {
					// 服务器返回错误信息
					showMessage(context, registerJSON.getRetStatus().getErrMsg())
							.show();
				}

				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Every view registered with setOnClickListener(this) in onCreate arrives here and is told
		// apart only by its id.
		switch (v.getId()) {
		case R.id.modifyInfo_psd:
			Intent in1 = new Intent(mContext, ChangepsdActivity.class);
			startActivity(in1);
			break;
		// 设置按钮，跳到设置页面
		case R.id.counter_setting:
			Intent in = new Intent(mContext, SettingCounterActivity.class);
			startActivity(in);
			break;
		// 兑换按钮

		case R.id.counter_exchange:
			// The total gold text is parsed as a float and compared with 5. For example, "4.9"
			// shows the minimum-amount dialog, while "5" or "5.0" goes on to the account check.
			// Text that is not a number makes parseFloat throw.
			if (Float.parseFloat(userInfo.getMyTotleGold()) < 5) {
				/* 点击事件 */
				new AlertDialog.Builder(getParent())
						.setTitle("5元起兑换")
						.setMessage("您的账户不满足最低兑换额度，再多做几个任务，就能赚取money啦")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									// 点击“确认”后的操作
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
			} else {
				// With a non-empty zFB name, the dialog's positive button opens
				// ExchangeMoneyActivity and its negative button opens the settings page. With an
				// empty name, the positive button only closes the dialog and the negative one
				// opens settings.
				if (!userInfo.getzFBname().equals("")) {
					/* 点击事件 */
					new AlertDialog.Builder(getParent())
							.setTitle("温馨提示")
							.setMessage("请先确定支付宝账号，再进行兑换， 以免造成损失")
							.setPositiveButton("确认，去兑换",
									new DialogInterface.OnClickListener() {
										// 点击“确认”后的操作
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(mContext,
													ExchangeMoneyActivity.class);
											startActivity(intent);
										}

									})
							.setNegativeButton("修改",
									new DialogInterface.OnClickListener() {
										/* 点击后进入设置页面 */
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent in = new Intent(mContext,
													SettingCounterActivity.class);
											startActivity(in);
										}
									}).show();
				} else {
					/* 点击事件 */
					new AlertDialog.Builder(getParent())
							.setTitle("温馨提示")
							.setMessage("请先设置支付宝账号，再进行兑换， 以免造成损失")
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										/* 点击后取消 */
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										/* 点击后进入设置页面 */
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent in = new Intent(mContext,
													SettingCounterActivity.class);
											startActivity(in);
										}
									}).show();

				}
			}
			break;
		/** 个人详细修改信息 */
		case R.id.counter_modifyinfo_phone:

			Intent intent1 = new Intent(mContext, ModifyPhoneOldActivity.class);
			startActivity(intent1);
			break;

		case R.id.counter_modifyinfo_sex:
			// The tapped index selects the text from sexs. It is stored in UserInfo, posted as
			// "sex" and shown at once, with the progress dialog covering the request.
			new AlertDialog.Builder(getParent())
					.setItems(sexs, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.show();

							userInfo.setSex(sexs[which]);
							updateUserInfo("sex", userInfo.getSex(),
									userInfo.getuId(), getParent());
							counter_modifyinfo_sexsub.setText(userInfo.getSex());
						}
					}).show();

			break;
		case R.id.counter_modifyinfo_birthday:

			Calendar calendar = Calendar.getInstance();
			// The picker starts on the current date. monthOfYear is zero-based, hence the + 1, and
			// no zero padding is added, so month index 0 and day 5 give "<year>-1-5".
			new DatePickerDialog(getParent(),
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							progressDialog.show();

							userInfo.setBirthday(year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth);
							updateUserInfo("birthday", userInfo.getBirthday(),
									userInfo.getuId(), getParent());
							counter_modifyinfo_birthdaysub.setText(userInfo
									.getBirthday());

						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.counter_modifyinfo_email:
			// The inflated layout's root must itself be an EditText, because the inflate result is
			// cast directly.
			final EditText dialog_edittext = (EditText) LayoutInflater.from(
					mContext).inflate(R.layout.dialog_edittext, null);

			AlertDialog.Builder dialog = new AlertDialog.Builder(getParent())
					.setView(dialog_edittext)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// An empty entry is allowed and saved as an empty email.
									// Non-empty text must pass Tools.isEmail; if it fails, only a
									// toast is shown and no request is sent.
									if (!dialog_edittext.getText().toString()
											.equals("")
											&& !Tools.isEmail(dialog_edittext
													.getText().toString())) {
										Toast.makeText(mContext,
												"email格式不正确，请输入正确的邮箱或者不填写",
												Toast.LENGTH_SHORT).show();
									} else {
										progressDialog.show();
										userInfo.setEmail(dialog_edittext
												.getText().toString());
										updateUserInfo("email",
												userInfo.getEmail(),
												userInfo.getuId(), getParent());
										counter_modifyinfo_emailsub
												.setText(userInfo.getEmail());
										
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

			dialog.show();

			break;
		case R.id.counter_modifyinfo_yoursalary:

			// The selected text is read back from the same mysalarys array by index, then posted
			// as personalIncome. The family, schooling, marriage, child and car cases below follow
			// this same pattern with their own arrays and field names.
			new AlertDialog.Builder(getParent())
					.setItems(R.array.mysalarys,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();

									// 获取到每项的文字
									userInfo.setPersonalIncome(getResources()
											.getTextArray(R.array.mysalarys)[which]
											.toString());
									updateUserInfo("personalIncome",
											userInfo.getPersonalIncome(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_yoursalarysub
											.setText(userInfo
													.getPersonalIncome());
								}
							}).show();

			break;
		case R.id.counter_modifyinfo_yourfamilysalary:
			new AlertDialog.Builder(getParent())
					.setItems(R.array.familysalarys,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();

									// 获取到每项的文字
									userInfo.setFamilyIncome(getResources()
											.getTextArray(R.array.familysalarys)[which]
											.toString());
									updateUserInfo("familyIncome",
											userInfo.getFamilyIncome(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_yourfamilysalarysub
											.setText(userInfo.getFamilyIncome());
								}
							}).show();
			break;
		case R.id.counter_modifyinfo_driving:

			// The driving row edits schooling: it uses the schooling array and posts under the
			// "schooling" field name.
			new AlertDialog.Builder(getParent())
					.setItems(R.array.schooling,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();

									// 获取到每项的文字
									userInfo.setSchooling(getResources()
											.getTextArray(R.array.schooling)[which]
											.toString());
									updateUserInfo("schooling",
											userInfo.getSchooling(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_drivingsub
											.setText(userInfo.getSchooling());
								}
							}).show();
			break;

		case R.id.counter_modifyinfo_goaboard:
			// Unlike the other profile rows, this dialog only changes the label. Nothing is stored
			// in UserInfo or posted, and no progress dialog is shown. Nothing is preselected (-1),
			// so the result depends on single_flag.
			new AlertDialog.Builder(getParent())
					.setSingleChoiceItems(isHave, -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									single_flag = item;
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									counter_modifyinfo_goaboardsub
											.setText(isHave[single_flag]);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			break;
		case R.id.counter_modifyinfo_merry:
			new AlertDialog.Builder(getParent())
					.setItems(R.array.mymerry,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();

									// 获取到每项的文字
									userInfo.setMarrige(getResources()
											.getTextArray(R.array.mymerry)[which]
											.toString());
									// The field name is spelled exactly as the server expects, and
									// the same text is used as the URL segment.
									updateUserInfo("marrige",
											userInfo.getMarrige(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_merrysub.setText(userInfo
											.getMarrige());
								}
							}).show();
			break;
		case R.id.counter_modifyinfo_child:
			// The child and car rows both use the ishaving array, so the same index gives the same
			// text for either field.
			new AlertDialog.Builder(getParent())
					.setItems(R.array.ishaving,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();

									// 获取到每项的文字
									userInfo.setChild(getResources()
											.getTextArray(R.array.ishaving)[which]
											.toString());
									updateUserInfo("child",
											userInfo.getChild(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_childsub.setText(userInfo
											.getChild());
								}
							}).show();

			break;
		case R.id.counter_modifyinfo_car:
			new AlertDialog.Builder(getParent())
					.setItems(R.array.ishaving,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();

									// 获取到每项的文字
									userInfo.setCar(getResources()
											.getTextArray(R.array.ishaving)[which]
											.toString());
									updateUserInfo("car", userInfo.getCar(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_carsub.setText(userInfo
											.getCar());
								}
							}).show();
			break;

		// worked_more_flag starts false, so the first tap takes the else branch: collapsed images,
		// the panel set to GONE, and the flag set to true. The second tap shows the expanded
		// images and makes the panel VISIBLE again.
		case R.id.worked_more:
			/* 更多按钮 */
			if (worked_more_flag) {
				worked_more.setImageResource(R.drawable.accounter_work_press);
				accounter_worked_triangle
						.setImageResource(R.drawable.counter_work_triangle);
				worked_more_flag = !worked_more_flag;
				counter_moreinfo.setVisibility(View.VISIBLE);
			} else {
				worked_more.setImageResource(R.drawable.accounter_work);
				accounter_worked_triangle
						.setImageResource(R.drawable.counter_work_line);
				worked_more_flag = !worked_more_flag;
				counter_moreinfo.setVisibility(View.GONE);
			}
			break;
		// The three header icons behave like radio buttons: the tapped one gets its _press image
		// and the other two get their plain images. The list itself is not reordered here.
		case R.id.counter_work_imagestatus:
			counter_work_imagestatus
					.setImageResource(R.drawable.counter_status_press);
			counter_work_imagetime
					.setImageResource(R.drawable.counter_completetime);
			counter_work_imageglod.setImageResource(R.drawable.counter_gold);
			break;
		case R.id.counter_work_imagetime:
			counter_work_imagestatus.setImageResource(R.drawable.counter_status);
			counter_work_imagetime
					.setImageResource(R.drawable.counter_completetime_press);
			counter_work_imageglod.setImageResource(R.drawable.counter_gold);
			break;
		case R.id.counter_work_imageglod:
			counter_work_imagestatus.setImageResource(R.drawable.counter_status);
			counter_work_imagetime
					.setImageResource(R.drawable.counter_completetime);
			counter_work_imageglod
					.setImageResource(R.drawable.counter_gold_press);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Back does not leave directly; it opens the confirmation built in exit.
	 */
	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Only the confirm button calls finish(); cancelling leaves the page as it is.
	 */
	private void exit() {
		/* 点击事件 */
		new AlertDialog.Builder(getParent())
				.setTitle("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// 点击“确认”后的操作
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					/* 点击后取消 */
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	/**
	 * 已完成任务的ListViewAdapter
	 */
	private class WorkedListViewAdapter extends BaseAdapter {

		/**
		 * myTasks is the list taken from the FinishedTask reply and is read for every row.
		 * viewHolder is one field that is overwritten on each getView call.
		 */
		private Context context;
		private List<MyTask> myTasks;
		private ViewHolder viewHolder;

		public WorkedListViewAdapter(Context context, List<MyTask> myTasks) {
			this.context = context;
			this.myTasks = myTasks;
		}

		@Override
		public int getCount() {
			// The row count is the reply's task count, so an empty task list shows no rows.
			return myTasks.size();
		}

		@Override
		public Object getItem(int position) {
			// Always returns null, so any item data has to be read from myTasks by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated and its four child views are cached in a ViewHolder stored as the
		 * tag. A recycled convertView reuses the holder from its tag, and every field is then
		 * overwritten so no data is left from the row's earlier position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.worked_listview_items, null);
				viewHolder.worked_listview_items_image = (ImageView) convertView
						.findViewById(R.id.worked_listview_items_image);
				viewHolder.worked_listview_items_name = (TextView) convertView
						.findViewById(R.id.worked_listview_items_name);
				viewHolder.worked_listview_items_time = (TextView) convertView
						.findViewById(R.id.worked_listview_items_time);
				viewHolder.worked_listview_items_gold = (TextView) convertView
						.findViewById(R.id.worked_listview_items_gold);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 判断任务是否完成
			if (myTasks.get(position).getStatus().equals("1")) {
				// Status "1" gets the completed image and any other status gets the uncompleted
				// one.
				viewHolder.worked_listview_items_image
						.setImageResource(R.drawable.counter_work_completed);
			} else {
				viewHolder.worked_listview_items_image
						.setImageResource(R.drawable.counter_work_uncompleted);
			}

			// 显示任务的名字
			viewHolder.worked_listview_items_name.setText(myTasks
					.get(position).getTaskName());
			// 显示任务完成的时间
			viewHolder.worked_listview_items_time.setText(modifyTime(myTasks
					.get(position).getFinishedTime()));
			// 显示任务奖励
			viewHolder.worked_listview_items_gold.setText(myTasks.get(position)
					.getReward());
			return convertView;

		}

	}

	/**
	 * Caches a row's four child views so that recycled rows skip findViewById. It is attached to
	 * the row view with setTag.
	 */
	private class ViewHolder {
		ImageView worked_listview_items_image;
		TextView worked_listview_items_name;
		TextView worked_listview_items_time;
		TextView worked_listview_items_gold;
	}

}
