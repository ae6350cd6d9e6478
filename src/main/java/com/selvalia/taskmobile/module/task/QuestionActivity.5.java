package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements View.OnClickListener {
	/** 保存数据的解序列化 */
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private Context mContext;
	
	/** 当前题目的编号 */
	private int questionNO = 0;
	/** 录音 */
	private MediaRecorder mr;
	/** 时间统计 */
	private int hour = 0, minute = 0, second = 0;
	/** 定时器变量 */
	private boolean bool;
	/** 定时器控制命令 */
	private Handler handler;
	private File myRecAudioFile;
	private MyViewPager questionViewPager;
	private ImageView questionLeft, questionRight;
	/** 当前题号 */
	private TextView currentNO;
	private ArrayList<String> urls;
	
	/* 录音事件处理 */
	private void recordAudio(final TextView recordTime) {
		try {
			// The counters restart at zero for every recording.
			second = 0;
			minute = 0;
			hour = 0;
			bool = true;
			// stopAudio releases the recorder and sets it to null, so each new recording builds a
			// fresh one here.
			if (mr == null) {
				mr = new MediaRecorder();
			}
			
			// MediaRecorder requires this order: source, then format, then encoder, then output
			// file, then prepare, then start.
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The name has one-second resolution. A second recording in the same second reuses the
			// existing file.
			String file_name = "recording_" + get_timestamp() + ".amr";
			String state = Environment.getExternalStorageState();
			// Without mounted external storage, nothing is prepared or started, and the timer is
			// not scheduled.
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
				audioHandler.postDelayed(new Runnable() {
					public void run() {
						if(bool){
							// 后续的计时由成员 handler 继续调度
							handler.postDelayed(this, 1000);
							second++;
							// Carries 60 seconds into a minute. For example, 0:59 followed by a
							// tick gives second 60, which becomes minute 1, second 0.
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
		// Clear the flag first so the timer stops rescheduling itself. Then show the final elapsed
		// time.
		bool = false;
		if (mr != null) {
			mr.stop();
			recordTime.setText(format(hour) + ":" + format(minute) + ":" + format(second));
			mr.release();
			mr = null;
			// Paging and the arrows are enabled again only after a recorder was actually stopped.
			questionViewPager.setFlipper(true);
			questionLeft.setEnabled(true);
			questionRight.setEnabled(true);
		}
	}

	/* 调用系统录像 */
	public void doTakeVideo() {
		try {
			String sdStatus = Environment.getExternalStorageState();
			Log.i("pull", sdStatus);
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				// Requests a low-quality capture capped at 30 seconds. The result comes back under
				// request code 20.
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
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
		return date.format(new Date());
	}

	/** 不足两位时补零 */
	public String format(int i) {
		// Pads only single characters. For example, 5 becomes "05", while 123 and -5 stay as they
		// are.
		String s = i + "";
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	public void back(View view) {
		exit();
		// show() does not block, so this logs while the dialog is still open.
		Log.d("这是答案呀", convertJSON(allSaveQuestionAnswer));
	}

	/** 从SD卡读取已保存的答题数据 */
	private AllSaveQuestionAnswer unSerialize(String path, String fileName) {
		AllSaveQuestionAnswer asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + path + "/" + fileName);
		if (file.exists()) {
			try {
				FileInputStream fs = new FileInputStream(file);
				ObjectInputStream in = new ObjectInputStream(fs) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Only classes the answer data may hold get resolved. Anything else fails
						// with InvalidClassException before its class is loaded, and the catch
						// below turns that into a null result.
						if (!isAnswerDataClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class in answer data");
						}
						return super.resolveClass(desc);
					}
				};
				// The result is null when the file is missing or when reading or resolving fails.
				// Callers must handle null.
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
		String n = name;
		// Array names are JVM descriptors. For example, "[[I" strips down to "I", a primitive, and
		// is allowed. "[Ljava.lang.String;" strips down to java.lang.String and is then checked by
		// package.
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
		int dot = n.lastIndexOf('.');
		// The package must match exactly, so subpackages are rejected. "java.util.concurrent.Foo"
		// yields "java.util.concurrent" and fails. A name with no dot gets an empty package and
		// fails too.
		String pkg = dot < 0 ? "" : n.substring(0, dot);
		return pkg.equals("com.selvalia.taskmobile.entity")
				|| pkg.equals("java.lang") || pkg.equals("java.util");
	}

	private ArrayList<String> getLoadPic(ArrayList<Question> questionTitleList) {
		ArrayList<String> path = new ArrayList<String>();
		for (Question question : questionTitleList) {
			// Questions without title media, whether null or empty, are skipped.
			if (question.getTitleMedia() != null
					&& !question.getTitleMedia().equals("")) {
				path.add(question.getTitleMedia());
			}
		}
		return path;
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@SuppressWarnings("static-access")
	private void exit() {

		new AlertDialog.Builder(mContext).setTitle("温馨提示")
				.setMessage("你确定放弃答题？放弃答题将不保存你的答题信息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming discards the stored answers before the activity closes.
						delCrushAnswer();
						QuestionActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	private void settleAnimation() {
		// questionNO counts from 0, so +1 is the current question's label and +2 is the next
		// one's. For example, index 0 shows "2".
		currentNO.setText(String.valueOf(questionNO + 2));
	}

	/**
	 * Each overload fills the fields it does not take with an empty string, so no field is left
	 * null.
	 */
	private SaveQuestionAnswer saveAnswer(String qId) {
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
		// Wraps the serialized data under the key retData. The key is unquoted, so the result is
		// not strict JSON.
		all = "{retData:" + all + "}";
		return all;
	}

}
