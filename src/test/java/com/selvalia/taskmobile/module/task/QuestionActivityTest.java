/*
 * Robolectric tests for the questionnaire screen: loading a task point's questions, answering
 * every question type, moving between pages, skipping or ending early through the page script,
 * submitting at once or for later, saving and resuming drafts, coming back after process death,
 * and picking album pictures. Each test opens QuestionActivity through open or loaded, which put
 * the task ids and upStatus on the launch intent. It then drives the page views held in the
 * activity's private list and reads its private answer object by reflection. Clicks that start
 * other activities are answered with receiveResult, so the activity gets camera, scanner, file or
 * album results as it would on a device.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTest;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;

/**
 * Native graphics make the JPEGs written and decoded here real images, so their pixel widths can
 * be checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionActivityTest extends AppTest {

	@Before
	public void freeSpace() {
		// Reports free blocks on external storage before each test, for any code that asks StatFs
		// before writing files.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * Returns the controller rather than the activity, so callers can also drive its lifecycle, as
	 * the process-death test does.
	 */
	public static ActivityController<QuestionActivity> open(String taskId, String subTaskId, String upStatus, boolean needRefresh) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
		// The screen shows only the part before the underscore; the loading test expects the bare
		// title.
		intent.putExtra("title", "超市货架调查_" + subTaskId);
		intent.putExtra("time", "2026-12-12 10:00:00");
		intent.putExtra("taskId", taskId);
		intent.putExtra("subTaskId", subTaskId);
		intent.putExtra("addressStatus", "1");
		intent.putExtra("reward", "5");
		intent.putExtra("radio", "0");
		// With "1" the user may go back to earlier pages; with "0" the left arrow is hidden and
		// backward moves are ignored, as the navigation test shows.
		intent.putExtra("upStatus", upStatus);
		intent.putExtra("range", "2000");
		intent.putExtra("executeNum", "3");
		intent.putExtra("workRange", "500");
		intent.putExtra("needRefresh", needRefresh);
		return Robolectric.buildActivity(QuestionActivity.class, intent).setup();
	}

	/** Opens the questionnaire and waits for its pages. */
	static QuestionActivity loaded(String taskId, String subTaskId, String upStatus) {
		final QuestionActivity a = open(taskId, subTaskId, upStatus, true).get();
		// Pages exist only after the questions arrive, so the adapter is polled for instead of
		// read right after setup.
		waitFor(() -> pager(a).getAdapter() != null);
		return a;
	}

	static MyViewPager pager(Activity a) {
		return (MyViewPager) a.findViewById(R.id.questionViewPager);
	}

	/**
	 * Reads a private field by reflection; a missing or renamed field becomes an AssertionError,
	 * failing the test. The cast to T is unchecked, so a wrong type only fails where the caller
	 * uses the value.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(QuestionActivity a, String name) {
		try {
			Field f = QuestionActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static View page(QuestionActivity a, int i) {
		// Page views in pager order, so index i is question i.
		return QuestionActivityTest.<List<View>>field(a, "list").get(i);
	}

	static List<SaveQuestionAnswer> answers(QuestionActivity a) {
		// One entry per question, in the same order as the pages.
		return QuestionActivityTest.<AllSaveQuestionAnswer>field(a, "allSaveQuestionAnswer").getAnswers();
	}

	static int current(QuestionActivity a) {
		// The on-screen counter is 1-based: "2" gives index 1.
		return Integer.parseInt(((TextView) a.findViewById(R.id.currentNO)).getText().toString()) - 1;
	}

	static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Presses the right arrow, as the layout's onClick does. */
	static void right(QuestionActivity a) {
		a.right(a.findViewById(R.id.questionRight));
		// The condition already holds, so this wait is not tied to any state of the screen.
		waitFor(() -> true);
	}

	/** What android.html's get4Android was last called with. */
	static String lastScript(QuestionActivity a) {
		// The activity calls the page script by loading javascript: URLs, so the last loaded URL
		// is the last call, such as javascript:get4Android(false).
		return shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl();
	}

	/** The page's answer through the "myjs" bridge, which a page reaches only on methods marked for it. */
	static void pageAnswers(QuestionActivity a, String verdict) throws Exception {
		Object bridge = shadowOf((WebView) a.findViewById(R.id.wv)).getJavascriptInterface("myjs");
		// The bridge's class need not be public, so the method is found by its declared name and
		// made accessible before the call.
		java.lang.reflect.Method callback = bridge.getClass().getDeclaredMethod("runOnAndroidJavaScript", String.class);
		assertTrue(callback.isAnnotationPresent(JavascriptInterface.class));
		callback.setAccessible(true);
		callback.invoke(bridge, verdict);
		waitFor(() -> true);
	}

	/** Takes a photo for the picture question on the current page, as the camera would. */
	static void takePhoto(QuestionActivity a, View page) throws Exception {
		page.findViewById(R.id.endTaskTakePhoto).performClick();
		// In the source dialog the positive button chooses the camera.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the file named by EXTRA_OUTPUT, so the test puts a 640 by 480 JPEG
		// there before reporting success.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result data is null, as from a camera given an output file; the activity has to find
		// the picture at that path.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void loadsTheQuestionsOfATaskPointAndClosesWhenThereAreNone() {
		QuestionActivity a = loaded("2", "21", "1");
		// Task 2, point 21 has two questions, so the pager has two pages and the total counter
		// reads 2.
		assertEquals(2, pager(a).getAdapter().getCount());
		assertEquals("2", ((TextView) a.findViewById(R.id.sumNO)).getText().toString());
		assertEquals("超市货架调查", ((TextView) a.findViewById(R.id.questionTitle)).getText().toString());

		final QuestionActivity empty = open("4", "41", "1", true).get();
		// Task 4 has no open questions: the screen shows a toast and finishes by itself.
		waitFor(() -> empty.isFinishing());
		assertEquals("此任务已没有待答题目", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answersEveryQuestionType() throws Exception {
		QuestionActivity a = loaded("1", "11", "1");
		// the title image was downloaded and opens full size
		assertTrue(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TITLE_IMAGE_PATH + "title1.png").isFile());
		page(a, 0).findViewById(R.id.taskPhoto).performClick();
		assertEquals(QuestionImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// single choice with "other"
		RadioGroup group = (RadioGroup) page(a, 0).findViewById(R.id.fiveTaskRadioGroup);
		// Radio id 3 is the "other" choice: the final checks show the answer stays empty and the
		// typed text goes to otherAnswer.
		group.check(3);
		type(page(a, 0), R.id.otherAnswer, "华联");
		right(a);
		assertEquals(1, current(a));
		// one line, several lines, three inputs
		type(page(a, 1), R.id.secondTaskEdit, "人民广场店");
		right(a);
		type(page(a, 2), R.id.thirdTaskContent, "货架整齐\n缺货两处");
		right(a);
		// the three inputs are required: held on an empty try, passed once filled
		right(a);
		assertEquals("该题为必答题，请先作答", ShadowToast.getTextOfLatestToast());
		assertEquals(3, current(a));
		type(page(a, 3), R.id.firstTaskNumberContent, "5");
		type(page(a, 3), R.id.secondTaskNumberContent, "8");
		type(page(a, 3), R.id.thirdTaskNumberContent, "12");
		right(a);
		// multiple choice with "other"
		LinearLayout options = (LinearLayout) page(a, 4).findViewById(R.id.sevenTaskContent);
		((CheckBox) options.getChildAt(0)).setChecked(true);
		((CheckBox) options.getChildAt(1)).setChecked(true);
		((CheckBox) options.getChildAt(2)).setChecked(true);
		right(a);
		// Three ticked boxes exceed the limit of two, so the screen toasts and stays on index 4.
		assertEquals("最多只能选2个", ShadowToast.getTextOfLatestToast());
		assertEquals(4, current(a));
		((CheckBox) options.getChildAt(1)).setChecked(false);
		((CheckBox) options.getChildAt(2)).setChecked(false);
		((CheckBox) options.getChildAt(4).findViewById(R.id.checkBoxPlus)).setChecked(true);
		((EditText) options.getChildAt(4).findViewById(R.id.editTextPlus)).setText("酸奶");
		// With only option 0 and the fifth, "other" row ticked, the answer lists the plain option
		// index, "0", and the row's text becomes the other answer.
		right(a);
		// multiple choice with logos
		((CheckBox) ((LinearLayout) page(a, 5).findViewById(R.id.logoTaskContent)).getChildAt(1)).setChecked(true);
		right(a);
		assertEquals(6, current(a));
		// picture
		takePhoto(a, page(a, 6));
		// After the photo the upload_photo view appears, and the stored image name ends in .jpg.
		assertEquals(View.VISIBLE, page(a, 6).findViewById(R.id.upload_photo).getVisibility());
		right(a);
		// 2-D code
		page(a, 7).findViewById(R.id.twoCode).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		// The scanner result comes back in a "content" extra and is both shown and stored as the
		// answer.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("content", "6901234567892"));
		assertEquals("6901234567892", ((TextView) page(a, 7).findViewById(R.id.twoCodeInfo)).getText().toString());
		right(a);
		// audio recorded, then picked from a file instead, then played
		page(a, 8).findViewById(R.id.recordAudio).performClick();
		// Positive starts recording; the next click on the same button stops it, leaving an answer
		// named "recording_" plus a suffix.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		page(a, 8).findViewById(R.id.recordAudio).performClick();
		assertTrue(answers(a).get(8).getAnswer().startsWith("recording_"));
		File sound = new File(Environment.getExternalStorageDirectory(), "Music/shop.amr");
		sound.getParentFile().mkdirs();
		java.nio.file.Files.write(sound.toPath(), new byte[] { 1, 2, 3 });
		page(a, 8).findViewById(R.id.recordAudio).performClick();
		// Negative picks an existing sound file instead; after the result the answer becomes
		// shop.amr and the play button appears.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sound)));
		assertEquals(View.VISIBLE, page(a, 8).findViewById(R.id.audioPlay).getVisibility());
		// ShadowMediaPlayer plays only sources it knows, so the copy under ARECORD_DIR gets a 3000
		// ms duration; playing then swaps the icon to the stop drawable.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
				org.robolectric.shadows.util.DataSource.toDataSource(SysCons.ARECORD_DIR + "shop.amr"),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
		page(a, 8).findViewById(R.id.audioPlay).performClick();
		assertEquals(R.drawable.stop, shadowOf(((android.widget.ImageView) page(a, 8).findViewById(R.id.audioPlay)).getDrawable()).getCreatedFromResId());
		right(a);
		// video picked from the album, then its copy in the app's folder picked again, left whole
		File clip = new File(Environment.getExternalStorageDirectory(), "Music/clip.mp4");
		java.nio.file.Files.write(clip.toPath(), new byte[] { 4, 5, 6, 7 });
		File copy = new File(SysCons.VIDEO_DIR, "clip.mp4");
		// The first pick copies clip.mp4 into VIDEO_DIR, the second picks that copy itself; the
		// four-byte length after each pass shows the copy survives being source and target at
		// once.
		for (File picked : new File[] { clip, copy }) {
			page(a, 9).findViewById(R.id.recordVideo).performClick();
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
			shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			assertEquals(4, copy.length());
		}
		assertEquals("clip.mp4", answers(a).get(9).getAnswer());
		// then recorded with the camera, and played
		page(a, 9).findViewById(R.id.recordVideo).performClick();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		Intent record = shadowOf(a).getNextStartedActivityForResult().intent;
		// Negative opens the video camera; after the recording, mediaPlay starts an ACTION_VIEW
		// intent to play it.
		assertEquals("android.media.action.VIDEO_CAPTURE", record.getAction());
		shadowOf(a).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		page(a, 9).findViewById(R.id.mediaPlay).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		right(a);
		// text description: the last page shows the submit buttons
		assertEquals(10, current(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.endTaskButtonLayout).getVisibility());

		List<SaveQuestionAnswer> answers = answers(a);
		assertEquals("", answers.get(0).getAnswer());
		assertEquals("华联", answers.get(0).getOtherAnswer());
		assertEquals("人民广场店", answers.get(1).getAnswer());
		assertEquals("货架整齐\n缺货两处", answers.get(2).getAnswer());
		// The three number inputs are joined with backquotes: 5, 8 and 12 give "5`8`12".
		assertEquals("5`8`12", answers.get(3).getAnswer());
		assertEquals("0", answers.get(4).getAnswer());
		assertEquals("酸奶", answers.get(4).getOtherAnswer());
		assertEquals("1", answers.get(5).getAnswer());
		assertTrue(answers.get(6).getImage().endsWith(".jpg"));
		assertEquals("6901234567892", answers.get(7).getAnswer());
		assertEquals("shop.amr", answers.get(8).getAnswer());
		assertTrue(answers.get(9).getAnswer().endsWith(".mp4"));
	}

	@Test
	public void movesBetweenQuestionsWithArrowsSwipesAndTheCounter() {
		QuestionActivity a = loaded("2", "21", "0");
		assertEquals(View.GONE, a.findViewById(R.id.questionLeft).getVisibility());
		right(a);
		// The first question is required, so a blank right press keeps index 0.
		assertEquals("该题为必答题，请先作答", ShadowToast.getTextOfLatestToast());
		assertEquals(0, current(a));
		type(page(a, 0), R.id.secondTaskEdit, "南京东路店");
		// A swipe forward passes once the required text is filled.
		pager(a).setCurrentItem(1);
		waitFor(() -> true);
		assertEquals(1, current(a));
		assertEquals("2", ((TextView) a.findViewById(R.id.currentNO)).getText().toString());
		// upStatus "0": no way back
		a.left(null);
		pager(a).setCurrentItem(0);
		waitFor(() -> true);
		// Neither the left handler nor a swipe back moves the pager off page 1.
		assertEquals(1, pager(a).getCurrentItem());
		assertEquals(1, current(a));

		QuestionActivity b = loaded("2", "21", "1");
		type(page(b, 0), R.id.secondTaskEdit, "南京东路店");
		right(b);
		// With upStatus "1" the left press returns to index 0, and the typed answer is kept.
		b.left(null);
		waitFor(() -> true);
		assertEquals(0, current(b));
		assertEquals("南京东路店", answers(b).get(0).getAnswer());
	}

	@Test
	public void skipsAQuestionWhoseLogicIsFalse() throws Exception {
		final QuestionActivity a = loaded("3", "31", "1");
		((RadioGroup) page(a, 0).findViewById(R.id.fiveTaskRadioGroup)).check(1);
		right(a);
		// Leaving a page with logic asks the page script; the reply "false" moves on, here to
		// index 1.
		assertEquals("javascript:get4Android(false)", lastScript(a));
		pageAnswers(a, "false");
		assertEquals(1, current(a));
		((RadioGroup) page(a, 1).findViewById(R.id.fiveTaskRadioGroup)).check(1);
		right(a);
		assertEquals(2, current(a));
		// The screen is already on index 2 when the script is asked; the reply "false" moves it on
		// to index 3.
		assertEquals("javascript:get4Android(false)", lastScript(a));
		pageAnswers(a, "false");
		assertEquals(3, current(a));
		// the required last question: held when sent blank, sent once answered
		final int before = server.questionnaire.answers.size();
		a.findViewById(R.id.endTaskQuickCommit).performClick();
		assertEquals("该题为必答题，请先作答", ShadowToast.getTextOfLatestToast());
		type(page(a, 3), R.id.secondTaskEdit, "常来");
		a.findViewById(R.id.endTaskQuickCommit).performClick();
		// Both the finish and the server's record are awaited, since the upload completes after
		// the click.
		waitFor(() -> a.isFinishing() && server.questionnaire.answers.size() == before + 1);
		assertEquals("常来", server.questionnaire.answers.get(before).getAsJsonArray("answers").get(3).getAsJsonObject()
				.get("answer").getAsString());
	}

	@Test
	public void endsEarlyWhenTheEndConditionHolds() throws Exception {
		final QuestionActivity a = loaded("3", "31", "1");
		int before = server.questionnaire.answers.size();
		((RadioGroup) page(a, 0).findViewById(R.id.fiveTaskRadioGroup)).check(0);
		right(a);
		assertEquals("javascript:get4Android(true)", lastScript(a));
		// A "true" reply opens a confirm dialog; accepting submits what has been answered so far.
		pageAnswers(a, "true");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> a.isFinishing() && server.questionnaire.answers.size() == before + 1);
		JsonObject sent = server.questionnaire.answers.get(before);
		assertEquals("31", sent.get("subTaskId").getAsString());
		// Only question 0 was answered, and its option 0 is sent as "0".
		assertEquals("0", sent.getAsJsonArray("answers").get(0).getAsJsonObject().get("answer").getAsString());
	}

	/** Task 2: the required name typed, then on to the picture question. */
	static QuestionActivity atPicture(String upStatus) {
		QuestionActivity a = loaded("2", "21", upStatus);
		type(page(a, 0), R.id.secondTaskEdit, "南京东路店");
		right(a);
		return a;
	}

	@Test
	public void submitsNowWithItsPictures() throws Exception {
		final QuestionActivity a = atPicture("1");
		takePhoto(a, page(a, 1));
		final String picture = answers(a).get(1).getImage();
		final int answersBefore = server.questionnaire.answers.size();
		final int logsBefore = server.questionnaire.uploadLogs.size();
		// Gold and execution count before submitting, for comparison afterwards.
		java.math.BigDecimal gold = server.userById("1").get("gold").getAsBigDecimal();
		int executions = server.questionnaire.executions("1", "21");
		// a refused upload keeps the answers, and the user presses again
		System.setProperty("taskmobile.upyun.secret.YOUR_PICTURE_BUCKET", "another secret");
		try {
			a.findViewById(R.id.endTaskQuickCommit).performClick();
			waitFor(() -> "由于网络原因，上传未能成功，请您重新上传".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("taskmobile.upyun.secret.YOUR_PICTURE_BUCKET");
		}
		assertFalse(a.isFinishing());
		// The picture name is unchanged, so the second press resends the same file.
		assertEquals(picture, answers(a).get(1).getImage());
		a.findViewById(R.id.endTaskQuickCommit).performClick();
		waitFor(() -> a.isFinishing());

		// A successful submit finishes with result code 1.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(answersBefore + 1, server.questionnaire.answers.size());
		JsonObject sent = server.questionnaire.answers.get(answersBefore);
		assertEquals("南京东路店", sent.getAsJsonArray("answers").get(0).getAsJsonObject().get("answer").getAsString());
		// The server keeps the picture under the current year, task id 2, the returned responseId,
		// 202 and the picture name; its bytes must equal the local copy under CUT_PICTURES.
		byte[] stored = server.questionnaire.files.get("/" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
				+ "/2/" + sent.get("responseId").getAsString() + "/202/" + picture);
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File(
				Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + picture).toPath()), stored));
		assertEquals(logsBefore + 1, server.questionnaire.uploadLogs.size());
		assertTrue(server.questionnaire.uploadLogs.get(logsBefore).contains(picture));
		// The user's gold grows by exactly 3 and point 21's execution count by one.
		assertEquals(0, gold.add(new java.math.BigDecimal(3)).compareTo(server.userById("1").get("gold").getAsBigDecimal()));
		assertEquals(executions + 1, server.questionnaire.executions("1", "21"));
	}

	@Test
	public void submitsLaterAgainstTheRemainingExecutions() throws Exception {
		QuestionActivity a = atPicture("1");
		// No later submission is saved yet for point 21.
		assertEquals(0, Tools.fileNO("21"));
		// storage that cannot be written keeps the screen and says so
		File blocked = new File(Environment.getExternalStorageDirectory().getPath() + SysCons.LATER_ANSWERS + "/21");
		blocked.getParentFile().mkdirs();
		// A plain file occupies LATER_ANSWERS/21, the path named by point 21, so the save cannot
		// write there.
		assertTrue(blocked.createNewFile());
		a.findViewById(R.id.endTaskLaterCommit).performClick();
		assertFalse(a.isFinishing());
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertTrue(blocked.delete());
		// With the path free the save works, the screen closes, and fileNO counts one.
		a.findViewById(R.id.endTaskLaterCommit).performClick();
		assertTrue(a.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Tools.fileNO("21"));
	}

	@Test
	public void savesADraftAndResumesIt() {
		QuestionActivity a = loaded("1", "11", "1");
		((RadioGroup) page(a, 0).findViewById(R.id.fiveTaskRadioGroup)).check(0);
		right(a);
		type(page(a, 1), R.id.secondTaskEdit, "人民广场店");
		right(a);
		right(a);
		type(page(a, 3), R.id.firstTaskNumberContent, "5");
		right(a);
		// the multiple choice's "other" row, with its text
		View other = ((LinearLayout) page(a, 4).findViewById(R.id.sevenTaskContent)).getChildAt(4);
		((CheckBox) other.findViewById(R.id.checkBoxPlus)).setChecked(true);
		((EditText) other.findViewById(R.id.editTextPlus)).setText("酸奶");
		right(a);
		// iv_save writes a draft and closes the screen.
		a.findViewById(R.id.iv_save).performClick();
		assertTrue(a.isFinishing());

		QuestionActivity b = open("1", "11", "1", true).get();
		// Reopening the same point offers the draft; accepting restores the typed text and the
		// ticked other row.
		assertEquals("有未完成的问卷，是否继续答题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> pager(b).getAdapter() != null);
		assertEquals("人民广场店", ((EditText) page(b, 1).findViewById(R.id.secondTaskEdit)).getText().toString());
		assertEquals("人民广场店", answers(b).get(1).getAnswer());
		other = ((LinearLayout) page(b, 4).findViewById(R.id.sevenTaskContent)).getChildAt(4);
		assertTrue(((CheckBox) other.findViewById(R.id.checkBoxPlus)).isChecked());
		assertEquals("酸奶", ((EditText) other.findViewById(R.id.editTextPlus)).getText().toString());
	}

	@Test
	public void abandonsAndDeletesTheDraft() {
		QuestionActivity a = atPicture("1");
		a.findViewById(R.id.iv_save).performClick();
		// Drafts are named after the subtask id, here TEMP_SAVE/21.dat.
		File draft = new File(Environment.getExternalStorageDirectory().getPath() + SysCons.TEMP_SAVE + "/21.dat");
		assertTrue(draft.exists());

		QuestionActivity b = open("2", "21", "1", true).get();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> pager(b).getAdapter() != null);
		b.back(null);
		// Abandoning after a resume also deletes the draft file.
		assertEquals("你确定放弃答题？放弃答题将不保存你的答题信息",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(b.isFinishing());
		assertFalse(draft.exists());
	}

	@Test
	public void comesBackToTheSameQuestionAfterProcessDeath() throws Exception {
		ActivityController<QuestionActivity> c = open("3", "31", "1", true);
		final QuestionActivity a = c.get();
		waitFor(() -> pager(a).getAdapter() != null);
		((RadioGroup) page(a, 0).findViewById(R.id.fiveTaskRadioGroup)).check(1);
		right(a);
		pageAnswers(a, "false");
		Bundle state = new Bundle();
		// Stands in for the process going away: the bundle is filled on the way down and handed to
		// a fresh activity built from the same intent.
		c.pause().saveInstanceState(state).stop().destroy();
		// the system refuses a saved state that claims to carry file descriptors
		assertFalse(state.hasFileDescriptors());

		QuestionActivity b = Robolectric.buildActivity(QuestionActivity.class, a.getIntent()).setup(state).get();
		waitFor(() -> pager(b).getAdapter() != null);
		// The new instance is back on index 1, with radio id 1 still checked on question 0.
		assertEquals(1, pager(b).getCurrentItem());
		assertEquals("2", ((TextView) b.findViewById(R.id.currentNO)).getText().toString());
		assertEquals(1, ((RadioGroup) page(b, 0).findViewById(R.id.fiveTaskRadioGroup)).getCheckedRadioButtonId());
		// the question logic and the draft work as before
		((RadioGroup) page(b, 1).findViewById(R.id.fiveTaskRadioGroup)).check(0);
		right(b);
		assertEquals("javascript:get4Android(true)", lastScript(b));
		pageAnswers(b, "true");
		type(page(b, 2), R.id.secondTaskEdit, "A1234");
		b.findViewById(R.id.iv_save).performClick();
		// The draft is written under the restored instance's subtask id, 31.
		assertTrue(new File(Environment.getExternalStorageDirectory().getPath() + SysCons.TEMP_SAVE + "/31.dat").exists());
	}

	@Test
	public void picksPicturesFromTheAlbumAndDeletesOne() throws Exception {
		QuestionActivity a = atPicture("1");
		java.util.List<String> album = new java.util.ArrayList<String>();
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
			photo.getParentFile().mkdirs();
			// a.jpg is 640 by 480, landscape; the other two are 480 by 640.
			boolean landscape = name.equals("a.jpg");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(landscape ? 640 : 480, landscape ? 480 : 640, Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			album.add(photo.getAbsolutePath());
		}
		page(a, 1).findViewById(R.id.endTaskTakePhoto).performClick();
		// The negative button opens the album picker instead of the camera.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		// bucketList is static, so it is cleared before the Camera folder with the three paths
		// goes in; the picker lists these.
		ImageManager.bucketList.clear();
		ImageManager.bucketList.put("Camera", album);
		BucketListActivity bucket = Robolectric.buildActivity(BucketListActivity.class, picker).setup().get();
		android.widget.ListView list = (android.widget.ListView) bucket.findViewById(R.id.bucket_list);
		for (int i = 0; i < 3; i++) {
			// The third selection is refused with the picture_limit toast, leaving two.
			list.performItemClick(null, i, i);
		}
		assertEquals(string(R.string.picture_limit), ShadowToast.getTextOfLatestToast());
		bucket.findViewById(R.id.done_button).performClick();
		// The picker's own result code and intent are passed back to the question screen.
		shadowOf(a).receiveResult(picker, shadowOf(bucket).getResultCode(), shadowOf(bucket).getResultIntent());
		// Several pictures share one image field, separated by semicolons.
		String[] chosen = answers(a).get(1).getImage().split(";");
		assertEquals(2, chosen.length);
		// the landscape picture stays landscape
		assertEquals(640, android.graphics.BitmapFactory.decodeFile(
				Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + chosen[0]).getWidth());

		page(a, 1).findViewById(R.id.upload_photo).performClick();
		Intent show = shadowOf(a).getNextStartedActivityForResult().intent;
		ImagesShow images = Robolectric.buildActivity(ImagesShow.class, show).setup().get();
		// The viewer counts 1-based: first of two.
		assertEquals("1/2", ((TextView) images.findViewById(R.id.imageNow)).getText().toString());
		images.findViewById(R.id.delete).performClick();
		images.findViewById(R.id.back).performClick();
		// Deleting the shown picture and going back leaves only the second name in the answer.
		shadowOf(a).receiveResult(show, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
		assertEquals(chosen[1], answers(a).get(1).getImage());
	}
}
