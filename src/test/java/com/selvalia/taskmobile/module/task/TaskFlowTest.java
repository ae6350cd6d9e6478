/*
 * Drives the task screens under Robolectric: the task tab, the list of a task's points, a point's
 * detail with apply, start, cancel and share, and the work map. Each helper builds an activity and
 * then blocks in waitFor until the activity's asynchronous load has filled a known view, so a test
 * reads only loaded screens. Tests then click views, take the next started intent, and check the
 * server's application map, which is keyed "taskId/subTaskId". That map decides whether a detail
 * screen offers apply, start or cancel.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.mapapi.map.MapView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvalia.taskmobile.AppTest;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.UserInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TaskFlowTest extends AppTest {

	/** Near 人民广场店 (task point 11). */
	static final double[] PEOPLES_SQUARE = { 31.2310, 121.4740 };

	/**
	 * The application map is static on the shared server, so an application left by one test would
	 * make the next test's detail screen show start instead of apply.
	 */
	@Before
	public void clearApplications() {
		server.taskFlow.applications.clear();
	}

	/**
	 * Location must be granted first; otherwise the app's GPS request is refused and no position
	 * reaches UserInfo. The fix is stamped with the current time and sent through the enabled GPS
	 * provider.
	 */
	static void locateAt(double lat, double lng) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}

	/**
	 * Both lists are filled asynchronously, so the wait covers both adapters; returning after only
	 * one would let a test click an empty audited list.
	 */
	static TaskActivity taskTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class).putExtra("flag", "0");
		final TaskActivity a = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.task_listview1)).getAdapter() != null
				&& ((ListView) a.findViewById(R.id.auditedListView)).getAdapter() != null);
		return a;
	}

	/**
	 * The subTaskId must be a point that exists in the questionnaire data (11 or 12 here), or
	 * reading its range fails with a null. Its range travels with the other extras. The flag
	 * chooses the mode: 0 is for applying or starting, 1 is for cancelling, and 2 is what the
	 * audited list sends.
	 */
	static Intent detailIntent(String subTaskId, int flag) {
		return new Intent(RuntimeEnvironment.getApplication(), TaskDescripeActivity.class).putExtra("flag", flag)
				.putExtra("subtaskId", subTaskId).putExtra("taskId", "1").putExtra("taskName", "超市货架调查")
				.putExtra("reward", "5").putExtra("address", "超市货架调查_人民广场店").putExtra("executeNum", "3")
				.putExtra("workRange", "500").putExtra("addressStatus", "1")
				.putExtra("range", server.questionnaire.taskPoints.get(subTaskId).get("range").getAsString());
	}

	static TaskDescripeActivity detail(Intent intent) {
		final TaskDescripeActivity a = Robolectric.buildActivity(TaskDescripeActivity.class, intent).setup().get();
		// The reward text is the last thing filled, so a non-empty money view marks the detail as
		// loaded.
		waitFor(() -> ((TextView) a.findViewById(R.id.money)).getText().length() > 0);
		return a;
	}

	/**
	 * A ListView has no child rows until it is measured and laid out. 480 wide and up to 2000 tall
	 * lets both rows fit, so a position maps straight to a child index.
	 */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position);
	}

	/**
	 * Status "1" is what later makes the detail show the start button for task 1's point, without
	 * going through the apply form.
	 */
	static void apply(String subTaskId) {
		com.google.gson.JsonObject application = new com.google.gson.JsonObject();
		application.addProperty("status", "1");
		server.taskFlow.applications.put("1/" + subTaskId, application);
	}

	@Test
	public void taskTabListsTasksApplicationsAndMyPosition() {
		locateAt(PEOPLES_SQUARE[0], PEOPLES_SQUARE[1]);
		// Point 12's application is what fills the audited list clicked below.
		apply("12");
		TaskActivity a = taskTab();
		assertEquals("4", ((TextView) a.findViewById(R.id.taskNO)).getText().toString());
		// Double formatting drops trailing zeros, so 31.2310 is stored as "31.231".
		assertEquals("31.231,121.474", UserInfo.getUniqueInstance().getGPS());
		assertEquals("31.231,121.474", a.getSharedPreferences("login", 0).getString("GPS", null));
		assertEquals(UserInfo.getUniqueInstance().getMyLocationDesc(), ((TextView) a.findViewById(R.id.select_position)).getText().toString());

		ListView tasks = (ListView) a.findViewById(R.id.task_listview1);
		tasks.performItemClick(null, 0, 0);
		Intent sub = shadowOf(a).getNextStartedActivity();
		assertEquals(SubTaskActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("1", sub.getStringExtra("taskId"));
		assertEquals("1", sub.getStringExtra("addressStatus"));

		assertEquals(View.VISIBLE, a.findViewById(R.id.auditedTextView).getVisibility());
		((ListView) a.findViewById(R.id.auditedListView)).performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(2, detail.getIntExtra("flag", -1));
		assertEquals("12", detail.getStringExtra("subtaskId"));

		a.findViewById(R.id.mapModle).performClick();
		assertEquals(WorkMapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsTaskPointsWithTheirDistancesAndClosesOnAServerError() {
		// The points list reads the position from UserInfo rather than from the location service,
		// so it is set directly.
		UserInfo.getUniqueInstance().setGPS("31.2310,121.4740");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubTaskActivity.class)
				.putExtra("taskId", "1").putExtra("taskName", "超市货架调查").putExtra("addressStatus", "1");
		final SubTaskActivity a = Robolectric.buildActivity(SubTaskActivity.class, intent).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.subTaskListView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Point 11 is 73 m away and is shown in metres with one decimal. Point 12 is about 5.4 km
		// away and switches to kilometres.
		assertEquals("距离  73.0米", ((TextView) row(list, 0).findViewById(R.id.distance)).getText().toString());
		assertEquals("距离  5.4千米", ((TextView) row(list, 1).findViewById(R.id.distance)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("11", detail.getStringExtra("subtaskId"));
		assertEquals(0, detail.getIntExtra("flag", -1));
		// a row reused for another point shows only that point's count, address and distance
		SubTaskActivity.SelectTaskAdapter points = a.new SelectTaskAdapter(a, new Gson().fromJson(
				"[{taskName:'人民广场店',realAddress:'人民大道100号',executeNum:'3',length:'73'},{taskName:'新店',realAddress:'',executeNum:'0',length:''}]",
				new TypeToken<ArrayList<SelectTask>>() {}.getType()));
		View reused = points.getView(1, null, list);
		// Filling the row with point 0 first makes its fields visible. The GONE checks after
		// refilling with point 1 then prove that getView hides them again, rather than keeping the
		// earlier row's state.
		points.getView(0, reused, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.sub_survery_name).getVisibility());
		points.getView(1, reused, list);
		assertEquals(View.GONE, reused.findViewById(R.id.taskNO).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.distance).getVisibility());

		// Task 99 is unknown to the server; the screen reports this in a toast and closes itself.
		final SubTaskActivity missing = Robolectric.buildActivity(SubTaskActivity.class,
				new Intent(intent).putExtra("taskId", "99")).setup().get();
		waitFor(() -> missing.isFinishing());
		assertEquals("任务不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appliesStartsAndShowsTheCachedDetail() {
		// With no application for point 11, only the apply button is offered.
		TaskDescripeActivity a = detail(detailIntent("11", 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ask_task).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.start_task).getVisibility());
		a.findViewById(R.id.ask_task).performClick();
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		SubmitApplyActivity apply = Robolectric.buildActivity(SubmitApplyActivity.class, ask).setup().get();
		assertEquals(View.VISIBLE, apply.findViewById(R.id.ask_reason).getVisibility());
		// Applying stays disabled until a reason is chosen and its text is typed.
		assertFalse(apply.findViewById(R.id.apply_btn).isEnabled());
		((RadioButton) apply.findViewById(R.id.select_subject1)).setChecked(true);
		((TextView) apply.findViewById(R.id.subject_content)).setText("没有");
		apply.findViewById(R.id.apply_btn).performClick();
		// The submission is asynchronous; the map entry appears only when the request completes.
		waitFor(() -> server.taskFlow.applications.containsKey("1/11"));
		// The test never picks a time, so "30分钟" comes from the form itself.
		assertEquals("30分钟", server.taskFlow.applications.get("1/11").get("estimatedTime").getAsString());
		assertEquals("没有", server.taskFlow.applications.get("1/11").get("reason1").getAsString());

		TaskDescripeActivity approved = detail(detailIntent("11", 0));
		assertEquals(View.VISIBLE, approved.findViewById(R.id.start_task).getVisibility());
		approved.findViewById(R.id.start_task).performClick();
		Intent question = shadowOf(approved).getNextStartedActivityForResult().intent;
		assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("1", question.getStringExtra("taskId"));
		assertEquals("11", question.getStringExtra("subTaskId"));
		// The first start after loading asks the question screen to refresh its data.
		assertTrue(question.getBooleanExtra("needRefresh", false));

		// the stand-in answers "-1": the cached copy is current and is shown
		assertTrue(new File(a.getFilesDir().getPath() + SysCons.DETAILS + "/11.txt").exists());
		TaskDescripeActivity cached = detail(detailIntent("11", 0));
		assertEquals(View.VISIBLE, cached.findViewById(R.id.start_task).getVisibility());
		cached.findViewById(R.id.start_task).performClick();
		// The detail was served from the cached file, so no refresh is requested.
		assertFalse(shadowOf(cached).getNextStartedActivityForResult().intent.getBooleanExtra("needRefresh", true));

		// another point of the same task shows its own detail: 12 checks the position, far from here
		apply("12");
		UserInfo.getUniqueInstance().setGPS("31.2310,121.4740");
		TaskDescripeActivity other = detail(detailIntent("12", 0));
		other.findViewById(R.id.start_task).performClick();
		// The toast is shown only after the asynchronous position check, hence the wait.
		waitFor(() -> "您当前的位置不在项目执行地点，请在指定地点答题".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void startsOnlyWithinTheWorkRange() {
		apply("12");
		UserInfo.getUniqueInstance().setGPS("31.2310,121.4740");
		TaskDescripeActivity far = detail(detailIntent("12", 0));
		far.findViewById(R.id.start_task).performClick();
		waitFor(() -> "您当前的位置不在项目执行地点，请在指定地点答题".equals(ShadowToast.getTextOfLatestToast()));
		// A start outside the range opens no screen at all.
		assertNull(shadowOf(far).getNextStartedActivity());

		// This position lies within point 12's range, so start goes ahead.
		UserInfo.getUniqueInstance().setGPS("31.1960,121.4370");
		final TaskDescripeActivity near = detail(detailIntent("12", 0));
		near.findViewById(R.id.start_task).performClick();
		// Peeking leaves the intent in the queue, so the next line can still take it.
		waitFor(() -> shadowOf(near).peekNextStartedActivityForResult() != null);
		assertEquals("12", shadowOf(near).getNextStartedActivityForResult().intent.getStringExtra("subTaskId"));
	}

	@Test
	public void aTaskPointDoneAsOftenAsAllowedShowsItsDialog() throws Exception {
		// mkdirs is needed because createNewFile throws when the parent folders are missing. The
		// empty a.dat is the only setup beyond the intent, so it is what makes the click refuse
		// the first point.
		File later = new File(Environment.getExternalStorageDirectory().getPath() + SysCons.LATER_ANSWERS + "/31");
		later.mkdirs();
		new File(later, "a.dat").createNewFile();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubTaskActivity.class)
				.putExtra("taskId", "3").putExtra("taskName", "会员调查").putExtra("addressStatus", "0");
		SubTaskActivity a = Robolectric.buildActivity(SubTaskActivity.class, intent).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.subTaskListView);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		// A refused point opens no screen; the dialog explains why instead.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("亲，此任务点您已完成，请选择其他任务点执行！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void cancelsAnApplication() {
		apply("11");
		// Flag 1 together with an existing application makes the detail offer cancelling.
		final TaskDescripeActivity a = detail(detailIntent("11", 1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.quit_task).getVisibility());
		a.findViewById(R.id.quit_task).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("撤销任务成功", ShadowToast.getTextOfLatestToast());
		// The screen closes only after the server removed the entry, so the key is gone by now.
		assertFalse(server.taskFlow.applications.containsKey("1/11"));
	}

	@Test
	public void sharesATaskPointThroughWeChat() {
		TaskDescripeActivity a = detail(detailIntent("11", 0));
		a.findViewById(R.id.share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		// The share menu is itself an activity, so it is built from the intent the detail started.
		SharePlatfromPopupWindow window = Robolectric.buildActivity(SharePlatfromPopupWindow.class, share).setup().get();
		window.findViewById(R.id.btn_weixin).performClick();
		assertTrue(window.isFinishing());
		// The last request handed to the WeChat API carries the task name and the reward of "5" in
		// its description.
		assertTrue(WXAPIFactory.lastReq.message.description.contains("超市货架调查"));
		assertTrue(WXAPIFactory.lastReq.message.description.contains("5"));
	}

	@Test
	public void theWorkMapShowsAMarkersPopupThatOpensItsDetail() {
		locateAt(PEOPLES_SQUARE[0], PEOPLES_SQUARE[1]);
		ActivityController<WorkMapActivity> c = Robolectric.buildActivity(WorkMapActivity.class).setup();
		WorkMapActivity a = c.get();
		MapView map = (MapView) a.findViewById(R.id.mapView);
		// The map needs a size before its projection can turn geo points into pixels.
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 800);
		// 39882079, 116411133 in micro-degrees is 39.882079, 116.411133, the marker titled 天坛.
		android.graphics.Point p = map.getProjection().toPixels(new com.amap.mapapi.core.GeoPoint(39882079, 116411133), null);
		// Only ACTION_UP reaches the marker overlays. Tapping 5 px above the point falls inside
		// the hit area, which spans from 48 px above to 8 px below the point.
		map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		View popup = a.findViewById(R.id.popupview_title);
		assertEquals("天坛", ((TextView) popup).getText().toString());
		assertEquals(View.VISIBLE, ((View) popup.getParent()).getVisibility());
		((View) popup.getParent()).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(0, detail.getIntExtra("flag", -1));
		assertNotNull(Robolectric.buildActivity(TaskDescripeActivity.class, detail).setup().get());
		// back from the detail, the map follows the user's position again
		c.pause().stop().restart().start().resume();
		LocationManager manager = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// After resuming, exactly one GPS listener is registered, so the map follows the position
		// again.
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}
}
