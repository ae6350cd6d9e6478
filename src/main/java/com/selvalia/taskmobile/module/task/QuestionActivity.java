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
import android.webkit.JavascriptInterface;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import android.content.SharedPreferences;
import android.webkit.WebSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.io.FileOutputStream;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.tools.FileUtils;
import java.io.InputStream;
import java.io.OutputStream;
import com.selvalia.taskmobile.entity.RegisterJSON;
import java.io.ObjectOutputStream;
import android.os.AsyncTask;
import com.selvalia.taskmobile.common.util.UpYunException;
import com.selvalia.taskmobile.common.util.UpYunUtils;
import com.selvalia.taskmobile.entity.Uploader;
import com.umeng.analytics.MobclickAgent;
import java.util.Calendar;

/*
 * Question screen: restores saved state, loads question data and pictures,
 * and responds to the page buttons.
 */
@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements View.OnClickListener {
	/**
	 * Loads a local asset page that defines get4Android; the activity pushes logic expressions
	 * into it with loadUrl("javascript:...") and the page answers through the runJavaScript object
	 * registered as "myjs".
	 */
	private WebView wv;//题目描述的富文本展示
	/**
	 * Read from the intent extras; it names the cached question file TOPIC/<taskId>.txt and forms
	 * part of every upload key built in UploadTask.
	 */
	private String taskId;
	/**
	 * Sent with every question request; it names the draft file in TEMP_SAVE and the crash file in
	 * SAVE_ANSWERS_FOR_CRUSH, and serialize uses it as the per-task folder.
	 */
	private String subTaskId;
	/**
	 * Shown when a quick commit starts and kept up across the whole upload chain; it is dismissed
	 * by an upload error, a submit failure or the final log request.
	 */
	private ProgressDialog uploadPicDialog;

	/**
	 * Gates the one-second recording timer: the runnable only reschedules itself while this is
	 * true, so stopAudio clears it to end the ticking.
	 */
	private boolean isRecording;

	private RelativeLayout endTaskButtonLayout;
	private String title;
	private TextView questionTitle;
	private MyViewPager questionViewPager;
	/**
	 * Static count of pictures that may still be added to the current photo question. takePicture
	 * refuses to open the camera when it is zero or less, and page changes recompute it as the
	 * question's uploadNum minus the pictures already saved for it.
	 */
	public static int limit_uploadimage_count = 0;
	private UserInfo userInfo;
	private ImageView iv_save;
	/**
	 * The parsed question response; its task's web image path is the base URL from which missing
	 * title images are downloaded.
	 */
	private QuestionRetData question_ret_data;
	private TextView currentNO;
	private TextView sumNO;
	private ImageView questionLeft;
	private ImageView questionRight;
	/**
	 * Holds the header fields and the answer list. Entry i belongs to tasks.get(i), which is why
	 * next pushes a blank entry before holding back a page and why isBuilt compares the list size
	 * with questionNO.
	 */
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	/**
	 * From the intent; "0" means answered questions cannot be revisited, so the back arrow is
	 * hidden and backward page changes are snapped back to questionNO.
	 */
	private String upStatus;
	/**
	 * Index of a page whose title image addQuestion's page listener releases after a page change;
	 * it is left unchanged when a required answer was missing.
	 */
	private int last;
	private Button endTaskQuickCommit;
	private Button endTaskLaterCommit;
	/**
	 * A fresh UUID from init; it becomes the response id, names the later-commit file and forms
	 * part of each upload key.
	 */
	private String responsedId;
	/**
	 * Static base URL for title images that are not yet on external storage; restored from the
	 * bundle because restoreData builds image URLs from it.
	 */
	public static String webUrl = "";
	/**
	 * Read with getBoolean, so a missing extra gives false; true skips the cached question file
	 * and fetches from the network.
	 */
	private Boolean needRefresh;
	private String reward;

	private String addressStatus;
	private String locations;
	/**
	 * Set to the audio directory when a picked audio file is copied in; the file itself is tracked
	 * by myRecAudioFile.
	 */
	private String audioFile;
	private MediaRecorder mr;
	/**
	 * Set to the video directory when a picked video is copied in; the chosen file itself is kept
	 * in out.
	 */
	private String videoFile;
	private String record_path;
	private String cutDir;
	private String dcimDir;
	/**
	 * After a recording or an audio pick it names the file whose bare name is stored as the
	 * answer, and the play button loads this same path into the player.
	 */
	private File myRecAudioFile;//录音存放位置
	/**
	 * Directory and file name the camera writes to; takePicture sets both and onActivityResult
	 * case 1 reads them back to process the shot.
	 */
	private String tempImageDir;
	private String tempName;
	/**
	 * Loading dialog shown while questions or title images are being fetched.
	 */
	private ProgressDialog dialog;
	/**
	 * Zero-based index of the current question; it also indexes list, tasks and the answer list,
	 * so every handler that touches "the current page" goes through it.
	 */
	private int questionNO = 0;
	/**
	 * Page views in question order, handed to MyViewPagerAdapter; next and onActivityResult look
	 * widgets up in these views by index.
	 */
	private List<View> list;
	private Context mContext;
	private ArrayList<Question> tasks;
	private MyViewPagerAdapter myViewPagerAdapter;

	private int select_image_count = 0;//被选中图片数量//提交图片时需要,注意
	private int photo_number = 0;//被拍照的数量
	private List<String> img_path_list = new ArrayList<String>();// 图片的路径集合
	/**
	 * Capture time in milliseconds set just before takePicture; it feeds the temp file name and
	 * the watermark time in case 1.
	 */
	private long currentTime;
	/**
	 * Built by initLogInfo from the queued files; UploadTask writes a start time, duration and
	 * result into it per file, and submitNow sends it as JSON after the answers are accepted.
	 */
	private UpLoadPictureLog upLoadPictureLog;
	private String modifyPictureName = "";// 第几张图片
	private String takePictureTime;
	public static FinalBitmap mFinalBitmap;
	/**
	 * Queue of files still to upload; UploadTask always sends element 0 and removes it only after
	 * a successful upload, so a failure leaves the failed file at the head.
	 */
	private ArrayList<UpLoadPicture> picList = new ArrayList<UpLoadPicture>();
	/**
	 * Main-thread handler: 0 means no questions and finishes the activity, 1 means one title image
	 * is ready, 2 means a download failed.
	 */
	private Handler handler;
	/**
	 * Queue of title image names for the download loop; handler case 1 removes the head and
	 * fetches or skips the next one.
	 */
	private ArrayList<String> urls;
	/**
	 * Set to 1 when an upload throws; while it is 1 a new quick commit neither rebuilds picList
	 * nor resets the log, so the retry resumes from the file that failed.
	 */
	private int flag = 0;
	/**
	 * Copied from the "time" intent extra into the answer header through setTime.
	 */
	private String time;// 录音时间
	/**
	 * Player shared by all audio pages; addQuestion creates a new one per audio question, so the
	 * field holds the last one made.
	 */
	private MediaPlayer mp = null;
	private boolean isPlay = false;
	/**
	 * False after each new recording or stop, so the next play resets the player and loads the
	 * latest file before starting.
	 */
	private boolean isPrepared = false;
	/**
	 * True while a recording runs, so the next tap on the record button stops it instead of
	 * showing the source dialog.
	 */
	private boolean isStopRecord = false;
	boolean isonClickVideo = false;
	/**
	 * Elapsed recording time, advanced by the timer runnable and shown as hh:mm:ss through format.
	 */
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	/**
	 * Most recent video file chosen or recorded; the play button passes it to videoShow.
	 */
	File out = null;
	/**
	 * Compression choice from the intent; onActivityResult turns it into a JPEG quality, with
	 * null, "" and "0" treated as level 3.
	 */
	private String radio = "";
	private int compress = 0;
	/**
	 * Set when the page listener sends an end condition to the WebView, so runOnAndroidJavaScript
	 * reads the next reply as an end decision and not as jump logic.
	 */
	private boolean isEndCondition = false;
	/**
	 * Set true by next when a required answer is missing; the commit and save buttons check it
	 * after calling next and stop when it is set.
	 */
	private boolean endTaskNoAnswer = false;

	/**
	 * Two start paths: a saved bundle rebuilds views and answers directly from stored fields,
	 * while a fresh start calls init and then picks a draft, the cached file or the network as the
	 * question source.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		// The handler is created before the questions are loaded, since the cached-questions path
		// posts to it while onCreate is still running.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Case 1 drives the title image loop: loadPicsPres or loadPic posts it once per
				// finished image, and the handler then moves on to the next name or builds the
				// pages when none remain.
				switch (msg.what) {
				case 0:
					Tools.getToast(mContext, "此任务已没有待答题目", Toast.LENGTH_SHORT)
							.show();
					finish();
					break;
				case 1:
					// Drops the name just downloaded or found on disk; loadPicsPres leaves the
					// first name in the queue, so this removal is what consumes it.
					urls.remove(0);
					if (urls.size() > 0) {
						String name = urls.get(0);
						String sdPath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath();
						File file = new File(sdPath
								+ SysCons.TITLE_IMAGE_PATH);
						if (!file.exists()) {
							file.mkdirs();
						}
						File doc = new File(file.getAbsoluteFile(), name);
						// An image already on storage is skipped by posting message 1 again, so
						// the loop walks through cached names without any download.
						if (doc.exists()) {

							handler.sendEmptyMessage(1);
						} else {
							loadPic(question_ret_data.getRetData().getTask()
									.getWebImagePath(), name);
						}

					} else {
						// Queue empty: every title image is local or was attempted, so the pages
						// can now be built.
						dialog.dismiss();
						addQuestion();
					}
					break;
				case 2:
					// A failed download stops the loop here; the pages are not built and the user
					// only sees the timeout toast.
					dialog.dismiss();
					Toast.makeText(mContext, "网络请求超时", Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
		//android系统杀死activity，回收后重启会调用这个方法，并保存数据
		if (savedInstanceState != null) {
			Log.d("savedInstanceState", "进入了回复步骤");
			// These keys match the ones written in onSaveInstanceState; the answers come back as
			// the same serializable object that was saved.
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
			// webUrl is static, so it is restored explicitly before restoreData builds web image
			// URLs from it.
			webUrl = savedInstanceState.getString("webUrl");
			radio = savedInstanceState.getString("radio");
			// The context, task ids, logic page, image cache and dialogs are rebuilt here because the
			// restore path skips init().
			mContext = QuestionActivity.this;
			// The task ids are read from the intent again instead of the bundle, since the
			// relaunched activity keeps its original intent.
			taskId = getIntent().getExtras().getString("taskId");
			subTaskId = getIntent().getExtras().getString("subTaskId");
			wv = (WebView) findViewById(R.id.wv);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.addJavascriptInterface(new runJavaScript(), "myjs");
			wv.loadUrl("file:///android_asset/android.html");
			// Recreates the static image loader, which the pages use to display title images.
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
			iv_save = (ImageView) findViewById(R.id.iv_save);
			iv_save.setOnClickListener(this);
			endTaskQuickCommit.setOnClickListener(this);
			endTaskLaterCommit.setOnClickListener(this);
			// Only the text before the first underscore is shown, so a title "Shop_North" is
			// displayed as "Shop".
			if (title.contains("_")) {
				questionTitle.setText(title.split("_")[0]);
			} else {
				questionTitle.setText(title);
			}
			if (upStatus.equals("0"))
				questionLeft.setVisibility(View.GONE);
			// questionNO is zero-based, so a restored index of 2 is shown as page "3".
			currentNO.setText(String.valueOf(questionNO + 1));
			if (tasks != null) {
				sumNO.setText(String.valueOf(tasks.size()));
				// With 5 questions and questionNO 4 the restored page is the last one, so the
				// end-task buttons must be shown again.
				if (tasks.size() == questionNO + 1)
					endTaskButtonLayout.setVisibility(View.VISIBLE);
			}
			// Rebuilds every page and refills its widgets from the restored answers before the
			// pager returns to questionNO.
			restoreData();

		} else {
			// init reads the intent and sets up dialogs, views and the answer header, all of which
			// the loading paths below depend on.
			init();
			// Matches the file name tempSave writes, so a draft saved with the save button is
			// offered here on the next start.
			String FILENAME = subTaskId + ".dat";
			final AllSaveQuestionAnswer savedAnswers = unSerialize(SysCons.TEMP_SAVE,
					FILENAME);
			// Confirming replaces the new answer set from init with the draft and refetches
			// questions through getDataCrush, which restores them into the pages; cancelling
			// starts fresh through getData.
			if (savedAnswers != null) {
				//未完成的问卷
				new AlertDialog.Builder(mContext)
						.setTitle("温馨提示")
						.setMessage("有未完成的问卷，是否继续答题")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						allSaveQuestionAnswer = savedAnswers;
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
				// needRefresh forces a network fetch even when a cached question file exists.
				if(needRefresh){
					getData();
				}else{
					// When external storage is not mounted, neither the cache nor the network is
					// tried on this path.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						String status = Environment.getExternalStorageState();
						String sdDir = null;
						if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
							sdDir = Environment.getExternalStorageDirectory()
									.getPath();
						}

						// The cache is keyed by taskId because getData passes taskId to
						// writeTopicToLocal.
						File file = new File(sdDir + SysCons.TOPIC
								+ File.separator + taskId + ".txt");
						if (file.exists()) {

							try {
								FileInputStream in = new FileInputStream(file);
								// available() is used as the full file size, and the whole file is
								// read in one call into that buffer.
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
								// "100" is the success code, checked the same way on the network
								// paths.
								if (question_ret_data.getRetStatus()
										.getRetCode().equals("100")) {
									tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask()
											.getQuestion();
									if (tasks != null) {
										webUrl = question_ret_data.getRetData()
												.getTask().getWebImagePath();
										settleData();
										// With questions present, the title images are fetched
										// before addQuestion builds the pages.
										loadPicsPres();
									} else {
										// No question list: wait two seconds on a worker thread,
										// then message 0 shows a toast and finishes the activity.
										new Thread() {
											public void run() {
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
									// Any other return code shows the server's message and leaves
									// the screen without pages.
									Toast.makeText(
											mContext,
											question_ret_data.getRetStatus()
													.getErrMsg(),
													Toast.LENGTH_SHORT).show();
								}

							} catch (FileNotFoundException e) {
								// A read failure is only logged, so the screen stays without
								// pages.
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

	}

	/**
	 * Moving the pager triggers the page listener, which does the saving and index bookkeeping; on
	 * the first page or with upStatus "0" nothing happens.
	 */
	public void left(View view) {// 上一页
		if (upStatus.equals("0"))// 答过的题不给点上一个
			return;
		if (questionNO != 0)
			questionViewPager.setCurrentItem(questionNO - 1, true);

	}

	/**
	 * A forward move makes the page listener call next, which may send the pager back if the
	 * current answer is missing.
	 */
	public void right(View view) {// 下一页
		if (questionNO < tasks.size() - 1)
			questionViewPager.setCurrentItem(questionNO + 1, true);

	}
	
	/**
	 * 恢复数据
	 */
	private void restoreData(){
		// Builds the same pages as addQuestion but also writes each saved answer back into its
		// page's widgets; only questions with an entry in the answer list are refilled, because
		// every check requires the list to be longer than the page index.
		int size=tasks.size();
		// The photo limit starts from the first question's uploadNum and is recomputed for the
		// current page further down.
		limit_uploadimage_count=Integer.parseInt(tasks.get(0).getUploadNum());
		for(int i=0;i<size;i++){//绑定所有view
			final int index=i;
			// The view's tag is the question type code set by QuestionFactory; every branch below
			// dispatches on it.
			View view =QuestionFactory.getQuestionInstance( tasks.get(i),mContext).getView();
			list.add(view);
			ImageView taskPhotoImageView = (ImageView) view.findViewById(R.id.taskPhoto);//问题图
			// Opens the title image viewer with the base URL and this question's media name,
			// captured through index and not questionNO.
			taskPhotoImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in=new Intent(mContext, QuestionImageActivity.class);
					in.putExtra("uri",webUrl);
					in.putExtra("name",tasks.get(index).getTitleMedia());
					startActivity(in);
				}
			});
			
			//tag：3文本输入，tag:2数字输入
			if((Integer) view.getTag()==2 &&allSaveQuestionAnswer.getAnswers().size()>index){
				EditText editText = (EditText) view.findViewById(R.id.secondTaskEdit);
				editText.setText(allSaveQuestionAnswer.getAnswers().get(index).getAnswer());
			}
			if((Integer) view.getTag()==3 &&allSaveQuestionAnswer.getAnswers().size()>index){
				EditText editText = (EditText) view.findViewById(R.id.thirdTaskContent);
				editText.setText(allSaveQuestionAnswer.getAnswers().get(index).getAnswer());
			}
			//单选
			if((Integer) view.getTag()==5 && allSaveQuestionAnswer.getAnswers().size()>index){
				RadioGroup radioGroup=(RadioGroup) view.findViewById(R.id.fiveTaskRadioGroup);
				EditText otherAnswer = (EditText) view.findViewById(R.id.otherAnswer);//[其他]输入框
				// A non-empty other text means the last radio button, the "other" option, was
				// chosen; otherwise the answer holds a radio id, so answer "2" checks the radio
				// whose id is 2.
				if(!allSaveQuestionAnswer.getAnswers().get(index).getOtherAnswer().equals("")){//设置[其他]项选中
					RadioButton radioButton = (RadioButton) radioGroup.getChildAt(radioGroup.getChildCount()-1);
					radioButton.setChecked(true);
					otherAnswer.setText(allSaveQuestionAnswer.getAnswers().get(index).getOtherAnswer());
				}else if(!allSaveQuestionAnswer.getAnswers().get(index).getAnswer().equals("")){
					for(int j=0;j<radioGroup.getChildCount();j++){
						RadioButton radioButton = (RadioButton) radioGroup.getChildAt(j);
						if(radioButton.getId()==Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(index).getAnswer())){
							radioButton.setChecked(true);
							break;
						}
					}
				}
			}
			//多选
			if((Integer) view.getTag()==7 && allSaveQuestionAnswer.getAnswers().size()>index){
				LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.sevenTaskContent);
				// A saved other text re-checks the last row's box and fills its field; else the
				// answer is a comma list of checkbox ids, so "1,3" checks the boxes with ids 1 and
				// 3. Through else-if only one of the two is applied.
				if(!allSaveQuestionAnswer.getAnswers().get(index).getOtherAnswer().equals("")){//[其他]选中
					View other = linearLayout.getChildAt(linearLayout.getChildCount()-1);
					((CheckBox) other.findViewById(R.id.checkBoxPlus)).setChecked(true);
					((EditText) other.findViewById(R.id.editTextPlus)).setText(allSaveQuestionAnswer.getAnswers().get(index).getOtherAnswer());
				}else if(!allSaveQuestionAnswer.getAnswers().get(index).getAnswer().equals("")){
					String[] s =allSaveQuestionAnswer.getAnswers().get(index).getAnswer().split(",");
					for(int h=0;h<linearLayout.getChildCount();h++){
						// The last row holding the other box is a layout, not a CheckBox, so it is
						// skipped here.
						if(!(linearLayout.getChildAt(h) instanceof CheckBox)) continue;
						CheckBox checkBox = (CheckBox) linearLayout.getChildAt(h);
						for(int g=0;g<s.length;g++){
							if(checkBox.getId()==Integer.parseInt(s[g])){
								checkBox.setChecked(true);
							}
						}
					}
				}
			}
			//照片上传
			//tag：15照片上传
			if((Integer) view.getTag()==15){
				final Button takePhotoButton = (Button) view.findViewById(R.id.endTaskTakePhoto);//拍照按钮
				final ImageView uploadImage = (ImageView) view.findViewById(R.id.upload_photo);//待上传的图片. 
				final int imagecount=Integer.parseInt(tasks.get(i).getUploadNum());//单次最多可上传的图片数
				TextView upload_photo_descripe = (TextView) view.findViewById(R.id.textview);
				upload_photo_descripe.setText("单次最多可上传"+imagecount+"张");
				//点击查看图片
				uploadImage.setOnClickListener(new OnClickListener() {//查看图片
					
					@Override
					public void onClick(View v) {
						Intent in=new Intent(QuestionActivity.this, ImagesShow.class);
						// Uses questionNO at click time, so the viewer shows the images of
						// whichever page is current; its result returns as request 10.
						in.putExtra("image",allSaveQuestionAnswer.getAnswers().get(questionNO).getImage());
						
						startActivityForResult(in, 10);
					}
				});
				
				takePhotoButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(QuestionActivity.this)  
				        .setMessage("选择上传图片方式")  					        
				        .setPositiveButton("拍摄", new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int which) {  
				            	// Both capture routes require Tools.getAvailaleSize() to exceed
				            	// 50; otherwise the memory message is shown and nothing is opened.
				            	if(Tools.getAvailaleSize()>50){
									currentTime=System.currentTimeMillis();
									
									// The time is stored in the field because takePicture names
									// the temp file from it and case 1 later stamps the watermark
									// with it.
									takePicture(currentTime);
								}else{
									Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
								}
				            	
				            }  
				        })  
				        .setNegativeButton("相册", new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int which) {  
				            	
				            	if(Tools.getAvailaleSize()>50){
				            		selectPicture();
				            	}else{
				            		Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
								}
				            }  
				        })  
				        .show(); 
					}
				});
				
			}
			// Restores the description text and a thumbnail of the last saved picture.
			if((Integer) view.getTag()==15 &&allSaveQuestionAnswer.getAnswers().size()>index){
				
				if(!allSaveQuestionAnswer.getAnswers().get(index).getAnswer().equals("")){
					EditText endContentEditText = (EditText) view.findViewById(R.id.endTaskContent);
					endContentEditText.setText(allSaveQuestionAnswer.getAnswers().get(index).getAnswer());
				}
				if(!allSaveQuestionAnswer.getAnswers().get(index).getImage().equals("")){
					final ImageView uploadImage = (ImageView) view.findViewById(R.id.upload_photo);//待上传的图片. 
					uploadImage.setVisibility(View.VISIBLE);

					// Picture names are joined by ";", so "a.jpg;b.jpg" shows b.jpg and, with
					// uploadNum 5, reports 2 chosen and 3 still allowed.
					String[] picNames =allSaveQuestionAnswer.getAnswers().get(index).getImage().split(";");
					String picturePath=SysCons.SAVE_PICTURES;//图片存放路径
					 Bitmap bimap=null;	
					 bimap=ImageUtil.getImageThumbnail(picturePath+picNames[picNames.length-1], Constant.thubWidth, Constant.thubHeight);

					uploadImage.setImageBitmap(bimap);
					
					final TextView textview = (TextView) view.findViewById(R.id.textview);
					textview.setText("已选择"+picNames.length+"张,"+"还可上传"+(Integer.parseInt(tasks.get(index).getUploadNum())-picNames.length)+"张");
				}
			}
			
			//扫码
			if((Integer) view.getTag()==16 && allSaveQuestionAnswer.getAnswers().size()>index
					&&!allSaveQuestionAnswer.getAnswers().get(index).getAnswer().equals("")){
				TextView codeTextView = (TextView) view.findViewById(R.id.twoCodeInfo);
				codeTextView.setText(allSaveQuestionAnswer.getAnswers().get(index).getAnswer());
			}
		
		}
		
		// Only the first page's title image is loaded now; the page listener loads the others as
		// their pages are reached, preferring the local copy over the web URL.
		if(!tasks.get(0).getTitleMedia().equals("")){//加载图片
			ImageView taskPhotoImageView = (ImageView) list.get(0).findViewById(R.id.taskPhoto);//问题图
			taskPhotoImageView.setVisibility(View.VISIBLE);
			
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file=new File(path+SysCons.TITLE_IMAGE_PATH,tasks.get(0).getTitleMedia());
			
			if(file.exists()){						
				mFinalBitmap.display(taskPhotoImageView, path+SysCons.TITLE_IMAGE_PATH+tasks.get(0).getTitleMedia());
			}else{								
				mFinalBitmap.display(taskPhotoImageView, webUrl+tasks.get(0).getTitleMedia());
			}
		}
		// The same switch that recording turns off to lock paging; pages must be movable after a
		// restore.
		questionViewPager.setFlipper(true);
		myViewPagerAdapter=new MyViewPagerAdapter(list);
		questionViewPager.setAdapter(myViewPagerAdapter);
		
		// The listener is registered after this jump, so returning to the restored page does not
		// run next on the pages in between.
		questionViewPager.setCurrentItem(questionNO);
		photo_number=0;
		limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO).getUploadNum());
		questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Log.d("setOnPageChangeListener", "滑动过了");
				if(upStatus.equals("0")){
					if(position>=questionNO&&!(position==questionNO)){
						next(position);//下一题
						photo_number=0;
						// After next, questionNO already points at the new page, so the limit is
						// that page's uploadNum with no pictures counted.
						limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO).getUploadNum());
						
					}else{
						questionViewPager.setCurrentItem(questionNO);
					}
				}else{
					
					if(position>=questionNO&&!(position==questionNO)){
						// A list shorter than questionNO + 2 means the page being entered has no
						// entry yet, so it starts with a full limit; otherwise its saved pictures
						// count, for example "a;b" with uploadNum 5 gives 2 taken and 3 left. This
						// runs before next changes questionNO.
						if(allSaveQuestionAnswer.getAnswers().size()<questionNO+1+1){
							photo_number=0;
							limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO+1).getUploadNum());
						}else {
							if(allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().equals("")){
								photo_number=0;						
							}else{
								photo_number=allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().split(";").length;	
							}
							limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO+1).getUploadNum())-photo_number;
						}
						next(position);//下一题
					}else{
						// Steps back by exactly one. The same branch runs when next returned the
						// pager to the page it came from, and then this decrement undoes the
						// increment next made.
						questionNO--;
						currentNO.setText(String.valueOf(questionNO+1));
						
						if(questionNO!=tasks.size()-1){
							endTaskButtonLayout.setVisibility(View.GONE);
						}
						// Recomputes the picture count and limit for the page now current, from
						// the images saved in its entry.
						if(allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")){
							photo_number=0;						
						}else{
							photo_number=allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().split(";").length;	
						}
						limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO).getUploadNum())-photo_number;
					}
				}
				// Shows the title image of the page now current, from storage if downloaded, else
				// from the web URL.
				if(!tasks.get(questionNO).getTitleMedia().equals("")){//加载图片
					ImageView taskPhotoImageView = (ImageView) list.get(questionNO).findViewById(R.id.taskPhoto);//问题图
					taskPhotoImageView.setVisibility(View.VISIBLE);
					
					String path = Environment.getExternalStorageDirectory().getAbsolutePath();
					File file=new File(path+SysCons.TITLE_IMAGE_PATH,tasks.get(questionNO).getTitleMedia());
					if(file.exists()){						
						mFinalBitmap.display(taskPhotoImageView, path+SysCons.TITLE_IMAGE_PATH+tasks.get(questionNO).getTitleMedia());
					}else{								
						mFinalBitmap.display(taskPhotoImageView, webUrl+tasks.get(questionNO).getTitleMedia());
					}
				}
				// When the question has variables, LogicTool turns them and the answers so far
				// into an expression for get4Android; an empty result sends false, and the reply
				// comes back through runOnAndroidJavaScript.
				if(tasks.get(questionNO).getVariables()!=null&&!tasks.get(questionNO).getVariables().equals("")){
					String js = LogicTool.getStringFormat(tasks.get(questionNO).getVariables(), 
							tasks, allSaveQuestionAnswer,tasks.get(questionNO).getLogic());
					Log.d("a", js);
					if(!js.equals("")){
						wv.loadUrl("javascript:get4Android("+js+")");
					}else{//如果答案未填，审题逻辑初始为false
						wv.loadUrl("javascript:get4Android(false)");
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * 从网络获取题目后恢复答题数据
	 */
	private void getDataCrush() {
		// Same request as getData, but the response is not cached and restoreData rebuilds the
		// pages, so the draft answers adopted in onCreate are put back into the widgets; title
		// images are not pre-downloaded on this path.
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
						question_ret_data = gson.fromJson(content, QuestionRetData.class);
						
						// Only "100" continues; restoreData relies on allSaveQuestionAnswer
						// already holding the draft set before this request was made.
						if (question_ret_data.getRetStatus().getRetCode().equals("100")) {
							
							tasks = (ArrayList<Question>) question_ret_data
									.getRetData().getTask().getQuestion();
							
							if(tasks != null){
								webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
							
								settleData();
								restoreData();
							}else{
								//显示题目
								new Thread() {

									@Override
									public void run() {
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
							// Other return codes show the server's message and leave the screen
							// without pages.
							Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure or timeout shows the timeout text and closes the
						// activity.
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
	 * 保存题目到本地
	 * @param subTaskId
	 * 文件名所用的编号
	 * @param jsonStr
	 * 题目
	 */
	private void writeTopicToLocal(final String subTaskId, final String jsonStr)
	{
		// Writes the raw response on a worker thread to TOPIC/<name>.txt under external storage,
		// replacing any older copy; getData passes taskId as the name so onCreate finds it.
		// Nothing is written when storage is not mounted, and write errors are only logged.
		new Thread() {

			public void run() {

				// 判断SD卡是否已挂载
				String storageState = Environment.getExternalStorageState();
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
		
		// Fetches questions by user, task and sub-task; the raw response is cached before its
		// status is checked, so a later cached start replays the same response, error code
		// included.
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
						
						// On "100" the question list is taken and the title image download loop
						// starts, which ends in addQuestion.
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
						// Failure or timeout closes the activity with a toast, with nothing
						// cached.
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
		
		// The counter starts at page 1 and shows the total; a one-question task gets the end-task
		// buttons at once, since no page change will reach a last page.
		if(tasks != null){
			sumNO.setText(String.valueOf(tasks.size()));
			
			if (tasks.size() == 1) {
				endTaskButtonLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void init() {

		// Reads every intent extra used later, fills the answer header from the extras and the
		// "login" preferences, and binds views and dialogs; the loading paths in onCreate depend
		// on dialog, userInfo and the task ids set here.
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
		
		// Preference values fall back to "0" when absent, so uid, GPS, position and phone are
		// never null in the header.
		SharedPreferences share = getSharedPreferences("login", MODE_PRIVATE);
		
		//富文本
		wv = (WebView)findViewById(R.id.wv);
		
        WebSettings webSettings = wv.getSettings();  
        // JavaScript must be on for get4Android calls and the myjs callback to work.
        webSettings.setJavaScriptEnabled(true);// 设置与Js交互的权限  
        webSettings.setSaveFormData(false); // 不保存表单数据  
        webSettings.setSavePassword(false); // 不保存密码  
        webSettings.setSupportZoom(false); // 设置是否支持变焦
        
        // The page calls back through this object under the name "myjs".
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
		
		// getBoolean returns false when the extra is missing.
		needRefresh = getIntent().getExtras().getBoolean("needRefresh");

		radio = getIntent().getExtras().getString("radio");
		Log.d("needRefresh",needRefresh+"");

		// 题目组
		allSaveQuestionAnswer.setResponseId(responsedId);
		
		allSaveQuestionAnswer.setTitle(title);
		
		allSaveQuestionAnswer.setTime(time);
		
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

		// locations is only replaced by a non-empty description, and is used for photo watermarks.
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
		
		// Shows the part of the title before the first underscore, as in the restore path.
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
		// When storage is not mounted, the cache path is just bmpPath with no storage prefix.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			bmpCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		bmpCacheDir += bmpPath;
		
		File temDir = new File(bmpCacheDir);
		if(!temDir.exists()){
			temDir.mkdirs();
		}
		 
		// Replaces the static loader on every call; the settings use 20% of memory for the cache,
		// five load threads, one placeholder for loading and failure, and a maximum size of 320 by
		// 800.
		mFinalBitmap = FinalBitmap.create(this);
		mFinalBitmap.configDiskCachePath(bmpCacheDir);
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
		
		// Downloads picPath + name into TITLE_IMAGE_PATH and reports through the handler: message
		// 1 on success continues the loop, message 2 on failure stops it.
		FinalHttp http = new FinalHttp();
		//下载文件到本机
		String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File downloadDir = new File(downloadPath + SysCons.TITLE_IMAGE_PATH);
		if(!downloadDir.exists())
		{
			downloadDir.mkdirs();
		}
		
		String target = downloadPath+SysCons.TITLE_IMAGE_PATH+name;
		// The name comes from the server, so a name such as "../x.jpg" that resolves outside the
		// download folder is refused and reported as a failed download.
		if(!isInsideDir(downloadDir, new File(target)))
		{
			Log.d("ImageName",name+"下载失败--------------------");
			handler.sendEmptyMessage(2);
			return;
		}
		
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
	
	private static boolean isInsideDir(File dir, File file) {
		try {
			// Canonical paths resolve ".." and links before comparing; the added separator stops a
			// sibling such as "/sd/img2/a.jpg" from matching base "/sd/img". The folder itself
			// does not count as inside, and any IOException gives false.
			String base = dir.getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**加载图片*/
	private void loadPicsPres(){
		
		// Starts the title image loop: the first name is downloaded or, when already on disk,
		// passed straight to message 1; with no names at all the pages are built at once.
		dialog.show();
		
		urls = getLoadPic(tasks);
		
		if(urls.size() > 0){
			
			String name = urls.get(0);
			//下载文件到本机
			String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File downloadDir = new File(downloadPath + SysCons.TITLE_IMAGE_PATH);
			
			if(!downloadDir.exists()) downloadDir.mkdirs();
			
			// The head name stays in urls because handler case 1 removes it when its message
			// arrives.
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

	private void addQuestion() {

		// Builds one page per question and wires the controls that need an activity: photo pages
		// (tag 15), scan (16), audio (17) and video (18). Text and choice pages need no wiring
		// here, since next reads their widgets directly when the page is left.
		final int size = tasks.size();
		// The limit starts from the first question's uploadNum; the page listener recomputes it on
		// each move.
		limit_uploadimage_count = Integer.parseInt(tasks.get(0).getUploadNum());
		for (int i = 0; i < size; i++) {
			// 为每个问题创建页面视图
			final int j=i;
			View view = QuestionFactory.getQuestionInstance(
					tasks.get(i), mContext).getView();
			list.add(view);
			final ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
			// Captures j, the page's own index, so the viewer opens this page's title image
			// whichever page is current.
			taskPhoto.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext,QuestionImageActivity.class);
					in.putExtra("uri", webUrl);
					in.putExtra("name", tasks.get(j).getTitleMedia());
					startActivity(in);
					
				}
			});

			// 上传图片
			if ((Integer) view.getTag() == 15) {

				Button takephoto_btn = (Button) view
						.findViewById(R.id.endTaskTakePhoto);
				// Option value "1" opens the camera directly; "0" and every other value show the
				// camera or gallery choice.
				String optionvalue = tasks.get(i).getOptionValue();
				if (optionvalue.equals("0")) {

					takephoto_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(
									QuestionActivity.this)
									.setMessage("选择上传图片方式")
									.setPositiveButton(
											"拍摄",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Capture is refused with the memory message unless
													// Tools.getAvailaleSize() exceeds 50.
													if (Tools
															.getAvailaleSize() > 50) {
														currentTime = System
																.currentTimeMillis();
														takePicture(currentTime); // 拍摄图片
													} else {
														Toast
																.makeText(
																		QuestionActivity.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																.show();
													}
												}
											})
									.setNegativeButton(
											"相册",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (Tools
															.getAvailaleSize() > 50) {
														selectPicture();
													} else {
														Toast
																.makeText(
																		QuestionActivity.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																.show();
													}
												}
											}).show();
						}

					});
				} else if (optionvalue.equals("1")) {
					takephoto_btn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (Tools.getAvailaleSize() > 50) {
								currentTime = System.currentTimeMillis();
								takePicture(currentTime); // 拍摄图片
							} else {
								Toast
										.makeText(
												QuestionActivity.this,
												getResources().getString(
														R.string.memory_msg),
												Toast.LENGTH_SHORT).show();
							}

						}
					});

				} else {
					takephoto_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(
									QuestionActivity.this)
									.setMessage("选择上传图片方式")
									.setPositiveButton(
											"拍摄",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (Tools
															.getAvailaleSize() > 50) {
														currentTime = System
																.currentTimeMillis();
														takePicture(currentTime); // 拍摄图片
													} else {
														Toast
																.makeText(
																		QuestionActivity.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																.show();
													}
												}
											})
									.setNegativeButton(
											"相册",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (Tools
															.getAvailaleSize() > 50) {
														selectPicture();
													} else {
														Toast
																.makeText(
																		QuestionActivity.this,
																		getResources()
																				.getString(
																						R.string.memory_msg),
																		Toast.LENGTH_SHORT)
																.show();
													}
												}
											}).show();
						}

					});

				}

				ImageView upload_photo = (ImageView) view
						.findViewById(R.id.upload_photo);
				int imagecount = Integer.parseInt(tasks.get(i).getUploadNum());
				TextView upload_photo_descripe = (TextView) view
						.findViewById(R.id.textview);
				upload_photo_descripe.setText("单次最多可上传" + imagecount + "张");

				// The viewer receives the current page's ";"-joined picture names and returns the
				// remaining names as request 10.
				upload_photo.setOnClickListener(new OnClickListener() {

					public void onClick(View arg0) {
						Intent in = new Intent(QuestionActivity.this,
								ImagesShow.class);
						in.putExtra("image", allSaveQuestionAnswer.getAnswers()
								.get(questionNO).getImage());
						startActivityForResult(in, 10);
					}
				});
			}
			// 扫码
			if ((Integer) view.getTag() == 16) {
				ImageView twoCode = (ImageView) view.findViewById(R.id.twoCode);
				twoCode.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Devices at API level 14 or higher use CaptureActivity, older ones
						// CaptureActivity2; both reply as request 16 with a "content" extra.
						if (Build.VERSION.SDK_INT >= 14) {
							Intent in = new Intent(mContext,
									CaptureActivity.class);
							startActivityForResult(in, 16);
						} else {
							Intent in = new Intent(mContext,
									CaptureActivity2.class);
							startActivityForResult(in, 16);
						}
					}
				});

			}

			// 音频
			if ((Integer) view.getTag() == 17) {
				final ImageView recordaudioTask = (ImageView) view
						.findViewById(R.id.recordAudio);
				final TextView audiotime = (TextView) view
						.findViewById(R.id.audiotime);
				final ImageView audioplay = (ImageView) view
						.findViewById(R.id.audioPlay);
				// One player per audio page, but the field keeps only the latest, so all audio
				// pages play through it.
				mp = new MediaPlayer();
				recordaudioTask.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The record button toggles: when idle it offers recording or picking, and
						// while recording a tap stops and saves.
						if (!isStopRecord) {
							new AlertDialog.Builder(
									QuestionActivity.this).setMessage("音频选取")
									.setPositiveButton("录音",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													audioplay.setVisibility(View.GONE);
													audioplay
															.setImageResource(R.drawable.play);// 音频播放暂停
													// Playback is paused and the counter shown before
													// recording; paging and arrows are locked so the
													// page cannot change until stopAudio unlocks them.
													mp.pause();
													isPlay = false;
													audiotime.setText(format(hour) + ":" + format(minute) + ":" + format(second));
													audiotime.setVisibility(View.VISIBLE);// 音频录制时间
													questionViewPager.setFlipper(false);
													questionLeft.setEnabled(false);
													questionRight.setEnabled(false);
													recordaudioTask.setImageResource(R.drawable.voice_focusedx);
													// Starts the recorder and timer; isStopRecord then
													// makes the next tap stop it.
													recordAudio(audiotime);
													isStopRecord = true;
												}
											})
									.setNegativeButton("音频列表",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Any audio file may be picked; the result arrives
													// as request 17 and is copied into the audio folder.
													Intent intent = new Intent();
													intent.setType("audio/*");
													intent.setAction(Intent.ACTION_GET_CONTENT);
													startActivityForResult(intent,
															17);
												}
											}).show();
						} else if (isStopRecord) {
							recordaudioTask.setImageResource(R.drawable.voicex);
							// Stops the recorder and shows the play button; isPrepared is cleared
							// so the new file is loaded on the next play.
							stopAudio(audiotime);
							audioplay.setVisibility(View.VISIBLE);
							isPrepared = false;
							isStopRecord = false;
							// size <= questionNO means no entry exists yet for this page, so one
							// is appended with type "5"; otherwise the existing entry's answer is
							// replaced.
							if (allSaveQuestionAnswer.getAnswers().size() < questionNO
									|| allSaveQuestionAnswer.getAnswers()
											.size() == questionNO) {
								// Only the bare file name after the last "/" is stored, so
								// "/sdcard/rec/recording_1.amr" becomes "recording_1.amr";
								// UploadTask later prefixes ARECORD_DIR.
								allSaveQuestionAnswer.getAnswers().add(
										saveAnswer(
												tasks.get(questionNO).getId(),
												myRecAudioFile
														.getAbsolutePath()
														.toString()
														.substring(
																myRecAudioFile
																		.getAbsoluteFile()
																		.toString()
																		.lastIndexOf(
																				"/") + 1),
												"", "", "5"));
							} else {
								allSaveQuestionAnswer
										.getAnswers()
										.get(questionNO)
										.setAnswer(
												myRecAudioFile
														.getAbsolutePath()
														.toString()
														.substring(
																myRecAudioFile
																		.getAbsoluteFile()
																		.toString()
																		.lastIndexOf(
																				"/") + 1));
							}
						}

					}
				});

				audioplay.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						audiotime.setVisibility(View.GONE);
						// Starts or pauses: on the first play after a new file the player is reset
						// and prepared; a prepare error is only logged and start is still called.
						if (mp != null && !isPlay) {
							audioplay.setImageResource(R.drawable.stop);
							if (!isPrepared) {
								mp.reset();
								try {
									Log.i("pull", myRecAudioFile.getAbsolutePath()
											+ "========最新的录音文件---------");
									mp.setDataSource(myRecAudioFile.getAbsolutePath());
									mp.prepare();
								} catch (Exception e) {
									e.printStackTrace();
								}
								isPrepared = true;
							}
							mp.start();
							isPlay = true;
						} else if (isPlay) {
							audioplay.setImageResource(R.drawable.play);
							mp.pause();
							isPlay = false;
						}
						// Resets the icon and state when playback ends, so the next tap starts
						// again.
						mp.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								audioplay.setImageResource(R.drawable.play);
								isPlay = false;

							}
						});

					}
				});
			}

			// 视频
			if ((Integer) view.getTag() == 18) {
				final ImageView videoTask = (ImageView) view
						.findViewById(R.id.recordVideo);
				final ImageView videoplay = (ImageView) view
						.findViewById(R.id.mediaPlay);
				videoTask.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Gallery videos return as request 18; camera capture uses doTakeVideo
						// (request 20) above API level 14 and an inline intent (request 19)
						// otherwise, both limited to 368000 bytes and 30 seconds.
						new AlertDialog.Builder(
								mContext).setMessage("视频选取")
								.setPositiveButton("相册选取",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (Tools.getAvailaleSize() > 50) {
													Intent intent = new Intent();
													intent.setType("video/*");
													intent.setAction(Intent.ACTION_GET_CONTENT);
													startActivityForResult(
															intent,
															18);
												} else {
													Toast
															.makeText(
																	QuestionActivity.this,
																	getResources()
																			.getString(
																					R.string.memory_msg),
																	Toast.LENGTH_SHORT)
															.show();
												}
											}

										})
								.setNegativeButton("相机拍摄",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (Tools.getAvailaleSize() > 50) {
													if (Build.VERSION.SDK_INT > 14) {
														try {
															doTakeVideo();
														} catch (Exception e) {
															e.printStackTrace();
														}

													} else {
														Intent mIntent = new Intent(
																"android.media.action.VIDEO_CAPTURE");
														mIntent.putExtra(
																"android.intent.extra.videoQuality",
																1);
														mIntent.putExtra(
																"android.intent.extra.sizeLimit",
																368000);
														mIntent.putExtra(
																"android.intent.extra.durationLimit",
																30);
														startActivityForResult(
																mIntent,
																19);
													}

												} else {
													Toast
															.makeText(
																	QuestionActivity.this,
																	getResources()
																			.getString(
																					R.string.memory_msg),
																	Toast.LENGTH_SHORT)
															.show();
												}
											}
										}).show();

					}
				});

				videoplay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Plays the last video chosen or recorded on any page.
						videoShow(out);
					}
				});
			}
		}

		// Only the first page's title image is shown now; the listener loads the rest as pages are
		// reached.
		if (!tasks.get(0).getTitleMedia().equals("")) {
			ImageView taskPhoto = (ImageView) list.get(0).findViewById(
					R.id.taskPhoto);
			taskPhoto.setVisibility(View.VISIBLE);
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File file = new File(path + SysCons.TITLE_IMAGE_PATH,tasks.get(0).getTitleMedia());
			if (file.exists()) {
				mFinalBitmap.display(taskPhoto, path + SysCons.TITLE_IMAGE_PATH+ tasks.get(0).getTitleMedia());
			} else {
				mFinalBitmap.display(taskPhoto, webUrl + tasks.get(0).getTitleMedia());
			}
		}

		questionViewPager.setFlipper(true);

		/** 设置问题显示的顺序 */
		myViewPagerAdapter = new MyViewPagerAdapter(list);
		questionViewPager.setAdapter(myViewPagerAdapter);
		// The listener is registered after this call, so setting the initial page does not run
		// next.
		questionViewPager.setCurrentItem(questionNO);
		/** 问题页面滑动时监听（主要处理） */
		questionViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageSelected(int position) {
						// With upStatus "0" only forward moves are allowed: next saves the page
						// left and the photo limit is reset for the new one; any other move is
						// snapped back.
						if (upStatus.equals("0")) {
							if (position >= questionNO && position != questionNO) { // 点击下一题页面，完成上一题下一题任务时验证结果显示
								next(position);
								photo_number = 0;
								limit_uploadimage_count = Integer
										.parseInt(tasks.get(questionNO)
												.getUploadNum());
							} else {
								questionViewPager
										.setCurrentItem(questionNO);
							}
							// last marks the page just left so its title image can be released
							// below; it is kept when the required check failed and the pager went
							// back.
							if (!endTaskNoAnswer) {
								last = questionNO-1;
							}
						}else {
							if (position >= questionNO && position != questionNO) { // 点击下一题页面，完成上一题下一题任务时验证结果显示
								
								// Before next advances, the photo count of the page being entered
								// is read from its entry: for example "a;b" with uploadNum 3
								// leaves one more picture.
								if(allSaveQuestionAnswer.getAnswers().size()<questionNO+1+1){
									photo_number = 0;
									limit_uploadimage_count = Integer
											.parseInt(tasks.get(questionNO+1)
													.getUploadNum());
								}else{
									if (allSaveQuestionAnswer.getAnswers()
											.get(questionNO+1).getImage()
											.equals("")) {
										photo_number = 0;
									} else {
										photo_number = allSaveQuestionAnswer
												.getAnswers().get(questionNO+1)
												.getImage().split(";").length;
									}
									limit_uploadimage_count = Integer
											.parseInt(tasks.get(questionNO+1)
													.getUploadNum())
											- photo_number;
								}
								next(position);
								if (!endTaskNoAnswer) {
									last = questionNO-1;
								}
							} else {
								
								// A backward move, or the pager being sent back by next, steps
								// questionNO back by one and recomputes the photo count from the
								// current page's saved images.
								questionNO--; // 任务当前问题
								currentNO.setText(String.valueOf(questionNO + 1));
								if(questionNO!=tasks.size() - 1){
									endTaskButtonLayout.setVisibility(View.GONE); //结束任务按钮
								}
								if (allSaveQuestionAnswer.getAnswers()
										.get(questionNO).getImage()
										.equals("")) {
									photo_number = 0;
								} else {
									photo_number = allSaveQuestionAnswer
											.getAnswers().get(questionNO)
											.getImage().split(";").length;
								}
								limit_uploadimage_count = Integer.parseInt(tasks
										.get(questionNO).getUploadNum())
										- photo_number;
								// After moving back, the page ahead is the one whose title image
								// is released.
								last = questionNO+1;
							}
						}
						// 加载图片
						if (!tasks.get(questionNO).getTitleMedia()
								.equals("")) {
							ImageView taskPhoto = (ImageView) list.get(
									questionNO).findViewById(R.id.taskPhoto);
							taskPhoto.setVisibility(View.VISIBLE);
							String path = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							File file = new File(path + SysCons.TITLE_IMAGE_PATH,tasks.get(questionNO).getTitleMedia());
							if (file.exists()) {
								mFinalBitmap.display(taskPhoto,path + SysCons.TITLE_IMAGE_PATH+ tasks.get(questionNO).getTitleMedia());
							} else {
								mFinalBitmap.display(taskPhoto,webUrl + tasks.get(questionNO).getTitleMedia());
							}
						}
						// 释放上一个页面的图片
						if(last>=0&&last<tasks.size()){
							if (!tasks.get(last).getTitleMedia()
									.equals("")) {
								ImageView taskPhoto = (ImageView) list.get(last)
										.findViewById(R.id.taskPhoto);
								Drawable d;
								d = taskPhoto.getDrawable();
								taskPhoto.setImageBitmap(null);
								if(d!=null){
									d.setCallback(null);
								}
								
							}
						}

						// After a move, the previous question's end condition is evaluated first
						// when it is set and not "0" and it has variables; isEndCondition marks
						// the reply as an end decision. Otherwise the current question's jump
						// logic is sent, with false when LogicTool returns nothing.
						if ((questionNO - 1) >= 0) {
							if(tasks.get(questionNO-1).getEndCondition()!=null&&!tasks.get(questionNO-1).getEndCondition().equals("")&&!tasks.get(questionNO-1).getEndCondition().equals("0")&&tasks.get(questionNO-1).getVariables()!=null&&!tasks.get(questionNO-1).getVariables().equals("")){
								String result = LogicTool.getStringFormat(tasks.get(questionNO-1).getVariables(), tasks, allSaveQuestionAnswer,tasks.get(questionNO-1).getEndCondition());
								isEndCondition = true;
								if(!result.equals("")){
									wv.loadUrl("javascript:get4Android(" + result + ")");
								}else{
									wv.loadUrl("javascript:get4Android(false)");
								}
							}else if(tasks.get(questionNO).getVariables()!=null&&!tasks.get(questionNO).getVariables().equals("")&&tasks.get(questionNO).getLogic()!=null&&!tasks.get(questionNO).getLogic().equals("")){
								String result = LogicTool.getStringFormat(tasks.get(questionNO).getVariables(), tasks, allSaveQuestionAnswer,tasks.get(questionNO).getLogic());
								Log.d("a", result);
								if(!result.equals("")){
									wv.loadUrl("javascript:get4Android(" + result + ")");
								}else{
									wv.loadUrl("javascript:get4Android(false)");
								}
							}
							
						}
						
					}

					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}
	
	/* 录音事件处理 */
	private void recordAudio(final TextView recordTime) {
		// Records microphone audio as AMR into ARECORD_DIR under a timestamped name. The
		// MediaRecorder calls run in the order the class requires: source, format, encoder, output
		// file, prepare, start. When storage is not mounted nothing is started; errors are only
		// logged.
		try {
			second = 0;
			minute = 0;
			hour = 0;
			isRecording = true;
			// stopAudio releases and nulls the recorder, so each recording gets a new one.
			if (mr == null) {
				mr = new MediaRecorder();
			}
			
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			String file_name = "recording_" + get_timestamp() + ".amr";
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否插入
				
				File dir = new File(SysCons.ARECORD_DIR);
				myRecAudioFile = new File(SysCons.ARECORD_DIR, file_name);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!myRecAudioFile.exists()) {
					myRecAudioFile.createNewFile();
				}
				mr.setOutputFile(myRecAudioFile.getAbsolutePath());
				Log.i("pull",myRecAudioFile.getAbsolutePath()+"==========音频文件============");
				mr.prepare();
				Handler audioHandler = new Handler();
				// The first tick comes after one second from a local handler; the runnable then
				// reposts itself on the member handler every second while isRecording holds.
				audioHandler.postDelayed(new Runnable() {
					public void run() {
						if(isRecording){
							// 后续的计时由成员 handler 继续调度
							handler.postDelayed(this, 1000);
							// Seconds carry into minutes and minutes into hours, so 59 s plus one
							// tick shows 00:01:00.
							second++;
							if (second >= 60) {
								minute++;
								second = second % 60;
							}
							if (minute >= 60) {
								hour++;
								minute = minute % 60;
							}
							recordTime.setText(format(hour) + ":" + format(minute) + ":" + format(second));
						}
					}
				}, 1000);
				mr.start();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* 停止录音 */
	private void stopAudio(TextView recordTime) {
		// The flag is cleared first so a pending tick does not repost; the recorder is then
		// released and nulled, and paging and arrows are unlocked.
		isRecording = false;
		if (mr != null) {
			try {
				mr.stop();
			} catch (IllegalStateException e) {
				// never started: storage was not mounted or prepare failed
				e.printStackTrace();
			}
			// Shows the final elapsed time that the timer reached.
			recordTime.setText(format(hour) + ":" + format(minute) + ":" + format(second));
			mr.release();
			mr = null;
			questionViewPager.setFlipper(true);
			questionLeft.setEnabled(true);
			questionRight.setEnabled(true);
		}
	}

	/* 调用系统录像 */
	public void doTakeVideo() {
		// Both storage states launch the same capture intent, quality 0, limited to 368000 bytes
		// and 30 seconds, and the result arrives as request 20.
		try {
			String sdStatus = Environment.getExternalStorageState();
			Log.i("pull", sdStatus);
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
				intent.putExtra("android.intent.extra.videoQuality", 0);
				intent.putExtra("android.intent.extra.sizeLimit", 368000);
				intent.putExtra("android.intent.extra.durationLimit", 30);
				startActivityForResult(intent, 20);
			} else {
				Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
				intent.putExtra("android.intent.extra.videoQuality", 0);
				intent.putExtra("android.intent.extra.sizeLimit", 368000);
				intent.putExtra("android.intent.extra.durationLimit", 30);
				startActivityForResult(intent, 20);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private String get_timestamp() {
		// Fourteen digits of local time, so 14:05:09 ends in "140509"; it keeps recording file
		// names apart at one-second resolution.
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
		return date.format(new Date());
	}

	/** 不足两位时补零 */
	public String format(int i) {
		// Pads single-character values with a zero: 7 gives "07", while 12 and 123 are unchanged.
		String s = i + "";
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * Shows the same confirm dialog as the back key; the log runs at once, before the user
	 * answers.
	 */
	public void back(View view) {
		exit();
		Log.d("这是答案呀", convertJSON(allSaveQuestionAnswer));
	}

	/** 从SD卡读取已保存的答题数据 */
	private AllSaveQuestionAnswer unSerialize(String path, String fileName) {
		// Reads <storage><path>/<fileName> as a serialized answer set; it returns null when the
		// file is missing or any read error occurs.
		AllSaveQuestionAnswer asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + path + "/" + fileName);
		if (file.exists()) {
			try {
				FileInputStream fs = new FileInputStream(file);
				ObjectInputStream in = new ObjectInputStream(fs) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Only classes accepted by isAnswerDataClass may be loaded; anything else
						// raises InvalidClassException, an IOException, so the method returns
						// null.
						if (!isAnswerDataClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class in answer data");
						}
						return super.resolveClass(desc);
					}
				};
				asq = (AllSaveQuestionAnswer) in.readObject();
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return asq;
	}

	/** 答题数据中允许出现的类：实体类及 java.lang / java.util 中的基础类型 */
	private static boolean isAnswerDataClass(String name) {
		// Array names are unwrapped first: "[I" is a primitive array and passes, while
		// "[Ljava.lang.String;" becomes "java.lang.String".
		String n = name;
		if (n.startsWith("[")) {
			while (n.startsWith("[")) {
				n = n.substring(1);
			}
			if (n.length() == 1) {
				return true;
			}
			if (!n.startsWith("L") || !n.endsWith(";")) {
				return false;
			}
			n = n.substring(1, n.length() - 1);
		}
		// The package is the text before the last dot and must match exactly, so
		// "java.util.ArrayList" passes, "java.util.concurrent.X" fails, and a class with no
		// package gives "" and fails.
		int dot = n.lastIndexOf('.');
		String pkg = dot < 0 ? "" : n.substring(0, dot);
		return pkg.equals("com.selvalia.taskmobile.entity")
				|| pkg.equals("java.lang") || pkg.equals("java.util");
	}

	/**
	 * Collects the non-empty title media names in question order, duplicates included; each
	 * becomes one step of the download loop.
	 */
	private ArrayList<String> getLoadPic(ArrayList<Question> questionTitleList) {
		ArrayList<String> path = new ArrayList<String>();
		for (Question question : questionTitleList) {
			if (question.getTitleMedia() != null
					&& !question.getTitleMedia().equals("")) {
				path.add(question.getTitleMedia());
			}
		}
		return path;
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the same confirm dialog instead of closing directly.
		exit();
	}

	@SuppressWarnings("static-access")
	private void exit() {

		// Confirming removes only the crash-recovery file and closes the screen; a draft written
		// by tempSave under TEMP_SAVE stays.
		new AlertDialog.Builder(mContext).setTitle("温馨提示")
				.setMessage("你确定放弃答题？放弃答题将不保存你的答题信息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delCrushAnswer();
						QuestionActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	private void settleAnimation() {
		// Called before questionNO is increased, so +2 shows the next page's one-based number:
		// questionNO 0 shows "2".
		currentNO.setText(String.valueOf(questionNO + 2));
	}

	private SaveQuestionAnswer saveAnswer(String qId) {
		// Blank entry used to keep the answer list aligned with question positions; every field is
		// "" and not null, since other code calls equals on them.
		SaveQuestionAnswer sqa = new SaveQuestionAnswer();
		sqa.setqId(qId);
		sqa.setImage("");
		sqa.setOtherAnswer("");
		sqa.setAnswer("");
		sqa.setType("");
		return sqa;
	}
	/** 保存一个题目的回答情况 */
	private SaveQuestionAnswer saveAnswer(String qId, String answer) {
		SaveQuestionAnswer sqa = new SaveQuestionAnswer();
		sqa.setqId(qId);
		sqa.setImage("");
		sqa.setOtherAnswer("");
		sqa.setAnswer(answer);
		sqa.setType("");
		return sqa;
	}

	/** 保存一个题目的回答情况 */
	private SaveQuestionAnswer saveImageAnswer(String qId, String answer, String image) {
		// Entry for photo pages; answer holds the description and image the ";"-joined picture
		// names.
		SaveQuestionAnswer sqa = new SaveQuestionAnswer();
		sqa.setqId(qId);
		sqa.setAnswer(answer);
		sqa.setImage(image);
		sqa.setOtherAnswer("");
		sqa.setType("");
		return sqa;
	}

	/** 保存一个题目的回答情况 */
	private SaveQuestionAnswer saveAnswer(String qId, String answer, String image, String otherAnswer) {
		SaveQuestionAnswer sqa = new SaveQuestionAnswer();
		sqa.setqId(qId);
		sqa.setAnswer(answer);
		sqa.setImage(image);
		sqa.setOtherAnswer(otherAnswer);
		sqa.setType("");
		return sqa;
	}

	/** 保存一个题目的回答情况 */
	private SaveQuestionAnswer saveAnswer(String qId, String answer, String image, String otherAnswer, String type) {
		// The type marks media entries: "5" for audio and "6" for video in this file.
		SaveQuestionAnswer sqa = new SaveQuestionAnswer();
		sqa.setqId(qId);
		sqa.setAnswer(answer);
		sqa.setImage(image);
		sqa.setOtherAnswer(otherAnswer);
		sqa.setType(type);
		return sqa;
	}

	private String convertJSON(AllSaveQuestionAnswer allSaveQuestionAnswer) {
		Gson gson = new Gson();
		String all = gson.toJson(allSaveQuestionAnswer,
				allSaveQuestionAnswer.getClass());
		// Wraps the Gson output under an unquoted key, for example {retData:{...}}; this string is
		// what submitNow posts.
		all = "{retData:" + all + "}";
		return all;
	}

    // 按当前题型保存答案，然后跳到下一题，或提示必答题未作答
    public void next(int num) {
        // num is the page being entered, so num - 1 is the page being left and is read at
        // questionNO. The commit and save buttons call next(questionNO + 1) to save the current
        // page without a page change.
        View viewNew = list.get(num - 1);
        int aaa = (Integer) list.get(num - 1).getTag();

        switch (aaa) {
            case 5:// 单选题
                RadioGroup fiveTaskRadioGroup = (RadioGroup) viewNew.findViewById(R.id.fiveTaskRadioGroup);
                EditText otherAnswer = (EditText) viewNew
                        .findViewById(R.id.otherAnswer);
                // Options are separated by "`" and the "other" radio has an id equal to the option
                // count: options "A`B`C" give 3, so checked id 3 stores the other text instead of
                // an id.
                String[] str = tasks.get(questionNO).getOptionValue()
                        .split("`");
                // -1 means no radio is checked.
                int checkedId = fiveTaskRadioGroup.getCheckedRadioButtonId();
                String answer;
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (checkedId != -1) {

                        if (checkedId == str.length) {
                            answer = otherAnswer.getText().toString();
                            // isBuilt decides between overwriting the existing entry for this page
                            // and appending a new one.
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer("");
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setOtherAnswer(
                                        answer);
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(), "",
                                                "", answer));
                                showNextQuestion();
                            }
                        } else {
                            answer = String.valueOf(checkedId);
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(answer);
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setOtherAnswer("");
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                answer));
                                showNextQuestion();
                            }
                        }
                        endTaskNoAnswer = false;
                    } else {
                        // A blank entry is pushed first so the answer list stays aligned with
                        // question positions while the page is held.
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        // When upStatus is "0" the increment is undone and questionNO stays put.
                        // For any other status it moves on by one; the pager's return to this page
                        // steps it back, as the end-task and save buttons do when no page moves.
                        questionNO++;
                        // The end-task buttons rely on the same bookkeeping as a page change:
                        // their handlers step questionNO back when no page moved.
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        // Returning the pager to the page left makes the listener treat the change
                        // as a backward move.
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();

                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        // Optional single choice: nothing checked clears both fields, other stores
                        // the text, and a normal option stores its id.
                        if (checkedId == -1) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer("");
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setOtherAnswer("");
                        } else if (checkedId == str.length) {
                            answer = otherAnswer.getText().toString();
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer("");
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setOtherAnswer(answer);
                        } else {
                            answer = String.valueOf(checkedId);
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(answer);
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setOtherAnswer("");
                        }
                        showNextQuestion();
                    } else {// 该题尚未添加答案，直接add
                        if (checkedId != -1) {
                            if (checkedId == str.length) {
                                answer = otherAnswer.getText().toString();
                                allSaveQuestionAnswer.getAnswers()
                                        .add(saveAnswer(tasks.get(questionNO).getId(), "",
                                                "", answer));
                            } else {
                                answer = String.valueOf(checkedId);
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                answer));
                            }
                        } else {
                            // 非必答题未做，直接添加空白QuestionAnswer
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        showNextQuestion();
                    }
                }
                break;
            case 7:// 多选判断题
                LinearLayout layout = (LinearLayout) viewNew
                        .findViewById(R.id.sevenTaskContent);
                // values is indexed by the child's position, so option order must match the order
                // of checkboxes in the layout.
                String[] values = tasks.get(questionNO).getOptionValue()
                        .split("`");
                List<String> checkedValues = new ArrayList<String>();
                List<Integer> checkedValuesNO = new ArrayList<Integer>();
                List<String> checkedValuesOther = new ArrayList<String>();
                int childSum1 = layout.getChildCount();
                int i;

                for (i = 0; i < childSum1; i++) {
                    View child = layout.getChildAt(i);
                    // The other row is a layout holding its own checkbox and field; its checked
                    // text is collected separately as the other answer.
                    if (child instanceof CheckBox) {
                        if (((CheckBox) child).isChecked()) {
                            checkedValues.add(values[i]);
                            checkedValuesNO.add(child.getId());
                        }
                    } else{
                        EditText editTextPlus = (EditText) child.findViewById(R.id.editTextPlus);
                        CheckBox checkPlus = (CheckBox)child.findViewById(R.id.checkBoxPlus);

                        if (checkPlus.isChecked()) {
                            checkedValues.add(editTextPlus.getText().toString()
                                    .trim());
                            checkedValuesOther.add(editTextPlus.getText()
                                    .toString().trim());
                        }
                    }
                }

                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (!checkedValues.isEmpty()) {
                        int checkSum = 0;
                        // A maximum of 0 means no limit, written as 10000.
                        if (Integer.parseInt(tasks.get(questionNO)
                                .getMaxValue()) == 0) {
                            checkSum = 10000;
                        } else {
                            checkSum = Integer.parseInt(tasks.get(questionNO)
                                    .getMaxValue());
                        }
                        // Over the limit, for example three boxes with a maximum of 2, the page is
                        // held with a toast, like a missing answer.
                        if (checkedValues.size() <= checkSum) {

                            StringBuffer sb = new StringBuffer();
                            for (i = 0; i < checkedValues.size(); i++) {
                                if (i == (checkedValues.size() - 1)) {
                                    sb.append(checkedValues.get(i));
                                } else {
                                    sb.append(checkedValues.get(i) + ",");
                                }
                            }

                            StringBuffer sb1answer = new StringBuffer();
                            // Checkbox ids are joined with commas, so ids 1 and 3 are saved as
                            // "1,3", and checked other texts likewise go into the other answer.
                            for (i = 0; i < checkedValuesNO.size(); i++) {
                                if (i == (checkedValuesNO.size() - 1)) {
                                    sb1answer.append(checkedValuesNO.get(i));
                                } else {
                                    sb1answer.append(checkedValuesNO.get(i)
                                            + ",");
                                }
                            }

                            StringBuffer sb1otherAnswer = new StringBuffer();
                            for (i = 0; i < checkedValuesOther.size(); i++) {
                                if (i == (checkedValuesOther.size() - 1)) {
                                    sb1otherAnswer.append(checkedValuesOther
                                            .get(i));
                                } else {
                                    sb1otherAnswer.append(checkedValuesOther
                                            .get(i) + ",");
                                }
                            }



                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(sb1answer.toString());
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setOtherAnswer(sb1otherAnswer.toString());
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                sb1answer.toString(), "", sb1otherAnswer.toString()));
                                showNextQuestion();
                            }

                        } else {
                            Tools.getToast(
                                    mContext,
                                    "最多只能选" + tasks.get(questionNO).getMaxValue()
                                            + "个", Toast.LENGTH_SHORT).show();
                            // held like a missing answer: a blank entry keeps the index, and the page
                            // change below steps questionNO back
                            if (!isBuilt()) allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
                            if (!upStatus.equals("0")) questionNO++;
                            questionViewPager.setCurrentItem(num - 1, true);
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    // An optional multi-choice page with nothing checked saves empty answer and
                    // other fields.
                    if (!checkedValues.isEmpty()) {
                        int checkSum = 0;
                        if (Integer.parseInt(tasks.get(questionNO)
                                .getMaxValue()) == 0) {
                            checkSum = 10000;
                        } else {
                            checkSum = Integer.parseInt(tasks.get(questionNO)
                                    .getMaxValue());
                        }

                        if (checkedValues.size() <= checkSum) {
                            StringBuffer sb = new StringBuffer();
                            for (i = 0; i < checkedValues.size(); i++) {
                                if (i == (checkedValues.size() - 1)) {
                                    sb.append(checkedValues.get(i));
                                } else {
                                    sb.append(checkedValues.get(i) + ",");
                                }
                            }

                            StringBuffer sb1answer = new StringBuffer();
                            for (i = 0; i < checkedValuesNO.size(); i++) {
                                if (i == (checkedValuesNO.size() - 1)) {
                                    sb1answer.append(checkedValuesNO.get(i));
                                } else {
                                    sb1answer.append(checkedValuesNO.get(i)
                                            + ",");
                                }
                            }
                            StringBuffer sb1otherAnswer = new StringBuffer();
                            for (i = 0; i < checkedValuesOther.size(); i++) {
                                if (i == (checkedValuesOther.size() - 1)) {
                                    sb1otherAnswer.append(checkedValuesOther
                                            .get(i));
                                } else {
                                    sb1otherAnswer.append(checkedValuesOther
                                            .get(i) + ",");
                                }
                            }
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(sb1answer.toString());
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setOtherAnswer(sb1otherAnswer.toString());
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                sb1answer.toString(), "", sb1otherAnswer.toString()));
                                showNextQuestion();
                            }
                        } else {
                            Tools.getToast(
                                    mContext,
                                    "最多只能选" + tasks.get(questionNO).getMaxValue()
                                            + "个", Toast.LENGTH_SHORT).show();
                            // held like a missing answer: a blank entry keeps the index, and the page
                            // change below steps questionNO back
                            if (!isBuilt()) allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
                            if (!upStatus.equals("0")) questionNO++;
                            questionViewPager.setCurrentItem(num - 1, true);
                        }
                    } else {
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer("");
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setOtherAnswer("");
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId(),
                                            "", "", ""));
                            showNextQuestion();
                        }
                    }
                }
                break;
            case 2:// 问答题
                EditText secondTaskEdit = (EditText) viewNew
                        .findViewById(R.id.secondTaskEdit);
                // A required text page needs non-blank text after trimming; the trimmed text is
                // what is saved.
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (!secondTaskEdit.getText().toString().trim()
                            .equals("")) {
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    secondTaskEdit.getText().toString()
                                            .trim());
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            secondTaskEdit.getText()
                                                    .toString().trim()));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                secondTaskEdit.getText().toString().trim());
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        secondTaskEdit.getText().toString()
                                                .trim()));
                        showNextQuestion();
                    }
                }
                break;
            // The three fields are saved joined by "`", then a non-blank check is made.
            case 1:// 单行输入匹配（字母、数字、单位）
                EditText firstTaskNumberContent = (EditText) viewNew
                        .findViewById(R.id.firstTaskNumberContent);
                EditText secondTaskNumberContent = (EditText) viewNew
                        .findViewById(R.id.secondTaskNumberContent);
                EditText thirdTaskNumberContent = (EditText) viewNew
                        .findViewById(R.id.thirdTaskNumberContent);
                // The three fields are trimmed and joined by "`", so "12", "cm" and an empty third
                // give "12`cm`", and three empties give "``".
                String numbers = firstTaskNumberContent.getText().toString().trim() + "`"
                        + secondTaskNumberContent.getText().toString().trim() + "`"
                        + thirdTaskNumberContent.getText().toString().trim();
                // Saved before the required check, so the entry exists even when the page is held;
                // a held page therefore only needs questionNO adjusted.
                if (isBuilt()) {
                    allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(numbers);
                } else {
                    allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), numbers));
                }
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    // The required check passes when at least one of the three fields is
                    // non-blank.
                    if (!(firstTaskNumberContent.getText().toString().trim()
                            .equals("")
                            && secondTaskNumberContent.getText().toString()
                            .trim().equals("") && thirdTaskNumberContent
                            .getText().toString().trim().equals(""))) {

                        showNextQuestion();
                        endTaskNoAnswer = false;
                    } else {
                        if (!upStatus.equals("0")) questionNO++;
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    showNextQuestion();
                }
                break;
            case 3:// 多行输入
                EditText thirdTaskContent = (EditText) viewNew
                        .findViewById(R.id.thirdTaskContent);
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (!thirdTaskContent.getText().toString().trim()
                            .equals("")) {
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    thirdTaskContent.getText().toString()
                                            .trim());
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            thirdTaskContent.getText()
                                                    .toString().trim()));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                thirdTaskContent.getText().toString().trim());
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        thirdTaskContent.getText().toString()
                                                .trim()));
                        showNextQuestion();
                    }
                }
                break;
            case 9:// 图片单选题
                RadioGroup imageTaskCheckRadioGroup = (RadioGroup) viewNew
                        .findViewById(R.id.imageTaskRadioGroup);
                // Image choice saves the checked radio id as text; an optional page with nothing
                // checked saves "-1", whereas case 5 saves "".
                int imageTaskCheckedId = imageTaskCheckRadioGroup
                        .getCheckedRadioButtonId();
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (imageTaskCheckedId != -1) {

                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    String.valueOf(imageTaskCheckedId));
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            String.valueOf(imageTaskCheckedId)));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                String.valueOf(imageTaskCheckedId));
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        String.valueOf(imageTaskCheckedId)));
                        showNextQuestion();
                    }
                }
                break;
            case 10://Video单选题
                RadioGroup videoTaskCheckRadioGroup = (RadioGroup) viewNew
                        .findViewById(R.id.videoTaskRadioGroup);
                // Video choice follows the same rules as image choice, including "-1" for an
                // optional page with nothing checked.
                int videoTaskCheckedId = videoTaskCheckRadioGroup
                        .getCheckedRadioButtonId();
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (videoTaskCheckedId != -1) {

                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    String.valueOf(videoTaskCheckedId));
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            String.valueOf(videoTaskCheckedId)));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                String.valueOf(videoTaskCheckedId));
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        String.valueOf(videoTaskCheckedId)));
                        showNextQuestion();
                    }
                }
                break;
            case 11:
                LinearLayout logoTaskLayout = (LinearLayout) viewNew
                        .findViewById(R.id.logoTaskContent);
                // Like multi-choice without the other row: only checked box ids are saved,
                // comma-separated.
                String[] logoTaskValues = tasks.get(questionNO).getOptionValue()
                        .split("`");
                List<String> logoTaskCheckedValues = new ArrayList<String>();
                List<Integer> logoTaskCheckedNO = new ArrayList<Integer>();
                int childSum = logoTaskLayout.getChildCount();

                for (i = 0; i < childSum; i++) {
                    View child = logoTaskLayout.getChildAt(i);
                    if (child instanceof CheckBox) {
                        if (((CheckBox) child).isChecked()) {
                            logoTaskCheckedValues.add(logoTaskValues[i]);
                            logoTaskCheckedNO.add(child.getId());
                        }
                    }
                }

                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (!logoTaskCheckedValues.isEmpty()) {
                        int checkSum = 0;
                        if (Integer.parseInt(tasks.get(questionNO)
                                .getMaxValue()) == 0) {
                            checkSum = 10000;
                        } else {
                            checkSum = Integer.parseInt(tasks.get(questionNO)
                                    .getMaxValue());
                        }
                        if (logoTaskCheckedValues.size() <= checkSum) {

                            StringBuffer sb = new StringBuffer();
                            for (i = 0; i < logoTaskCheckedValues.size(); i++) {
                                if (i == (logoTaskCheckedValues.size() - 1)) {
                                    sb.append(logoTaskCheckedValues.get(i));
                                } else {
                                    sb.append(logoTaskCheckedValues.get(i)
                                            + ",");
                                }
                            }

                            StringBuffer sb1 = new StringBuffer();
                            for (i = 0; i < logoTaskCheckedNO.size(); i++) {
                                if (i == (logoTaskCheckedNO.size() - 1)) {
                                    sb1.append(logoTaskCheckedNO.get(i));
                                } else {
                                    sb1.append(logoTaskCheckedNO.get(i) + ",");
                                }
                            }
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(sb1.toString());
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                String.valueOf(sb1.toString())));
                                showNextQuestion();
                            }
                        } else {
                            Tools.getToast(
                                    mContext,
                                    "最多只能选" + tasks.get(questionNO).getMaxValue()
                                            + "个", Toast.LENGTH_SHORT).show();
                            // held like a missing answer: a blank entry keeps the index, and the page
                            // change below steps questionNO back
                            if (!isBuilt()) allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
                            if (!upStatus.equals("0")) questionNO++;
                            questionViewPager.setCurrentItem(num - 1, true);
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (!logoTaskCheckedValues.isEmpty()) {
                        int checkSum = 0;
                        if (Integer.parseInt(tasks.get(questionNO)
                                .getMaxValue()) == 0) {
                            checkSum = 10000;
                        } else {
                            checkSum = Integer.parseInt(tasks.get(questionNO)
                                    .getMaxValue());
                        }

                        if (logoTaskCheckedValues.size() <= checkSum) {
                            StringBuffer sb = new StringBuffer();
                            for (i = 0; i < logoTaskCheckedValues.size(); i++) {
                                if (i == (logoTaskCheckedValues.size() - 1)) {
                                    sb.append(logoTaskCheckedValues.get(i));
                                } else {
                                    sb.append(logoTaskCheckedValues.get(i)
                                            + ",");
                                }
                            }

                            StringBuffer sb1 = new StringBuffer();
                            for (i = 0; i < logoTaskCheckedNO.size(); i++) {
                                if (i == (logoTaskCheckedNO.size() - 1)) {
                                    sb1.append(logoTaskCheckedNO.get(i));
                                } else {
                                    sb1.append(logoTaskCheckedNO.get(i) + ",");
                                }
                            }
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(sb1.toString());
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                String.valueOf(sb1.toString())));
                                showNextQuestion();
                            }
                        } else {
                            Tools.getToast(
                                    mContext,
                                    "最多只能选" + tasks.get(questionNO).getMaxValue()
                                            + "个", Toast.LENGTH_SHORT).show();
                            // held like a missing answer: a blank entry keeps the index, and the page
                            // change below steps questionNO back
                            if (!isBuilt()) allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
                            if (!upStatus.equals("0")) questionNO++;
                            questionViewPager.setCurrentItem(num - 1, true);
                        }
                    } else {
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer("");
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId(),
                                            "", "", ""));
                            showNextQuestion();
                        }
                    }
                }
                break;
            case 15:
                // Looks the description field up in the current page through questionNO rather
                // than through viewNew.
                EditText upload_photo_explain = (EditText) list.get(questionNO)
                        .findViewById(R.id.endTaskContent);
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    // With explain media "1" a required photo page needs both saved pictures and a
                    // description; otherwise saved pictures alone are enough. The pictures are
                    // written into the entry by onActivityResult, which creates it if needed.
                    if (tasks.get(questionNO).getExplainMedia().equals("1")) {
                        if (isBuilt()
                                && !allSaveQuestionAnswer.getAnswers()
                                .get(questionNO).getImage().equals("")
                                && !upload_photo_explain.getText().toString()
                                .equals("")) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    upload_photo_explain.getText().toString());
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        } else {
                            if (!isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId()));
                            }
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                    .show();
                            endTaskNoAnswer = true;
                        }
                    } else {
                        if (isBuilt()
                                && !allSaveQuestionAnswer.getAnswers()
                                .get(questionNO).getImage().equals("")) {
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        } else {
                            if (!isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId()));
                            }
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                    .show();
                            endTaskNoAnswer = true;
                        }
                    }
                } else {
                    // An optional photo page saves the description; a new entry starts with no
                    // pictures.
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                upload_photo_explain.getText().toString());
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveImageAnswer(tasks.get(questionNO).getId(),
                                        upload_photo_explain.getText()
                                                .toString(), ""));
                        showNextQuestion();
                    }
                }
                break;

            case 16:
                // The scan result is shown in this view by onActivityResult case 16, and the
                // trimmed text is what is saved.
                TextView twoCodeInfo = (TextView) viewNew.findViewById(R.id.twoCodeInfo);
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (!twoCodeInfo.getText().toString().trim().equals("")) {
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    twoCodeInfo.getText().toString()
                                            .trim());
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            twoCodeInfo.getText()
                                                    .toString().trim()));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                twoCodeInfo.getText().toString().trim());
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        twoCodeInfo.getText().toString()
                                                .trim()));
                        showNextQuestion();
                    }
                }

                break;

            // Audio answers are written by the record and pick handlers, so a required page passes
            // only when its entry already holds a non-empty answer; otherwise a blank entry is
            // pushed and the page held.
            case 17:
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (isBuilt()) {
                        if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().equals("")) {
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        }else{
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                    .show();
                            endTaskNoAnswer = true;
                        }

                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    // Optional audio only makes sure an entry exists for this page before moving
                    // on.
                    if (isBuilt()) {
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        showNextQuestion();
                    }
                }
                break;
            // Video pages follow the same rule: the answer is set in onActivityResult and only
            // checked here.
            case 18:
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (isBuilt()) {
                        if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().equals("")) {
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        }else{
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                    .show();
                            endTaskNoAnswer = true;
                        }

                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        showNextQuestion();
                    }
                }
                break;
            // Tag 19 pages follow the same rule as audio and video pages; the answer must already
            // be in the entry.
            case 19:
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (isBuilt()) {
                        if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().equals("")) {
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        }else{
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                    .show();
                            endTaskNoAnswer = true;
                        }

                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", Toast.LENGTH_SHORT)
                                .show();
                        endTaskNoAnswer = true;

                    }
                } else {
                    if (isBuilt()) {
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        showNextQuestion();
                    }
                }
                break;
            // Other tags save nothing and leave questionNO unchanged.
            default:
                break;
        }
    }

    /**
     * 判断当前题目在allSaveQuestionAnswer集合中是否已有答案条目：
     * 集合长度大于当前题号时返回true，可直接修改该条目；否则需要添加
     */
    private boolean isBuilt() {
        // Equivalent to size > questionNO: with 3 entries, questionNO 2 gives true and the entry
        // is overwritten, while questionNO 3 gives false and a new one is appended.
        return allSaveQuestionAnswer.getAnswers().size() >= questionNO
                && allSaveQuestionAnswer.getAnswers().size() != questionNO;
    }

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		// Every result is applied to the current page: its description text and thumbnail view are
		// looked up through questionNO before dispatching on requestCode.
		super.onActivityResult(requestCode, resultCode, data);
		final TextView upload_photo_descripe = (TextView) list.get(questionNO).findViewById(
				R.id.textview);
		final ImageView upload_photo = (ImageView) list.get(questionNO).findViewById(
				R.id.upload_photo);
		int uploadnumCount = 0;
		FileOutputStream outputstream = null;
		// an empty or "0" radio value falls back to compression level 3
		if ((radio == null) || (radio.equals(""))) {
			compress = 3;
		} else {
			if (radio.equals("0")) {
				compress = 3;
			} else {
				// Parsed as an integer; levels 1, 2 and 3 select the max, mid and min compression
				// constants, and any other number leaves picRatio at 0.
				compress = Integer.parseInt(radio);
			}
		}
		int picRatio = 0;
		if (compress == 1) {
			picRatio = Constant.maxcompress;
		} else if (compress == 2) {
			picRatio = Constant.midcompress;
		} else if (compress == 3) {
			picRatio = Constant.mincompress;
		}
		switch (requestCode) {
		case 10:
			if (data != null) {
				// The viewer returns the remaining picture names joined by ";"; an empty string
				// clears the page's pictures and restores the full uploadNum limit.
				if (data.getExtras().getString("image") != null) {
					if (data.getExtras().getString("image").equals("")) {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage((String) data.getExtras().getString("image"));
						upload_photo.setVisibility(View.GONE);
						photo_number = 0;
						int uploadnum;
						uploadnum = Integer.parseInt(tasks.get(questionNO).getUploadNum());
						uploadnumCount = uploadnum;
						limit_uploadimage_count = uploadnumCount;
						upload_photo_descripe.setText("单次最多可上传" + uploadnumCount + "张");
					} else {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setImage((String) data.getExtras().getString("image"));
						// The last remaining name gives the thumbnail and the count gives the
						// limit: "a;b" with uploadNum 4 shows 2 chosen and 2 left.
						String[] height = data.getExtras().getString("image").split(";");
						upload_photo.setVisibility(View.VISIBLE);
						try {
							Bitmap bt = ImageUtil.getImageThumbnail(
									Environment.getExternalStorageDirectory().getAbsolutePath()
											+ SysCons.CUT_PICTURES
											+ height[height.length - 1], Constant.thubWidth,
									Constant.thubHeight);
							upload_photo.setImageBitmap(bt);
							photo_number = height.length;
							int limit = Integer.parseInt(tasks.get(questionNO).getUploadNum())
									- photo_number;
							limit_uploadimage_count = limit;
							upload_photo_descripe.setText("已选择" + photo_number + "张,还可以上传"
									+ limit_uploadimage_count + "张");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case 1:
			Bitmap bmp = null;
			// The camera wrote to the temp file; processing runs only when that file exists, and
			// the result code is not checked.
			File tempfile1 = new File(tempImageDir, tempName);
			String takePhotoPath = new File(dcimDir, tempName).getAbsolutePath();
			Log.d("takePhotoPath", takePhotoPath);
			if (tempfile1.exists()) {
				try {
					takePictureTime = DateTime.getPicDate(currentTime);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = Constant.sampleSize;
					// Decoded with the sample size, then rotated by the EXIF degree so the saved
					// image is upright.
					bmp = BitmapFactory.decodeFile(tempfile1.getAbsolutePath(), opt);
					int degree = ImageUtil.readPictureDegree(tempfile1.getAbsolutePath());
					bmp = ImageUtil.rotaingImageView(degree, bmp);
					outputstream = new FileOutputStream(takePhotoPath);
					// First save: the rotated image is compressed at picRatio into the pictures
					// folder under the temp name.
					bmp.compress(Bitmap.CompressFormat.JPEG, picRatio, outputstream);
					// Portrait shots are cut to sWidth by sHeight, landscape and square ones to
					// hWidth by hHeith.
					if (bmp.getWidth() < bmp.getHeight()) {
						bmp = ThumbnailUtils.extractThumbnail(bmp, Constant.sWidth,
								Constant.sHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						// The watermark includes the location when known, otherwise only the
						// capture time; it is written over takePhotoPath.
						if ((userInfo.getMyLocationDesc() != null)
								&& (!userInfo.getMyLocationDesc().equals(""))) {
							locations = userInfo.getMyLocationDesc();
							ImageUtil.createWaterBitmap(bmp, takePhotoPath, "",
									locations, takePictureTime, picRatio);
						} else {
							ImageUtil.createWaterBitmap1(bmp, takePhotoPath, "",
									takePictureTime, picRatio);
						}
						ImageUtil.galleryAddPic(this, takePhotoPath);
						// The watermarked picture is copied into CUT_PICTURES, which is where
						// UploadTask reads pictures from.
						Tools.copy(takePhotoPath, Environment.getExternalStorageDirectory()
								.getAbsolutePath() + SysCons.CUT_PICTURES
								+ takePhotoPath
										.substring(takePhotoPath.lastIndexOf("/") + 1));
						if (bmp.isRecycled() == false) {
							bmp.recycle();
						}
					} else {
						bmp = ThumbnailUtils.extractThumbnail(bmp, Constant.hWidth,
								Constant.hHeith, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						if ((userInfo.getMyLocationDesc() != null)
								&& (!userInfo.getMyLocationDesc().equals(""))) {
							locations = userInfo.getMyLocationDesc();
							ImageUtil.createWaterBitmap(bmp, takePhotoPath, "",
									locations, takePictureTime, picRatio);
						} else {
							ImageUtil.createWaterBitmap1(bmp, takePhotoPath, "",
									takePictureTime, picRatio);
						}
						ImageUtil.galleryAddPic(this, takePhotoPath);
						Tools.copy(takePhotoPath, Environment.getExternalStorageDirectory()
								.getAbsolutePath() + SysCons.CUT_PICTURES
								+ takePhotoPath
										.substring(takePhotoPath.lastIndexOf("/") + 1));
						if (bmp.isRecycled() == false) {
							bmp.recycle();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (outputstream != null) {
						try {
							outputstream.flush();
							outputstream.close();
							outputstream = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				photo_number += 1;
				limit_uploadimage_count -= 1;
				upload_photo_descripe.setText("已选择" + (photo_number)
						+ "张还可以上传" + limit_uploadimage_count + "张");
				upload_photo.setVisibility(View.VISIBLE);
				// The new name is appended with ";", so "a.jpg" plus "b.jpg" becomes
				// "a.jpg;b.jpg"; a page without an entry gets a new one with an empty description.
				if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
						&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
					if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage().equals("")) {
						String image = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.getImage();
						((SaveQuestionAnswer) allSaveQuestionAnswer
								.getAnswers()
								.get(questionNO))
								.setImage(
										image
												+ ";"
												+ takePhotoPath.substring(takePhotoPath
														.lastIndexOf("/") + 1));
					} else {
						((SaveQuestionAnswer) allSaveQuestionAnswer
								.getAnswers()
								.get(questionNO))
								.setImage(
										takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
					}
				} else {
					allSaveQuestionAnswer.getAnswers().add(
							saveImageAnswer(
									tasks.get(questionNO).getId(),
									"",
									takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1)));
				}
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = Constant.sampleSize;
					bmp = BitmapFactory.decodeFile(tempfile1.getAbsolutePath(), opt);
					int degree = ImageUtil.readPictureDegree(tempfile1.getAbsolutePath());
					bmp = ImageUtil.rotaingImageView(degree, bmp);
					// The thumbnail shown on the page is taken from the copy in CUT_PICTURES.
					bmp = ImageUtil.getImageThumbnail(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + SysCons.CUT_PICTURES
							+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
							Constant.thubWidth, Constant.thubHeight);

					upload_photo.setImageBitmap(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// The temp capture file is deleted whether or not processing ran.
			FileUtils.deleteTempFile(tempfile1.getAbsolutePath());
			break;
		case 2:
			if (data != null) {
				// The gallery picker returns the chosen paths and their count; the counts are
				// updated before any file is processed.
				img_path_list = data.getStringArrayListExtra("img_path_list");
				select_image_count = data.getIntExtra("image_count", 0);
				photo_number += select_image_count;
				limit_uploadimage_count -= select_image_count;
				cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ SysCons.CUT_PICTURES;
				if (select_image_count == 0) {
					upload_photo_descripe.setText("单次最多可上传" + limit_uploadimage_count + "张");
				} else {
					upload_photo_descripe.setText("已选择" + photo_number + "张,还可以上传"
							+ limit_uploadimage_count + "张");
				}
				if (img_path_list.size() > 0) {
					String iPath = "";
					for (int i = 0; i < img_path_list.size(); i++) {
						iPath = img_path_list.get(i);
						// After the subtraction a negative limit skips every picture: with a limit
						// of 2, picking 3 gives -1 and nothing is saved, while picking 2 gives 0
						// and all are processed.
						if (limit_uploadimage_count > -1) {
							modifyPictureName = DateTime.getGalleryPictureDate();
							File cutfile = new File(cutDir + modifyPictureName);
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inSampleSize = Constant.sampleSize;
							Bitmap btmp = BitmapFactory.decodeFile(iPath, opt);
							Bitmap cacheImage = null;
							// Width greater than height is treated as landscape; square images go
							// to the portrait branch.
							if (btmp.getWidth() > btmp.getHeight()) {
								// A sampled size of exactly 100 by 60 is copied without cropping;
								// a file already inside CUT_PICTURES keeps its own name instead of
								// being re-encoded.
								if ((btmp.getWidth() == 100) && (btmp.getHeight() == 60)) {
									String picturename = "";
									cacheImage = BitmapFactory.decodeFile(iPath);
									try {
										if (!iPath.contains(Environment
												.getExternalStorageDirectory().getAbsolutePath()
												+ SysCons.CUT_PICTURES)) {
											outputstream = new FileOutputStream(cutfile
													.getAbsoluteFile());
											cacheImage.compress(Bitmap.CompressFormat.JPEG,
													picRatio, outputstream);
											picturename = cutfile
													.getAbsoluteFile()
													.toString()
													.substring(
															cutfile.getAbsoluteFile().toString()
																	.lastIndexOf("/") + 1);
											outputstream.flush();
											outputstream.close();
										} else {
											picturename = iPath.substring(iPath.lastIndexOf("/") + 1);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Same append rule as the camera path: names are joined with
									// ";" into the current page's entry, or a new entry is added.
									if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
											&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
										if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
												.getImage().equals("")) {
											String image = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers()
													.get(questionNO)).getImage();
											((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
													.setImage(image + ";" + picturename);
										} else {
											((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
													.setImage(picturename);
										}
									} else {
										allSaveQuestionAnswer.getAnswers().add(
												saveImageAnswer(tasks.get(questionNO).getId(), "",
														picturename));
									}
									upload_photo.setVisibility(View.VISIBLE);
									cacheImage = ImageUtil.getImageThumbnail(iPath,
											Constant.thubWidth, Constant.thubHeight);
									upload_photo.setImageBitmap(cacheImage);
								} else {
									try {
										// Other landscape images are decoded at full size and
										// then cut to hWidth by hHeith.
										cacheImage = ThumbnailUtils.extractThumbnail(
												BitmapFactory.decodeFile(iPath), Constant.hWidth,
												Constant.hHeith,
												ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
										outputstream = new FileOutputStream(cutfile
												.getAbsoluteFile());
										cacheImage.compress(Bitmap.CompressFormat.JPEG, picRatio,
												outputstream);
										outputstream.flush();
										outputstream.close();
										if (cacheImage.isRecycled() == false) {
											cacheImage.recycle();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The stored name is the file name after the last "/" of the
									// new file in cutDir.
									String picturename = cutfile
											.getAbsolutePath()
											.substring(
													cutfile.getAbsoluteFile().toString()
															.lastIndexOf("/") + 1);
									if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
											&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
										if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
												.getImage().equals("")) {
											String image = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers()
													.get(questionNO)).getImage();
											((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
													.setImage(image + ";" + picturename);
										} else {
											((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
													.setImage(picturename);
										}
									} else {
										allSaveQuestionAnswer.getAnswers().add(
												saveImageAnswer(tasks.get(questionNO).getId(), "",
														picturename));
									}
									upload_photo.setVisibility(View.VISIBLE);
									cacheImage = ImageUtil
											.getImageThumbnail(Environment
													.getExternalStorageDirectory()
													.getAbsolutePath()
													+ SysCons.CUT_PICTURES
													+ picturename, Constant.thubWidth,
													Constant.thubHeight);
									upload_photo.setImageBitmap(cacheImage);
								}
							} else {
								// A sampled size of exactly 60 by 100 is copied without cropping;
								// other portrait and square images are cut to sWidth by sHeight.
								if ((btmp.getWidth() == 60) && (btmp.getHeight() == 100)) {
									String picturename = "";
									cacheImage = BitmapFactory.decodeFile(iPath);
									try {
										if (!iPath.contains(Environment
												.getExternalStorageDirectory().getAbsolutePath()
												+ SysCons.CUT_PICTURES)) {
											outputstream = new FileOutputStream(cutfile
													.getAbsoluteFile());
											cacheImage.compress(Bitmap.CompressFormat.JPEG,
													picRatio, outputstream);
											picturename = cutfile
													.getAbsoluteFile()
													.toString()
													.substring(
															cutfile.getAbsoluteFile().toString()
																	.lastIndexOf("/") + 1);
											outputstream.flush();
											outputstream.close();
										} else {
											picturename = iPath.substring(iPath.lastIndexOf("/") + 1);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
											&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
										if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
												.getImage().equals("")) {
											String image = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers()
													.get(questionNO)).getImage();
											((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
													.setImage(image + ";" + picturename);
										} else {
											((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
													.setImage(picturename);
										}
									} else {
										allSaveQuestionAnswer.getAnswers().add(
												saveImageAnswer(tasks.get(questionNO).getId(), "",
														picturename));
									}
									upload_photo.setVisibility(View.VISIBLE);
									cacheImage = ImageUtil.getImageThumbnail(iPath,
											Constant.thubWidth, Constant.thubHeight);
									upload_photo.setImageBitmap(cacheImage);
								} else {
									try {
										cacheImage = ThumbnailUtils.extractThumbnail(
												BitmapFactory.decodeFile(iPath), Constant.sWidth,
												Constant.sHeight,
												ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
										outputstream = new FileOutputStream(cutfile
												.getAbsoluteFile());
										cacheImage.compress(Bitmap.CompressFormat.JPEG, picRatio,
												outputstream);
										outputstream.flush();
										outputstream.close();
										if (cacheImage.isRecycled() == false) {
											cacheImage.recycle();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									String picturename = cutfile
											.getAbsolutePath()
											.substring(
													cutfile.getAbsoluteFile().toString()
															.lastIndexOf("/") + 1);
									if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
											&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
										if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
												.getImage().equals("")) {
											String image = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers()
													.get(questionNO)).getImage();
											((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
													.setImage(image + ";" + picturename);
										} else {
											((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
													.setImage(picturename);
										}
									} else {
										allSaveQuestionAnswer.getAnswers().add(
												saveImageAnswer(tasks.get(questionNO).getId(), "",
														picturename));
									}
									upload_photo.setVisibility(View.VISIBLE);
									cacheImage = ImageUtil
											.getImageThumbnail(Environment
													.getExternalStorageDirectory()
													.getAbsolutePath()
													+ SysCons.CUT_PICTURES
													+ picturename, Constant.thubWidth,
													Constant.thubHeight);
									upload_photo.setImageBitmap(cacheImage);

								}
							}
						}
					}
				}
			}
			break;
		case 16:
			if (data != null) {
				// Shows the scanned text, then compares it with the question's expected value; a
				// mismatch offers a rescan or clears the text, while an empty expected value
				// accepts anything.
				String content = data.getExtras().getString("content");
				TextView twoCodeInfo = (TextView) list.get(questionNO).findViewById(R.id.twoCodeInfo);
				twoCodeInfo.setText(content);
				Log.d("@@@@@@@@@@@@@@@@@@@@@@@@@", String.valueOf(tasks.get(questionNO).getOptionValue()));
				if (tasks.get(questionNO).getOptionValue() != null
						&& !tasks.get(questionNO).getOptionValue().equals("")
						&& !content.equals(tasks.get(questionNO).getOptionValue())) {
					new AlertDialog.Builder(QuestionActivity.this)
							.setTitle("警告")
							.setMessage("您扫描到的二维码信息有误，请重新扫描")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Intent intent;
											if (android.os.Build.VERSION.SDK_INT >= 14) {
												intent = new Intent(mContext,
														CaptureActivity.class);
												startActivityForResult(intent, 16);
											} else {
												intent = new Intent(mContext,
														CaptureActivity2.class);
												startActivityForResult(intent, 16);
											}

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											twoCodeInfo.setText("");
										}
									}).show();
				}
			}
			break;
		case 17:
			if (data != null) {
				ImageView audioplay = (ImageView) list.get(questionNO).findViewById(R.id.audioPlay);
				audioplay.setVisibility(View.VISIBLE);
				Uri uri = data.getData();
				// The MediaStore DATA column gives the file path of the picked item.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null,
						null);
				if (actualimagecursor != null) {
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					record_path = actualimagecursor.getString(actual_image_column_index);
				} else {
					record_path = uri.toString().substring(7);
				}
				audioFile = SysCons.ARECORD_DIR;
				myRecAudioFile = new File(audioFile);
				if (!myRecAudioFile.exists()) {
					myRecAudioFile.mkdirs();
				}
				try {
					// A file already under "/taskMobile/sounds/" is not copied again; any other
					// file is copied into ARECORD_DIR under its own name.
					if (!record_path.contains("/taskMobile/sounds/")) {
						Tools.copy(
								record_path,
								SysCons.ARECORD_DIR
										+ record_path.substring(record_path.lastIndexOf("/") + 1));
					}
					myRecAudioFile = new File(SysCons.ARECORD_DIR,
							record_path.substring(record_path.lastIndexOf("/") + 1));
					if (!myRecAudioFile.exists()) {
						myRecAudioFile.createNewFile();
					}
					// Only the bare name is stored, because UploadTask looks audio files up in
					// ARECORD_DIR; a new entry is typed "5".
					if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
							&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
						((SaveQuestionAnswer) allSaveQuestionAnswer
								.getAnswers()
								.get(questionNO))
								.setAnswer(
										myRecAudioFile
												.getAbsolutePath()
												.toString()
												.substring(
														myRecAudioFile.getAbsoluteFile().toString()
																.lastIndexOf("/") + 1));
					} else {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(
										tasks.get(questionNO).getId(),
										myRecAudioFile
												.getAbsolutePath()
												.toString()
												.substring(
														myRecAudioFile.getAbsoluteFile().toString()
																.lastIndexOf("/") + 1), "", "",
										"5"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		case 18:
			if (data != null) {
				// Follows the audio branch, but with the video folder, a "/taskMobile/video/"
				// check and type "6".
				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				videoplay.setVisibility(View.VISIBLE);
				Uri uri = data.getData();

				String[] proj = { MediaStore.Images.Media.DATA };

				Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null,
						null);

				// As in the audio branch, a URI without a media row gives the file path itself.
				String video_path;
				if (actualimagecursor != null) {
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					actualimagecursor.moveToFirst();

					video_path = actualimagecursor.getString(actual_image_column_index);
				} else {
					video_path = uri.toString().substring(7);
				}
				videoFile = SysCons.VIDEO_DIR;
				out = new File(videoFile);
				if (!out.exists()) {
					out.mkdirs();
				}
				try {
					// A video already in VIDEO_DIR is not copied onto itself; any other is copied
					// there.
					if (!video_path.contains("/taskMobile/video/")) {
						Tools.copy(
								video_path,
								SysCons.VIDEO_DIR
										+ video_path.substring(video_path.lastIndexOf("/") + 1));
					}
					// out is pointed at the copy so the play button opens the file in VIDEO_DIR.
					out = new File(SysCons.VIDEO_DIR, video_path.substring(video_path
							.lastIndexOf("/") + 1));
					if (!out.exists()) {
						out.createNewFile();
					}
					if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
							&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
						((SaveQuestionAnswer) allSaveQuestionAnswer
								.getAnswers()
								.get(questionNO))
								.setAnswer(
										out.getAbsolutePath()
												.toString()
												.substring(
														out.getAbsoluteFile().toString()
																.lastIndexOf("/") + 1));
					} else {
						allSaveQuestionAnswer
								.getAnswers()
								.add(saveAnswer(
										tasks.get(questionNO).getId(),
										out.getAbsolutePath().toString()
												.substring(
														out.getAbsoluteFile().toString()
																.lastIndexOf("/") + 1), "", "", "6"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 19:
			// Camera video from the inline intent; only RESULT_OK is handled.
			if (resultCode == RESULT_OK) {
				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				videoplay.setVisibility(View.VISIBLE);
				isonClickVideo = true;
				try {
					InputStream in = null;
					OutputStream stream = null;
					AssetFileDescriptor assetFileDescriptor = null;
					// The recorded video is streamed from the returned URI through the
					// ContentResolver into VIDEO_DIR in 100 KB chunks.
					assetFileDescriptor = this.getContentResolver().openAssetFileDescriptor(
							data.getData(), "r");
					in = assetFileDescriptor.createInputStream();
					out = new File(SysCons.VIDEO_DIR);
					if (!out.exists()) {
						out.mkdirs();
					}
					// The copy is named by the current time in milliseconds plus ".mp4".
					File tmpFile = new File(SysCons.VIDEO_DIR, new Date().getTime() + ".mp4");
					if (!tmpFile.exists()) {
						tmpFile.createNewFile();
					}
					stream = new FileOutputStream(tmpFile);
					byte[] buf = new byte[1024 * 100];
					int len;
					while ((len = in.read(buf)) > 0) {
						stream.write(buf, 0, len);
					}
					out = new File(SysCons.VIDEO_DIR, tmpFile
							.getAbsolutePath()
							.toString()
							.substring(
									tmpFile.getAbsoluteFile().toString().lastIndexOf("/") + 1));
					if (!out.exists()) {
						out.createNewFile();
					}
					in.close();
					stream.close();
					// Stores the copy's bare name; a new entry is typed "6".
					if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
							&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
						((SaveQuestionAnswer) allSaveQuestionAnswer
								.getAnswers()
								.get(questionNO))
								.setAnswer(
										out.getAbsolutePath()
												.toString()
												.substring(
														out.getAbsoluteFile().toString()
																.lastIndexOf("/") + 1));
					} else {
						allSaveQuestionAnswer
								.getAnswers()
								.add(saveAnswer(
										tasks.get(questionNO).getId(),
										out.getAbsolutePath().toString()
												.substring(
														out.getAbsoluteFile().toString()
																.lastIndexOf("/") + 1), "", "", "6"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 20:
			// Same copy as request 19, for the capture started by doTakeVideo.
			if (resultCode == RESULT_OK) {
				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				videoplay.setVisibility(View.VISIBLE);
				isonClickVideo = true;
				try {
					InputStream in = null;
					OutputStream stream = null;
					AssetFileDescriptor assetFileDescriptor = null;
					assetFileDescriptor = this.getContentResolver().openAssetFileDescriptor(
							data.getData(), "r");
					in = assetFileDescriptor.createInputStream();
					out = new File(SysCons.VIDEO_DIR);
					if (!out.exists()) {
						out.mkdirs();
					}
					File tmpFile = new File(SysCons.VIDEO_DIR, new Date().getTime() + ".mp4");
					if (!tmpFile.exists()) {
						tmpFile.createNewFile();
					}
					stream = new FileOutputStream(tmpFile);
					byte[] buf = new byte[1024 * 100];
					int len;
					while ((len = in.read(buf)) > 0) {
						stream.write(buf, 0, len);
					}
					out = new File(SysCons.VIDEO_DIR, tmpFile
							.getAbsolutePath()
							.toString()
							.substring(
									tmpFile.getAbsoluteFile().toString().lastIndexOf("/") + 1));
					if (!out.exists()) {
						out.createNewFile();
					}
					in.close();
					stream.close();
					// Unlike request 19, a new entry here is created without a type.
					if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
							&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
						((SaveQuestionAnswer) allSaveQuestionAnswer
								.getAnswers()
								.get(questionNO))
								.setAnswer(
										out.getAbsolutePath()
												.toString()
												.substring(
														out.getAbsoluteFile().toString()
																.lastIndexOf("/") + 1));
					} else {
						allSaveQuestionAnswer
								.getAnswers()
								.add(saveAnswer(
										tasks.get(questionNO).getId(),
										out.getAbsolutePath().toString()
												.substring(
														out.getAbsoluteFile().toString()
																.lastIndexOf("/") + 1)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Advances questionNO by one and updates the counter first; on the last question nothing
	 * changes, which lets the end buttons save the last page without moving. With 5 questions,
	 * questionNO 3 becomes 4 and the end-task buttons appear.
	 */
	private void showNextQuestion() {

		// nothing to do on the last question
		if (questionNO != tasks.size() - 1) {
			settleAnimation();

			if (questionNO == tasks.size() - 2) {
				questionNO++;
				// the last question is reached, show the end-of-task buttons
				endTaskButtonLayout.setVisibility(View.VISIBLE);
			} else {
				questionNO++;
			}
		}
	}

	/**
	 * Plays the given video file with an external player.
	 */
	public void videoShow(File vPath) {

		File file = new File(vPath.getAbsoluteFile().toString());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "video/*");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// All three buttons first call next(questionNO + 1) to save the current page as if leaving
		// it, then continue only when no required answer was missing.
		switch (v.getId()) {
		case R.id.endTaskQuickCommit:

			next(questionNO + 1);
			if (!endTaskNoAnswer) {
				uploadPicDialog.show();

				// Media to upload are found by each answer's position: type "3" questions list
				// pictures in the image field, "5" and "6" list files in the answer field, all
				// split by ";". With flag 1 nothing is queued again, since picList still holds the
				// unsent files.
				for (int i = 0; i < allSaveQuestionAnswer.getAnswers().size(); i++) {
					String question_id = allSaveQuestionAnswer.getAnswers().get(i).getqId();
					String questionType = tasks.get(i).getType();

					// picture question
					if (questionType.equals("3")) {
						if (!allSaveQuestionAnswer.getAnswers().get(i).getImage().equals("")) {
							for (int j = 0; j < allSaveQuestionAnswer.getAnswers().get(i).getImage().split(";").length; j++) {
								String picture_name = allSaveQuestionAnswer.getAnswers().get(i).getImage().split(";")[j];
								Log.i("pull", flag + "=========Picture Flag============");
								if (flag != 1)
									picList.add(new UpLoadPicture(picture_name, question_id, questionType));
							}
						}
					}
					// audio question
					else if (questionType.equals("5")) {
						if (!allSaveQuestionAnswer.getAnswers().get(i).getAnswer().equals("")) {
							for (int j = 0; j < allSaveQuestionAnswer.getAnswers().get(i).getAnswer().split(";").length; j++) {
								String audio_name = allSaveQuestionAnswer.getAnswers().get(i).getAnswer().split(";")[j];
								if (flag != 1)
									picList.add(new UpLoadPicture(audio_name, question_id, questionType));
							}
						}
					}
					
					else if (questionType.equals("6")) {// video question

						if (!allSaveQuestionAnswer.getAnswers().get(i).getAnswer().equals("")) {
							for (int j = 0; j < allSaveQuestionAnswer.getAnswers().get(i).getAnswer().split(";").length; j++) {
								String video_name = allSaveQuestionAnswer.getAnswers().get(i).getAnswer().split(";")[j];
								if (flag != 1)
									picList.add(new UpLoadPicture(video_name, question_id, questionType));
							}
						}
					}
				}

				// The upload log is rebuilt only on a first attempt, so a retry keeps the start
				// times and results already recorded.
				if (flag != 1) {
					initLogInfo(allSaveQuestionAnswer, picList);
				}
				// Uploads start with the head of the queue; each finished UploadTask starts the
				// next, and the last one calls submitNow.
				if (picList.size() > 0)
					new UploadTask().execute(picList.get(0).getQuestionId(), picList.get(0).getPicName(), picList.get(0).getQuestionType());
				else {// no files to upload, submit the answers directly
					submitNow();
					flag = 0;
				}

			} else if (!upStatus.equals("0")) {
				// Nothing moved the pager, so the increment next made for a held page is undone
				// here.
				questionNO--;
			}

			break;

		case R.id.endTaskLaterCommit:
			next(questionNO + 1);
			if (!endTaskNoAnswer) {

				// Later commits are stored under LATER_ANSWERS/<subTaskId>/<responseId>.dat with
				// the end time set, and the screen closes only when the write succeeded.
				String fileName = allSaveQuestionAnswer.getResponseId() + ".dat";

				allSaveQuestionAnswer.setEndTime(getTime());
				Log.d("\u8fd9\u662f\u7b54\u6848", convertJSON(allSaveQuestionAnswer));

				// store the answers locally to submit them later
				if (serialize(SysCons.LATER_ANSWERS, fileName, allSaveQuestionAnswer)) {
					Toast.makeText(mContext, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_LONG).show();

					finish();
				} else {
					Toast.makeText(mContext, "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_LONG).show();
				}
			} else if (!upStatus.equals("0")) {
				questionNO--;
			}

			break;

		case R.id.iv_save:
			next(questionNO + 1);
			if (!endTaskNoAnswer) {

				// Saves a draft that onCreate offers to resume next time; the screen closes only
				// when the write succeeded.
				if (tempSave()) {
					finish();
				} else {
					Toast.makeText(mContext, "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_LONG).show();
				}
			} else if (!upStatus.equals("0")) {
				questionNO--;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Saves the current answers as a draft; false if that failed.
	 */
	private boolean tempSave() {
		// The draft goes directly into TEMP_SAVE as <subTaskId>.dat, the name onCreate looks for.
		return serializeDraft(SysCons.TEMP_SAVE, subTaskId + ".dat", allSaveQuestionAnswer);
	}

	/**
	 * Deletes the answers kept for crash recovery.
	 */
	private void delCrushAnswer() {

		// Removes <storage>SAVE_ANSWERS_FOR_CRUSH/<subTaskId>.dat when present; called after a
		// successful submit and when the user gives up.
		String filePath = Environment.getExternalStorageDirectory().getPath();

		File file = new File(filePath + SysCons.SAVE_ANSWERS_FOR_CRUSH + "/" + subTaskId + ".dat");
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * Submits the answers to the server.
	 */
	private void submitNow() {

		// Posts the answer JSON as parameter "json"; on "100" the crash file is removed and the
		// upload log is sent next, while any other code or a network failure closes the dialog and
		// keeps the screen open.
		allSaveQuestionAnswer.setEndTime(getTime());
		Log.d("\u8fd9\u662f\u7b54\u6848\u5440", convertJSON(allSaveQuestionAnswer));

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json", convertJSON(allSaveQuestionAnswer));

		asyncHttpClient.post(SysCons.SAVE_TASK_ANSWERS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(content, RegisterJSON.class);
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					delCrushAnswer();

					// send the upload log
					String logString = gson.toJson(upLoadPictureLog, upLoadPictureLog.getClass());

					Log.i("pull", logString + "===========string==================");
					// The dialog stays up until the log request is answered, and that answer
					// closes the activity with result 1.
					sendUploadPicLog(logString);

				} else {
					uploadPicDialog.dismiss();
					Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				uploadPicDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			};
		});
	}

	/**
	 * Sends the upload log; the activity is closed either way, as the answers are already in.
	 */
	private void sendUploadPicLog(String logString) {
		// Posts the log as "crashInfo" with filename "uploadpiclog"; a failed request calls
		// onSuccess itself, so either way the dialog closes, result 1 is set and the activity
		// finishes.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("crashInfo", logString);
		params.put("filename", "uploadpiclog");
		client.post(SysCons.CRASH_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				uploadPicDialog.dismiss();
				Tools.getToast(mContext, "\u7b54\u6848\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
				Log.i("pull", "\u6210\u529f\u4e86\u5427===========string==================");
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				onSuccess(content);
			};
		});

	}

	/**
	 * Submits the answers of an uncompleted task.
	 */
	private void submitUncompletedNow() {

		// Posts the answers without uploading media or sending a log; on "100" the crash file is
		// removed and the activity finishes with result 1, and on another code only the message is
		// shown.
		allSaveQuestionAnswer.setEndTime(getTime());
		Log.d("\u8fd9\u662f\u7b54\u6848\u5440", convertJSON(allSaveQuestionAnswer));

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json", convertJSON(allSaveQuestionAnswer));
		asyncHttpClient.post(SysCons.SAVE_TASK_ANSWERS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(content, RegisterJSON.class);
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					uploadPicDialog.dismiss();
					delCrushAnswer();
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
				} else {
					Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(content);
			};

			@Override
			public void onFailure(Throwable error, String content) {
				uploadPicDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			};
		});
	}

	/**
	 * Timestamp text for the answer header, formatted by DateTime.getDate.
	 */
	private String getTime() {
		DateTime date = new DateTime();
		return date.getDate();
	}

	/**
	 * Writes the answers to a file in a per-task folder below the given path; false if that failed.
	 */
	private boolean serialize(String path, String fileName, AllSaveQuestionAnswer allSaveQuestionAnswer) {
		// Writes the answers to <storage>/<path>/<subTaskId>/<fileName>, creating the folders; any
		// file error gives false.
		try {

			String filePath = Environment.getExternalStorageDirectory().getPath();
			File dir = new File(filePath + File.separator + path + File.separator + subTaskId);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir.getAbsolutePath() + "/" + fileName);

			FileOutputStream fs = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			// The stream is closed only when writing succeeds; on an exception it stays open and
			// false is returned.
			os.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes the answers to a file directly below the given path; false if that failed.
	 */
	private boolean serializeDraft(String path, String fileName, AllSaveQuestionAnswer allSaveQuestionAnswer) {
		// Same as serialize without the sub-task folder: <storage>/<path>/<fileName>.
		try {

			String filePath = Environment.getExternalStorageDirectory().getPath();
			File dir = new File(filePath + File.separator + path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir.getAbsolutePath() + "/" + fileName);

			FileOutputStream fs = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			os.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return false;
	}

	private void takePicture(long currentTime) {

		// The camera needs external storage; without it only a warning toast is shown.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

			Toast.makeText(mContext, "\u8bf7\u68c0\u67e5\u60a8\u7684\u624b\u673a\u662f\u5426\u6709SD\u5361\u6216\u8005SD\u5361\u662f\u5426\u53ef\u7528", Toast.LENGTH_LONG).show();

		} else {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The temp name comes from the capture time, and case 1 rebuilds the same path from
			// tempImageDir and tempName.
			tempName = DateTime.getPhotoFileName(currentTime);

			tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH;

			File dir = new File(tempImageDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The pictures, cut pictures and temp folders are created before the camera starts,
			// since case 1 writes into them.
			dcimDir = SysCons.SAVE_PICTURES;

			File dicmDirFile = new File(dcimDir);
			if (!dicmDirFile.exists()) {
				dicmDirFile.mkdirs();
			}

			cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;

			File cutdir = new File(cutDir);
			if (!cutdir.exists()) {
				cutdir.mkdirs();
			}

			File file = new File(tempImageDir, tempName);

			// open the camera only while the picture limit is not reached
			if (limit_uploadimage_count > 0) {
				Uri uri = Uri.fromFile(file);

				intent.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the full image to the temp file, which case
				// 1 reads instead of the returned data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.picture_limit), Toast.LENGTH_LONG).show();
			}
		}

	}

	@SuppressLint("NewApi")
	private void selectPicture() {
		// Needs external storage; the bucket list is loaded into ImageManager's static field
		// before BucketListActivity starts, and the result returns as request 2.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, "请检查您的手机是否有SD卡或者SD卡是否可用", Toast.LENGTH_LONG)
					.show();
		} else {
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ SysCons.CUT_PICTURES;
			// 检测地址是否存在，如果不存在则新建立一个文件
			File cutdir = new File(cutDir);
			if (!cutdir.exists()) {
				cutdir.mkdirs();
			}
			ImageManager.bucketList = ImageManager.loadAllBucketList(mContext);
			Intent intent = new Intent();
			intent.setClass(mContext, BucketListActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * 新建一个类，用来来上传日志图片
	 */
	public class UploadTask extends AsyncTask<String, Void, String> {

		/**
		 * Uploads one file per task with parameters question id, file name and type. Its log entry
		 * gets a start time, the duration and the upload result, and an exception is reported as
		 * "upyunException".
		 */
		@Override
		protected String doInBackground(String... params) {
			String string = null;
			int local = 0;
			try {
				String question_id = params[0];
				String filename = params[1];
				String question_type = params[2];

				// 取得本地对应素材的编号
				local = getLocalNum(filename, upLoadPictureLog);
				// 给该文件赋上起始时间
				upLoadPictureLog.getUpLoadPictures().get(local)
						.setStartTime(System.currentTimeMillis());

				// 判断上传的文件类型，然后级型上传
				if (question_type.equals("3")) {
					int year = Calendar.getInstance().get(Calendar.YEAR);
					String SAVE_KEY = File.separator + year + File.separator
							+ taskId
							+ File.separator
							+ allSaveQuestionAnswer.getResponseId()
							+ File.separator + question_id + File.separator
							+ filename;

					// The policy is built from the key, the expiration and the picture bucket
					// name, and the signature is made over the policy, "&" and the bucket's form
					// secret.
					String policy = UpYunUtils.makePolicy(SAVE_KEY, SysCons.EXPIRATION,
							"YOUR_PICTURE_BUCKET");
					String signature = UpYunUtils.signature(policy + "&"
							+ "YOUR_PICTURE_BUCKET_FORM_API_SECRET");
					string = Uploader.upload(policy, signature, "YOUR_PICTURE_BUCKET",
							Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ SysCons.CUT_PICTURES + filename);
					Log.i("pull", string + "===========string==================");
				} else if (question_type.equals("5")) {
					// Audio keys begin with "/audio/" instead of a year, go to the media bucket,
					// and the file is read from ARECORD_DIR.
					String SAVE_KEY = File.separator + "audio" + File.separator
							+ taskId
							+ File.separator
							+ allSaveQuestionAnswer.getResponseId()
							+ File.separator + question_id + File.separator
							+ filename;
					String policy = UpYunUtils.makePolicy(SAVE_KEY, SysCons.EXPIRATION,
							"YOUR_MEDIA_BUCKET");
					String signature = UpYunUtils.signature(policy + "&"
							+ "YOUR_MEDIA_BUCKET_FORM_API_SECRET");
					string = Uploader.upload(policy, signature, "YOUR_MEDIA_BUCKET",
							SysCons.ARECORD_DIR + filename);
					Log.i("pull", string + "============yinping string=================");
				} else if (question_type.equals("6")) {
					// Video keys begin with "/video/", go to the media bucket, and the file is
					// read from VIDEO_DIR.
					String SAVE_KEY = File.separator + "video" + File.separator
							+ taskId
							+ File.separator
							+ allSaveQuestionAnswer.getResponseId()
							+ File.separator + question_id + File.separator
							+ filename;
					String policy = UpYunUtils.makePolicy(SAVE_KEY, SysCons.EXPIRATION,
							"YOUR_MEDIA_BUCKET");
					String signature = UpYunUtils.signature(policy + "&"
							+ "YOUR_MEDIA_BUCKET_FORM_API_SECRET");
					string = Uploader.upload(policy, signature, "YOUR_MEDIA_BUCKET",
							SysCons.VIDEO_DIR + filename);
					Log.i("pull", string + "=============shipin string============");
				}
			} catch (UpYunException e) {

				e.printStackTrace();
				// The marker string tells onPostExecute to stop the chain and set flag so the next
				// commit retries from this file.
				string = "upyunException";
			}
			// 设置下该素材的用时
			upLoadPictureLog.getUpLoadPictures().get(local).setUseTime(
					System.currentTimeMillis()
							- upLoadPictureLog.getUpLoadPictures().get(local)
									.getStartTime());
			// 将返回值写到图片列表中
			upLoadPictureLog.getUpLoadPictures().get(local).setString(string);

			return string;
		}

		// 该方法提示上传结果
		protected void onPostExecute(String result) {
			// On the marker, the chain stops with a toast and flag 1; on success the head is
			// removed and the next file is sent, or submitNow runs when the queue is empty. A null
			// result shows a failure toast and leaves the queue as it is.
			super.onPostExecute(result);
			if (result != null) {
				if (result.equals("upyunException")) {
					uploadPicDialog.dismiss();
					Toast.makeText(mContext, "由于网络原因，上传未能成功，请您重新上传", Toast.LENGTH_LONG).show();
					flag = 1;
				} else {
					picList.remove(0);
					Log.i("pull", picList.size() + "=====new picList Size=========");
					// 如果还有文件上传
					if (picList.size() > 0) {
						UploadTask uploadTask = new UploadTask();
						uploadTask.execute(picList.get(0).getQuestionId(),
								picList.get(0).getPicName(),
								picList.get(0).getQuestionType());
					} else
					// 否则文件上传完了
					{
						Toast.makeText(mContext, "文件上传成功", Toast.LENGTH_SHORT).show();
						submitNow();
						flag = 0;
					}

				}
			} else {
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Registered as "myjs"; the page calls runOnAndroidJavaScript with the outcome of get4Android.
	 * Calls arrive off the main thread, so the work is posted to handler before touching views.
	 */
	final class runJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String str) {
			handler.post(new Runnable() {
				public void run() {
					// "true" for an end condition means the respondent does not qualify: a dialog
					// submits the partial answers and closes the screen. "true" for jump logic
					// changes nothing.
					if (str.equals("true")) {
						if (isEndCondition) {
							new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage(
											"亲，很抱歉您不符合我们的任务要求，谢谢您的参与以及对拍拍赚的支持，欢迎您下次再来")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// 当前问题无效
													submitUncompletedNow();
													finish();
												}
											}).show();
							isEndCondition = false;
						}

						Log.d("2222", str);
						System.err.println("哈哈哈，成功了:" + str + "  ");
					} else {
						// A false end condition is followed by the current question's jump logic,
						// sent now with the flag cleared so its reply is read as logic.
						if (isEndCondition) {
							if (tasks.get(questionNO).getVariables() != null
									&& !tasks.get(questionNO).getVariables().equals("")
									&& tasks.get(questionNO).getLogic() != null
									&& !tasks.get(questionNO).getLogic().equals("")) {

								String b = LogicTool.getStringFormat(tasks.get(questionNO)
										.getVariables(), tasks, allSaveQuestionAnswer, tasks
										.get(questionNO).getLogic());
								if (!b.equals("")) {
									wv.loadUrl("javascript:get4Android(" + b + ")");
								} else {
									wv.loadUrl("javascript:get4Android(" + "false" + ")");
								}
							}
							isEndCondition = false;
						} else {
							// False jump logic marks the current question optional and moves the
							// pager forward, so next does not hold the skipped page.
							tasks.get(questionNO).setMustAnswer("0");
							if (questionNO < tasks.size() - 1) {
								questionViewPager.setCurrentItem(questionNO + 1, true);

							}
						}

						Log.d("2222", str);
						System.err.println("哈哈哈，成功了:" + str + "  ");
					}
				}
			});
		}
	}

	/**
	 * 设定日志保存任务列表中的图片下表
	 * 
	 * @param picName
	 *            素材文件名
	 * @param upLoadPictureLog
	 *            日志列表
	 * @return 对应素材的下标，找不到时为-1
	 */
	private int getLocalNum(String picName, UpLoadPictureLog upLoadPictureLog) {
		// Returns the index of the first log entry whose picture, video or audio name equals
		// picName, or -1 when none does.
		int local = -1;
		for (int i = 0; i < upLoadPictureLog.getUpLoadPictures().size(); i++) {
			if (picName.equals(upLoadPictureLog.getUpLoadPictures().get(i).getPicName())
					|| picName.equals(upLoadPictureLog.getUpLoadPictures().get(i).getVideoName())
					|| picName.equals(upLoadPictureLog.getUpLoadPictures().get(i).getAudioName())) {
				local = i;
				break;
			}
		}
		return local;
	}

	/**
	 * 初始化日志文件上传
	 * 
	 * @param allSaveQuestionAnswer
	 *            发送给服务器的日志对象信息
	 * @param picList
	 *            图片列表
	 */
	private void initLogInfo(AllSaveQuestionAnswer allSaveQuestionAnswer,
			ArrayList<UpLoadPicture> picList) {
		// 新建一个日志对象
		upLoadPictureLog = new UpLoadPictureLog();
		// 将用户手机号评已填写
		upLoadPictureLog.setPhone(allSaveQuestionAnswer.getPhone());
		// 将前台传入的任务编号赋值
		upLoadPictureLog.setTaskId(allSaveQuestionAnswer.getTaskId());
		// 将前台传入的子任务编号赋值
		upLoadPictureLog.setSubTaskId(allSaveQuestionAnswer.getSubTaskId());
		upLoadPictureLog.setTitle(allSaveQuestionAnswer.getTitle());
		// 将量化的上传列表填入
		upLoadPictureLog.getUpLoadPictures().addAll(picList);

	}

	/**
	 * 保存状态所用
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores what the restore path in onCreate reads back; questionNO brings the user back to
		// the same page and the answers are kept as a serialized object.
		outState.putSerializable("allSaveQuestionAnswer", allSaveQuestionAnswer);
		outState.putString("upStatus", upStatus);
		outState.putString("addressStatus", addressStatus);
		outState.putString("locations", locations);
		outState.putString("title", title);
		outState.putString("webUrl", webUrl);
		outState.putParcelableArrayList("tasks", tasks);
		outState.putInt("questionNO", questionNO);
		outState.putString("radio", radio);
		Log.d("questionNO", questionNO + "");
		outState.putSerializable("userInfo", userInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Analytics session start, paired with the onPause call below.
		MobclickAgent.onResume(mContext);

	}

	@Override
	public void onPause() {

		super.onPause();

		MobclickAgent.onPause(mContext);

	}

	@Override
	protected void onDestroy() {
		// Stops the player and recorder still held when the screen is destroyed, and drops the
		// references.
		if (mp != null) {
			mp.stop();
			mp = null;
		}
		if (mr != null) {
			mr.stop();
			mr = null;
		}

		super.onDestroy();
	}
}
