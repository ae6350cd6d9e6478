package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UpLoadPictureLog;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/*
 * Question screen: restores saved state, loads question data and pictures,
 * and responds to the page buttons.
 */
@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements View.OnClickListener {
	private WebView wv;//题目描述的富文本展示
	private String taskId;
	private String subTaskId;
	private ProgressDialog uploadPicDialog;

	private boolean bool;

	private RelativeLayout endTaskButtonLayout;
	private String title;
	private TextView questionTitle;
	private MyViewPager questionViewPager;
	public static int limit_uploadimage_count = 0;
	private UserInfo userInfo;
	private ImageView iv_save;
	private QuestionRetData question_ret_data;
	private TextView currentNO;
	private TextView sumNO;
	private ImageView questionLeft;
	private ImageView questionRight;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private String upStatus;
	private int last;
	private Button endTaskQuickCommit;
	private Button endTaskLaterCommit;
	private String responsedId;
	public static String webUrl = "";
	private Boolean needRefresh;
	private String reward;

	private String addressStatus;
	private String locations;
	private String audioFile;
	private MediaRecorder mr;
	private String videoFile;
	private String record_path;
	private String cutDir;
	private String dcimDir;
	private File myRecAudioFile;//录音存放位置
	private String tempImageDir;
	private String tempName;
	private ProgressDialog dialog;
	private int questionNO = 0;
	private List<View> list;
	private Context mContext;
	private ArrayList<Question> tasks;
	private MyViewPagerAdapter myViewPagerAdapter;

	private int select_image_count = 0;//被选中图片数量//提交图片时需要,注意
	private int photo_number = 0;//被拍照的数量
	private List<String> img_path_list = new ArrayList<String>();// 图片的路径集合
	private long currentTime;
	private UpLoadPictureLog upLoadPictureLog;
	private String modifyPictureName = "";// 第几张图片
	private String takePictureTime;
	public static FinalBitmap mFinalBitmap;
	private ArrayList<UpLoadPicture> picList = new ArrayList<UpLoadPicture>();
	private Handler handler;
	private ArrayList<String> urls;
	private int flag = 0;
	private String time;// 录音时间
	private MediaPlayer mp = null;
	private boolean isPlay = false;
	private boolean isfirst = false;
	private boolean isStopRecord = false;
	boolean isonClickVideo = false;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	File out = null;
	private String radio = "";
	private int compress = 0;
	private boolean isEndCondition = false;
	private boolean endTaskNoAnswer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		//android系统杀死activity，回收后重启会调用这个方法，并保存数据
		if (savedInstanceState != null) {
			Log.d("savedInstanceState", "进入了回复步骤");
			allSaveQuestionAnswer = (AllSaveQuestionAnswer) savedInstanceState
					.getSerializable("allSaveQuestionAnswer");//问题及答案的实体类
			Log.d("allSaveQuestionAnswer",
					allSaveQuestionAnswer.getAnswers().size() + "");
			upStatus = savedInstanceState.getString("upStatus");
			userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
			locations = savedInstanceState.getString("locations");
			title = savedInstanceState.getString("title");
			questionNO = savedInstanceState.getInt("questionNO");
			tasks = savedInstanceState.getParcelableArrayList("tasks");
			webUrl = savedInstanceState.getString("webUrl");
			radio = savedInstanceState.getString("radio");
			// The context, image cache and dialogs are rebuilt here because the restore path skips
			// init().
			mContext = QuestionActivity.this;
			initFinalBitmap(SysCons.FB_CACHE);
			dialog = Tools.getProgressDialog(mContext, getResources()
					.getString(R.string.dataloading));

			uploadPicDialog = Tools.getProgressDialog(mContext, getResources()
					.getString(R.string.upload));

			questionTitle = (TextView) findViewById(R.id.questionTitle);
			questionViewPager = (MyViewPager) findViewById(R.id.questionViewPager);
			list = new ArrayList<View>();
			endTaskButtonLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);
			endTaskQuickCommit = (Button) findViewById(R.id.endTaskQuickCommit);
			endTaskLaterCommit = (Button) findViewById(R.id.endTaskLaterCommit);
			//返回
			questionLeft = (ImageView) findViewById(R.id.questionLeft);
			//下一个
			questionRight = (ImageView) findViewById(R.id.questionRight);
			//当前是第几题
			currentNO = (TextView) findViewById(R.id.currentNO);
			//总共有几道题
			sumNO = (TextView) findViewById(R.id.sumNO);
			endTaskQuickCommit.setOnClickListener(this);
			endTaskLaterCommit.setOnClickListener(this);
			// Only the text before the first underscore is shown, so "Shop_12" shows "Shop".
			if (title.contains("_")) {
				questionTitle.setText(title.split("_")[0]);
			} else {
				questionTitle.setText(title);
			}
			// Status "0" hides the back arrow; left() also returns early for it, so answered
			// questions cannot be revisited.
			if (upStatus.equals("0"))
				questionLeft.setVisibility(View.GONE);
			// questionNO is zero-based, so index 2 is shown as "3".
			currentNO.setText(String.valueOf(questionNO + 1));
			if (tasks != null) {
				sumNO.setText(String.valueOf(tasks.size()));
				// The end-task buttons appear only on the last question, where the count equals
				// questionNO + 1.
				if (tasks.size() == questionNO + 1)
					endTaskButtonLayout.setVisibility(View.VISIBLE);
			}
			restoreData();

		} else {
			init();
			// Unfinished answers are kept per subtask in a file named after subTaskId.
			String FILENAME = subTaskId + ".dat";
			final AllSaveQuestionAnswer aa = unSerialize(SysCons.TEMP_SAVE,
					FILENAME);
			// A saved file offers the choice to resume those answers or to discard them and load
			// fresh data.
			if (aa != null) {
				//未完成的问卷
				new AlertDialog.Builder(mContext)
						.setTitle("温馨提示")
						.setMessage("有未完成的问卷，是否继续答题")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						allSaveQuestionAnswer = aa;
						Log.d("这是答案呀",
								convertJSON(allSaveQuestionAnswer));
						getDataCrush();
					}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						getData();
					}
								}).show();
			} else {
				// needRefresh goes to the network and bypasses the cached topic file.
				if(needRefresh){
					getData();
				}else{
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						String status = Environment.getExternalStorageState();
						String sdDir = null;
						if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
							sdDir = Environment.getExternalStorageDirectory()
									.getPath();
						}

						// The cached question data for the task is a text file named after taskId
						// on external storage.
						File file = new File(sdDir + SysCons.TOPIC
								+ File.separator + taskId + ".txt");
						if (file.exists()) {

							try {
								FileInputStream in = new FileInputStream(file);
								// available() is taken as the whole file length, and the data is
								// read in one call.
								int size = in.available();
								byte[] buffer = new byte[size];
								in.read(buffer);
								in.close();
								String aaa = new String(buffer);

								Log.d("aaa", aaa);
								Gson gson = new Gson();
								dialog.dismiss();
								question_ret_data = new QuestionRetData();
								question_ret_data = gson.fromJson(aaa,
										QuestionRetData.class);
								// Only the return code "100" is treated as success; any other code
								// shows the server's error message.
								if (question_ret_data.getRetStatus()
										.getRetCode().equals("100")) {
									tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask()
											.getQuestion();
									if (tasks != null) {
										// webUrl keeps the image base path for the question pages.
										webUrl = question_ret_data.getRetData()
												.getTask().getWebImagePath();
										settleData();
										loadPicsPres();
									} else {
										// With no question list, the screen waits two seconds
										// before posting what 0, so the user can see the screen
										// before it closes.
										new Thread() {
											public void run() {
												Thread.currentThread();
												try {
													sleep(2000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												handler.sendEmptyMessage(0);
											}
										}.start();
									}
								} else {
									Toast.makeText(
											mContext,
											question_ret_data.getRetStatus()
													.getErrMsg(),
													Toast.LENGTH_SHORT).show();
								}

							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							getData();
						}
					}
				}

			}
		}

		// The handler is created last in onCreate, so anything that posts to it must run after
		// onCreate returns; the two-second thread and the picture downloads both do.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent when the task has no questions left: a toast is shown and the screen
				// closes.
				case 0:
					Tools.getToast(mContext, "此任务已没有待答题目", Toast.LENGTH_SHORT)
							.show();
					finish();
					break;
				case 1:
					// What 1 means the head of urls is finished, so it is dropped first; the new
					// head is then skipped if it already exists in the title image folder, or
					// downloaded otherwise.
					urls.remove(0);
					if (urls.size() > 0) {
						String name = urls.get(0);
						String flaName = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath();
						File file = new File(flaName
								+ SysCons.TITLE_IMAGE_PATH);
						if (!file.exists()) {
							file.mkdirs();
						}
						File doc = new File(file.getAbsoluteFile(), name);
						if (doc.exists()) {

							// An existing file posts the same message again, which walks the list
							// without a download until a missing file or the end is reached.
							handler.sendEmptyMessage(1);
						} else {
							loadPic(question_ret_data.getRetData().getTask()
									.getWebImagePath(), name);
						}

					} else {
						// Once every picture is local, the loading dialog closes and the question
						// pages are built.
						dialog.dismiss();
						addQuestion();
					}
					break;
				case 2:
					dialog.dismiss();
					Toast.makeText(mContext, "网络请求超时", Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	public void left(View view) {// 上一页
		if (upStatus.equals("0"))// 答过的题不给点上一个
			return;
		// Index 0 has no previous page, so the call is skipped there.
		if (questionNO != 0)
			questionViewPager.setCurrentItem(questionNO - 1, true);

	}

	public void right(View view) {// 下一页
		// The index stays below tasks.size() - 1, so the pager never moves past the last question.
		if (questionNO < tasks.size() - 1)
			questionViewPager.setCurrentItem(questionNO + 1, true);

	}

}
