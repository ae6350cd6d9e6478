package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.tools.FileUtils;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles results from the camera, gallery picker, QR scanner and audio/video pickers for the
 * question page currently shown (questionNO). Each branch stores its result in the answer at index
 * questionNO of allSaveQuestionAnswer.
 */
@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private List<View> list;
	private ArrayList<Question> tasks;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	/**
	 * Static, so the remaining upload count is shared by every instance of this activity and keeps
	 * its value after the activity is recreated.
	 */
	public static int limit_uploadimage_count = 0;
	private int questionNO = 0;
	private int select_image_count = 0;
	private int photo_number = 0;
	/**
	 * Paths returned by the gallery picker for request code 2. This field is replaced by each new
	 * result and is not merged with earlier results.
	 */
	private List<String> img_path_list = new ArrayList<String>();
	private String modifyPictureName = "";
	boolean isonClickVideo = false;
	File out = null;
	private String tempName;
	private String takePictureTime;
	private long currentTime;
	private String locations;
	private String cutDir;
	private String record_path;
	private File myRecAudioFile;
	private String audioFile;
	private String videoFile;
	private String tempImageDir;
	private String dcimDir;
	private UserInfo userInfo;
	private String radio = "";

	private int compress = 0;

	/**
	 * Request codes: 10 is a returned image list, 1 is a camera photo, 2 is gallery images, 16 is
	 * a QR scan, 17 is audio, 18 is a picked video, and 19 and 20 are recorded video. Every branch
	 * works on the page at list.get(questionNO), so questionNO must still point at the page that
	 * started the request.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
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
				// Any value other than empty or "0" must be numeric, or parseInt throws before any
				// result is handled. A number outside 1 to 3 leaves picRatio at 0, and that value
				// is passed as the JPEG quality.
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
		// The extra "image" holds file names joined by ';'. An empty string clears the photos and
		// resets the remaining count to the question's full upload limit.
		case 10:
			if (data != null) {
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
						// For example, "a.jpg;b.jpg" gives photo_number 2. With an upload limit of
						// 5, the remaining count becomes 3, and the thumbnail shows the last name
						// in the list.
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
		// The camera writes to tempImageDir/tempName. The photo is saved again as a JPEG under
		// dcimDir with the same name. It is watermarked, registered with the gallery and copied
		// into the cut-pictures folder, and the upload list refers to that copy.
		case 1:
			Bitmap bmp = null;
			File tempfile1 = new File(tempImageDir, tempName);
			String takePhotoPath = new File(dcimDir, tempName).getAbsolutePath();
			Log.d("takePhotoPath", takePhotoPath);
			if (tempfile1.exists() == true) {
				try {
					takePictureTime = DateTime.getPicDate(currentTime);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Sampling reduces memory use before decoding. The rotation then applies the
					// orientation recorded in the file, so later resizing sees the upright image.
					opt.inSampleSize = Constant.sampleSize;
					bmp = BitmapFactory.decodeFile(tempfile1.getAbsolutePath(), opt);
					int degree = ImageUtil.readPictureDegree(tempfile1.getAbsolutePath());
					bmp = ImageUtil.rotaingImageView(degree, bmp);
					outputstream = new FileOutputStream(takePhotoPath);
					bmp.compress(Bitmap.CompressFormat.JPEG, picRatio, outputstream);
					// A portrait photo is resized to sWidth by sHeight and a landscape or square
					// one to hWidth by hHeith. OPTIONS_RECYCLE_INPUT frees the rotated bitmap once
					// the thumbnail is made.
					if (bmp.getWidth() < bmp.getHeight()) {
						bmp = ThumbnailUtils.extractThumbnail(bmp, Constant.sWidth,
								Constant.sHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						// The watermark includes the location description only when one is set.
						// Otherwise only the time is drawn.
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
				// The counters change here even if the save above threw, because exceptions are
				// only logged.
				photo_number += 1;
				limit_uploadimage_count -= 1;
				upload_photo_descripe.setText("已选择" + (photo_number)
						+ "张还可以上传" + limit_uploadimage_count + "张");
				upload_photo.setVisibility(View.VISIBLE);
				// This condition means size > questionNO, so an answer already exists at this
				// index and the new name is added to it. Otherwise a new answer is appended, and
				// that answer lands at index questionNO only if size equalled questionNO.
				if ((allSaveQuestionAnswer.getAnswers().size() >= questionNO)
						&& (allSaveQuestionAnswer.getAnswers().size() != questionNO)) {
					// Image names are kept as one ';'-joined string. The first name is set
					// directly so the string never starts with ';'.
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
					// The bitmap decoded and rotated above is replaced by a thumbnail of the copy
					// in the cut-pictures folder. That thumbnail is what the page shows.
					bmp = ImageUtil.getImageThumbnail(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + SysCons.CUT_PICTURES
							+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1),
							Constant.thubWidth, Constant.thubHeight);

					upload_photo.setImageBitmap(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// The camera temp file is deleted in every case, including when it was never created.
			FileUtils.deleteTempFile(tempfile1.getAbsolutePath());
			break;
		case 2:
			if (data != null) {
				img_path_list = data.getStringArrayListExtra("img_path_list");
				select_image_count = data.getIntExtra("image_count", 0);
				photo_number += select_image_count;
				// The count is reduced before the loop. If the selection went past the limit, the
				// check below is false for every path, and none of them is saved.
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
						// The loop does not change this value, so the check gives the same result
						// for every selected path.
						if (limit_uploadimage_count > -1) {
							// Each saved file gets a name built from the current time. Two images
							// saved within the same time unit could get the same name.
							modifyPictureName = DateTime.getGalleryPictureDate();
							File cutfile = new File(cutDir + modifyPictureName);
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inSampleSize = Constant.sampleSize;
							Bitmap btmp = BitmapFactory.decodeFile(iPath, opt);
							Bitmap cacheImage = null;
							if (btmp.getWidth() > btmp.getHeight()) {
								// A sampled size of exactly 100 by 60 (or 60 by 100 below) skips
								// resizing. If such an image is already in the cut-pictures
								// folder, its own name is reused and it is not written again.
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
									// This is the same store-or-append rule as for camera photos:
									// size > questionNO means the name is added to the existing
									// ';'-joined image list.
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
										// Other images are decoded at full size and then cut to
										// sWidth by sHeight. Landscape and portrait images are
										// both cut to this size here.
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
									// The name is taken from the target path even if writing the
									// file failed, so the answer can name a file that does not
									// exist.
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
								// This is the portrait mirror of the 100 by 60 case above.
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
				String content = data.getExtras().getString("content");
				TextView twoCodeInfo = (TextView) list.get(questionNO).findViewById(R.id.twoCodeInfo);
				twoCodeInfo.setText(content);
				Log.d("@@@@@@@@@@@@@@@@@@@@@@@@@", String.valueOf(tasks.get(questionNO).getOptionValue()));
				// A mismatch is reported only when the question has an expected option value. The
				// scanned text is shown on the page before the check.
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
											// Retry opens the scanner again with request code 16,
											// so its result comes back to this same branch. API 14
											// and later use CaptureActivity, and older versions
											// use CaptureActivity2.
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
											// Cancel clears the displayed scan result.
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
					// A file already under the sounds directory is not copied. Either way, the
					// answer refers to a file of the same name inside ARECORD_DIR.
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
					// Audio answers store only the file name, under type "5". An existing answer
					// at this index has its answer text replaced, not added to.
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
				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				videoplay.setVisibility(View.VISIBLE);
				Uri uri = data.getData();

				String[] proj = { MediaStore.Images.Media.DATA };

				Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null,
						null);

				// Unlike the audio branch, a null cursor is not handled here, so a URI without a
				// media row throws a NullPointerException.
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				actualimagecursor.moveToFirst();

				String video_path = actualimagecursor.getString(actual_image_column_index);
				videoFile = SysCons.VIDEO_DIR;
				out = new File(videoFile);
				if (!out.exists()) {
					out.mkdirs();
				}
				try {
					// The check looks for the sounds directory even for video. A video path that
					// does not contain it is copied into VIDEO_DIR.
					if (!video_path.contains("/taskMobile/sounds/")) {
						Tools.copy(
								video_path,
								SysCons.VIDEO_DIR
										+ video_path.substring(video_path.lastIndexOf("/") + 1));
					}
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
						// Video answers are stored by file name under type "6".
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
			if (resultCode == RESULT_OK) {
				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				videoplay.setVisibility(View.VISIBLE);
				// Only results with RESULT_OK are handled in this branch. The stream from the
				// content URI is copied into VIDEO_DIR under a millisecond timestamp name, for
				// example 1700000000000.mp4.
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
					// This points at the same file as tmpFile, so the file name stored in the
					// answer is the timestamp name.
					out = new File(SysCons.VIDEO_DIR, tmpFile
							.getAbsolutePath()
							.toString()
							.substring(
									tmpFile.getAbsoluteFile().toString().lastIndexOf("/") + 1));
					if (!out.exists()) {
						out.createNewFile();
					}
					// The streams are closed only on success. If an exception is thrown, they stay
					// open.
					in.close();
					stream.close();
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
						// Request 20 uses the two-argument saveAnswer, so no type "6" is passed as
						// it is for requests 18 and 19.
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

}
