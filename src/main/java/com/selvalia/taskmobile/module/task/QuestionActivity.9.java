package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.UpYunException;
import com.selvalia.taskmobile.common.util.UpYunUtils;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UpLoadPictureLog;
import com.selvalia.taskmobile.entity.Uploader;
import com.selvalia.taskmobile.entity.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements View.OnClickListener {

	public static String webUrl = "";
	private MyViewPager questionViewPager;
	
	private Context mContext;

	/**
	 * 顶部的标题
	 */
	private String title;

	/**
	 * 每次答案保存时的问题
	 */
	private AllSaveQuestionAnswer allSaveQuestionAnswer;

	private String cutDir;
	private WebView wv;

	private int questionNO = 0;

	/**
	 * 用于新建JS接口回调信息
	 */
	private Handler handler;

	/**
	 * 定位信息
	 */
	private String locations;
	/**
	 * 地址信息
	 */
	private String addressStatus;
	/**
	 * 上传状态信息
	 */
	private String upStatus;
	/**
	 * 客户端发送给服务器的上传日志类
	 */
	private UpLoadPictureLog upLoadPictureLog;
	/**
	 * 任务编号
	 */
	private String taskId;
	/**
	 * 返回给页面的用户信息
	 */
	private UserInfo userInfo;
	/**
	 * 问题的所有信息
	 */
	private ArrayList<Question> tasks;
	/**
	 * 需要上传的素材
	 */
	private ArrayList<UpLoadPicture> picList = new ArrayList<UpLoadPicture>();

	/**
	 * 上传失败标记，失败时为1，全部上传完成时为0
	 */
	private int flag = 0;

	private ProgressDialog uploadPicDialog;

	@SuppressLint("NewApi")
	private void selectPicture() {
		// Picture selection writes into external storage, so it is refused when the card is not
		// mounted.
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
			// The bucket list is loaded into a static field before the picker starts, so the
			// picker can read it without loading it again.
			ImageManager.bucketList = ImageManager.loadAllBucketList(mContext);
			Intent intent = new Intent();
			intent.setClass(mContext, BucketListActivity.class);
			// Request code 2 identifies the picker's result when it returns.
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * 新建一个类，用来来上传日志图片
	 */
	public class UploadTask extends AsyncTask<String, Void, String> {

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
					// The picture key starts with the current year, giving
					// /year/taskId/responseId/questionId/filename; audio and video use the literal
					// "audio" or "video" in that place instead.
					int year = Calendar.getInstance().get(Calendar.YEAR);
					String SAVE_KEY = File.separator + year + File.separator
							+ taskId
							+ File.separator
							+ allSaveQuestionAnswer.getResponseId()
							+ File.separator + question_id + File.separator
							+ filename;

					String policy = UpYunUtils.makePolicy(SAVE_KEY, SysCons.EXPIRATION,
							"YOUR_PICTURE_BUCKET");
					// The signature covers the policy joined to the bucket secret with "&", so
					// policy and secret must name the same bucket as the upload call.
					String signature = UpYunUtils.signature(policy + "&"
							+ "YOUR_PICTURE_BUCKET_FORM_API_SECRET");
					string = Uploader.upload(policy, signature, "YOUR_PICTURE_BUCKET",
							Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ SysCons.CUT_PICTURES + filename);
					// The result is concatenated, so a null reply from the uploader logs as "null"
					// rather than throwing.
					Log.i("pull", string + "===========string==================");
				} else if (question_type.equals("5")) {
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
				// The marker string is what onPostExecute checks to tell a network failure from a
				// server reply, so both places must use the same text.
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
			super.onPostExecute(result);
			// A null result means no branch matched the question type: only "3", "5" and "6" set
			// the string, so any other type ends here without removing the entry.
			if (result != null) {
				if (result.equals("upyunException")) {
					uploadPicDialog.dismiss();
					Toast.makeText(mContext, "由于网络原因，上传未能成功，请您重新上传", 1).show();
					flag = 1;
				} else {
					// Uploads run one at a time in picList order: the head entry is the one just
					// sent, and the next task is started only after it is removed, so the list
					// shrinks by one per success.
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
						Toast.makeText(mContext, "文件上传成功", 0).show();
						// Submission happens only once the list is empty; a failure stops the
						// chain with the failed entry still at the head, so a retry starts from
						// it.
						submitNow();
						flag = 0;
					}

				}
			} else {
				Toast.makeText(mContext, "上传失败", 1).show();
			}

		}
	}

	/**
	 * Bridge whose method is called from page script with the page's verdict; work is posted to
	 * handler because the call does not arrive on the UI thread, and dialogs, WebView and
	 * ViewPager must be touched there.
	 */
	final class runJavaScript {
		public void runOnAndroidJavaScript(final String str) {
			handler.post(new Runnable() {
				public void run() {
					if (str.equals("true")) {
						// isEndCondition marks that this reply answers an end-condition check; it
						// is cleared after one use so a later reply is handled as a normal answer.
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
													// Incomplete answers are submitted before the screen
													// closes, so they are sent even though the user
													// leaves.
													finish();
												}
											}).show();
							isEndCondition = false;
						}

						Log.d("2222", str);
						System.err.println("哈哈哈，成功了:" + str + "  ");
					} else {
						if (isEndCondition) {
							if (tasks.get(questionNO).getVariables() != null
									&& !tasks.get(questionNO).getVariables().equals("")
									&& tasks.get(questionNO).getLogic() != null
									&& !tasks.get(questionNO).getLogic().equals("")) {

								// The logic is evaluated only when both variables and logic are
								// non-empty; otherwise nothing is sent back to the page, but the
								// flag is still cleared.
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
							// A true-less reply for an ordinary answer drops the must-answer
							// requirement before moving on; on the last question the pager does
							// not advance.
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
		// Stays -1 when no entry matches by picture, video or audio name; callers index the list
		// with it directly, so the file must already be in the log.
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
		// Everything needed to rebuild the page after the process is recreated, including the
		// current question index and the selected radio value, goes into the bundle.
		outState.putSerializable("allSaveQuestionAnswer", allSaveQuestionAnswer);
		outState.putString("upStatus", upStatus);
		outState.putString("addressStatus", addressStatus);
		outState.putString("locations", locations);
		outState.putString("title", title);
		// webUrl is static, yet it is still saved, since a static value is lost when the process
		// itself is killed.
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

		MobclickAgent.onResume(mContext);

	}

	@Override
	public void onPause() {

		super.onPause();

		MobclickAgent.onPause(mContext);

	}

	private MediaPlayer mp = null;

	private MediaRecorder mr;

	@Override
	protected void onDestroy() {
		// Player and recorder are stopped before the activity is torn down, and the references are
		// cleared so they are not stopped twice.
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

	/**
	 * 选择性回答的按钮的值
	 */
	private String radio = "";

	private boolean isEndCondition = false;

}
