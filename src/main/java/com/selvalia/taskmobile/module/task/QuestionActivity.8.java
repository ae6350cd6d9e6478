package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UpLoadPictureLog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements View.OnClickListener {

	/** Number of pictures that may still be taken; the camera is only opened while it is above zero. */
	public static int limit_uploadimage_count = 0;

	/** Index of the current question. */
	private int questionNO = 0;

	private Context mContext;

	/** Layout holding the end-of-task buttons, shown on the last question. */
	private RelativeLayout endTaskButtonLayout;

	private String subTaskId;

	private ArrayList<Question> tasks;

	private String tempName, tempImageDir, dcimDir, cutDir;

	/** All answers of this task. */
	private AllSaveQuestionAnswer allSaveQuestionAnswer;

	private UpLoadPictureLog upLoadPictureLog;

	private ProgressDialog uploadPicDialog;

	private ArrayList<UpLoadPicture> picList = new ArrayList<UpLoadPicture>();

	/** 1 while an upload is running, so the upload list is not built again; 0 otherwise. */
	private int flag = 0;

	private boolean endTaskNoAnswer = false;

	/**
	 * On the last question nothing changes; stepping onto it also shows the end-of-task buttons.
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
		switch (v.getId()) {
		case R.id.endTaskQuickCommit:

			// next() is called to record the current page; when it sets endTaskNoAnswer nothing is
			// submitted and the dialog stays hidden.
			next(questionNO + 1);
			if (!endTaskNoAnswer) {
				uploadPicDialog.show();

				// Answers and questions are paired by index, so the answer list must follow the
				// same order as tasks; an answer list longer than tasks would throw here.
				for (int i = 0; i < allSaveQuestionAnswer.getAnswers().size(); i++) {
					String question_id = allSaveQuestionAnswer.getAnswers().get(i).getqId();
					String questionType = tasks.get(i).getType();

					// picture question
					if (questionType.equals("3")) {
						// Image names are stored as one ';'-separated string; an empty string
						// means no pictures, and each part becomes one upload entry tied to this
						// answer's question id and type.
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

				// While flag is 1 the upload list and log are kept from the earlier attempt, so
				// pressing commit again does not add every file a second time.
				if (flag != 1) {
					initLogInfo(allSaveQuestionAnswer, picList);
				}
				// Only the first entry is handed to UploadTask; the rest of picList is left for
				// that task to work through.
				if (picList.size() > 0)
					new UploadTask().execute(picList.get(0).getQuestionId(), picList.get(0).getPicName(), picList.get(0).getQuestionType());
				else {// no files to upload, submit the answers directly
					submitNow();
					// Clearing flag here lets the next commit build the upload list again from the
					// answers.
					flag = 0;
				}

			}

			break;

		case R.id.endTaskLaterCommit:
			next(questionNO + 1);
			if (!endTaskNoAnswer) {

				// The file is named after the response id and written by serialize() into a folder
				// per sub-task, so each sub-task can hold several saved responses.
				String fileName = allSaveQuestionAnswer.getResponseId() + ".dat";

				allSaveQuestionAnswer.setEndTime(getTime());
				Log.d("\u8fd9\u662f\u7b54\u6848", convertJSON(allSaveQuestionAnswer));

				// store the answers locally to submit them later
				serialize(SysCons.LATER_ANSWERS, fileName, allSaveQuestionAnswer);
				Toast.makeText(mContext, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_LONG).show();

				finish();
			} else {
				// next() moved past the last question although it still lacks an answer, so the
				// index is stepped back to keep it on that question.
				questionNO--;
			}

			break;

		case R.id.iv_save:
			next(questionNO + 1);
			if (!endTaskNoAnswer) {

				tempSave();
				finish();
			} else {
				// Same step back as for the later commit: an unanswered question keeps the index
				// where it was.
				questionNO--;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Saves the current answers as a draft.
	 */
	private void tempSave() {
		// Unlike serialize(), the draft sits directly in the draft folder and is named after the
		// sub-task, so a new draft overwrites the earlier one.
		serialize1(SysCons.TEMP_SAVE, subTaskId + ".dat", allSaveQuestionAnswer);
	}

	/**
	 * Deletes the answers kept for crash recovery.
	 */
	private void delCrushAnswer() {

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

		allSaveQuestionAnswer.setEndTime(getTime());
		Log.d("\u8fd9\u662f\u7b54\u6848\u5440", convertJSON(allSaveQuestionAnswer));

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json", convertJSON(allSaveQuestionAnswer));

		asyncHttpClient.post(SysCons.SAVE_TASK_ANSWERS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String string) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(string, RegisterJSON.class);
				// A return code of "100" counts as accepted; any other code shows the server
				// message and keeps the activity open.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					// The crash-recovery copy is removed only after the server accepted the
					// answers, so a failed submit can still be recovered.
					delCrushAnswer();

					// send the upload log
					String logString = gson.toJson(upLoadPictureLog, upLoadPictureLog.getClass());

					Log.i("pull", logString + "===========string==================");
					// The dialog stays up until the log request succeeds, and only that success
					// closes the activity with result 1.
					sendUploadPicLog(logString);

				} else {
					uploadPicDialog.dismiss();
					Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(string);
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
	 * Sends the upload log; on success the activity is closed.
	 */
	private void sendUploadPicLog(String logString) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("crashInfo", logString);
		params.put("filename", "uploadpiclog");
		client.post(SysCons.CRASH_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String string) {
				uploadPicDialog.dismiss();
				Tools.getToast(mContext, "\u7b54\u6848\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
				Log.i("pull", "\u6210\u529f\u4e86\u5427===========string==================");
				super.onSuccess(string);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			};
		});

	}

	/**
	 * Submits the answers of an uncompleted task.
	 */
	private void submitUncompletedNow() {

		allSaveQuestionAnswer.setEndTime(getTime());
		Log.d("\u8fd9\u662f\u7b54\u6848\u5440", convertJSON(allSaveQuestionAnswer));

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json", convertJSON(allSaveQuestionAnswer));
		asyncHttpClient.post(SysCons.SAVE_TASK_ANSWERS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String string) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(string, RegisterJSON.class);
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					// In this path no upload log is sent; the activity closes as soon as the
					// answers are accepted.
					uploadPicDialog.dismiss();
					delCrushAnswer();
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
				} else {
					Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(string);
			};

			@Override
			public void onFailure(Throwable error, String content) {
				uploadPicDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			};
		});
	}

	private String getTime() {
		DateTime date = new DateTime();
		return date.getDate();
	}

	/**
	 * Writes the answers to a file in a per-task folder below the given path.
	 */
	private void serialize(String path, String fileName, AllSaveQuestionAnswer allSaveQuestionAnswer) {
		try {

			String filePath = Environment.getExternalStorageDirectory().getPath();
			// The sub-task id is added as an extra folder level, so files written here are not
			// found by the flat lookup used for drafts.
			File dir = new File(filePath + File.separator + path + File.separator + subTaskId);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir.getAbsolutePath() + "/" + fileName);

			FileOutputStream fs = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			// The stream is closed only when writing succeeds; on an exception it stays open and
			// the error is only printed.
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Writes the answers to a file directly below the given path.
	 */
	private void serialize1(String path, String fileName, AllSaveQuestionAnswer allSaveQuestionAnswer) {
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
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * The given time is used to build the file name, so two calls with the same time write to the
	 * same temporary file.
	 */
	private void takePicture(long currentTime) {

		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

			Toast.makeText(mContext, "\u8bf7\u68c0\u67e5\u60a8\u7684\u624b\u673a\u662f\u5426\u6709SD\u5361\u6216\u8005SD\u5361\u662f\u5426\u53ef\u7528", 1).show();

		} else {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			tempName = DateTime.getPhotoFileName(currentTime);

			tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH;

			File dir = new File(tempImageDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Unlike the other two folders, this path is not put below the external storage root.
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
				// With EXTRA_OUTPUT set, the camera writes the full picture to this file, and the
				// result comes back under request code 1.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.picture_limit), 1).show();
			}
		}

	}

}
