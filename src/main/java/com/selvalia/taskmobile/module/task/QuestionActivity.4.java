package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements OnClickListener {

	public static FinalBitmap mFinalBitmap;
	private Context mContext;
	private ImageView questionLeft, questionRight;
	private TextView currentNO;//当前题号
	private MyViewPager questionViewPager;
	private MyViewPagerAdapter myViewPagerAdapter;
	private ArrayList<Question> tasks;
	private List<View> list;
	private int questionNO = 0;
	private int photo_number = 0;

	public static String webUrl = "";
	public static int limit_uploadimage_count = 0;
	private MediaPlayer mp = null;
	private boolean isPlay = false;
	private boolean isfirst = false;
	private boolean isStopRecord = false;
	private File myRecAudioFile;// 录音

	private long currentTime;
	// --------------- 录音时间---------
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private ProgressDialog dialog;

	private AllSaveQuestionAnswer allSaveQuestionAnswer; //问题答案集合

	private RelativeLayout endTaskButtonLayout;
	private WebView wv;
	private String upStatus;
	private int last;
	File out = null;
	private boolean isEndCondition = false;
	private boolean endTaskNoAnswer = false;

	private void addQuestion() {

		final int size = tasks.size();
		limit_uploadimage_count = Integer.parseInt(tasks.get(0).getUploadNum());
		for (int i = 0; i < size; i++) {
			// 为每个问题创建页面视图
			final int j=i;
			View view = QuestionFactory.getQuestionInstance(
					tasks.get(i), mContext).getView();
			list.add(view);
			final ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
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
				mp = new MediaPlayer();
				recordaudioTask.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!isStopRecord) {
							new AlertDialog.Builder(
									QuestionActivity.this).setMessage("音频选取")
									.setPositiveButton("录音",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													audioplay.setVisibility(8);
													audioplay
															.setImageResource(R.drawable.play);// 音频播放暂停
													mp.pause();
													isPlay = false;
													audiotime.setText(format(hour) + ":" + format(minute) + ":" + format(second));
													audiotime.setVisibility(0);// 音频录制时间
													questionViewPager.setFlipper(false);
													questionLeft.setEnabled(false);
													questionRight.setEnabled(false);
													recordaudioTask.setImageResource(R.drawable.voice_focusedx);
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
													Intent intent = new Intent();
													intent.setType("audio/*");
													intent.setAction(Intent.ACTION_GET_CONTENT);
													startActivityForResult(intent,
															17);
												}
											}).show();
						} else if (isStopRecord) {
							recordaudioTask.setImageResource(R.drawable.voicex);
							stopAudio(audiotime);
							audioplay.setVisibility(0);
							isfirst = false;
							isStopRecord = false;
							if (allSaveQuestionAnswer.getAnswers().size() < questionNO
									|| allSaveQuestionAnswer.getAnswers()
											.size() == questionNO) {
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
						audiotime.setVisibility(8);
						if (mp != null && !isPlay) {
							audioplay.setImageResource(R.drawable.stop);
							if (!isfirst) {
								mp.reset();
								try {
									Log.i("pull", myRecAudioFile.getAbsolutePath()
											+ "========最新的录音文件---------");
									mp.setDataSource(myRecAudioFile.getAbsolutePath());
									mp.prepare();
								} catch (Exception e) {
									e.printStackTrace();
								}
								isfirst = true;
							}
							mp.start();
							isPlay = true;
						} else if (isPlay) {
							audioplay.setImageResource(R.drawable.play);
							mp.pause();
							isPlay = false;
						}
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
						videoShow(out);
					}
				});
			}
		}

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
		questionViewPager.setCurrentItem(questionNO);
		/** 问题页面滑动时监听（主要处理） */
		questionViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageSelected(int arg0) {
						if (upStatus.equals("0")) {
							if (arg0 >= questionNO && arg0 != questionNO) { // 点击下一题页面，完成上一题下一题任务时验证结果显示
								next(arg0);
								photo_number = 0;
								limit_uploadimage_count = Integer
										.parseInt(tasks.get(questionNO)
												.getUploadNum());
							} else {
								questionViewPager
										.setCurrentItem(questionNO);
							}
							if (!endTaskNoAnswer) {
								last = questionNO-1;
							}
						}else {
							if (arg0 >= questionNO && arg0 != questionNO) { // 点击下一题页面，完成上一题下一题任务时验证结果显示
								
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
								next(arg0);
								if (!endTaskNoAnswer) {
									last = questionNO-1;
								}
							} else {
								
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
						if(last<=tasks.size()){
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

}
