/*
 * Checks TabActivityGroup and its settings tab against the shared TaskServer, with user 1 signed
 * in by AppTest. tab reads the intent a TabHost spec carries, then builds that activity with the
 * group as its parent, so tab screens run as they would inside the group. The tests cover the
 * starting tab, the back-press exit dialogs and the window that tab dialogs attach to. They also
 * cover each settings entry, the version check with its "否" rule, and logout.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTest;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.account.Counter;
import com.selvalia.taskmobile.module.setting.AboutUsActivity;
import com.selvalia.taskmobile.module.setting.CustomerMsgActivity;
import com.selvalia.taskmobile.module.setting.HelpActivity;
import com.selvalia.taskmobile.module.setting.NotificationActivity;
import com.selvalia.taskmobile.module.setting.RecommendFriendActivity;
import com.selvalia.taskmobile.module.setting.SettingsActivity;
import com.selvalia.taskmobile.module.task.TaskActivity;

public class TabsAndSettingsTest extends AppTest {

	/** Starts a tab's activity inside the tab group, as its TabHost would. */
	static <T extends Activity> T tab(TabActivityGroup group, String tag, Class<T> type) {
		// Two shadows are used: the TabHost's finds the spec by tag, and the spec's exposes its
		// content intent.
		Intent intent = shadowOf(shadowOf((TabHost) group.findViewById(R.id.tabHost)).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// The parent is set before setup so onCreate already sees the group, as it would under the
		// TabHost.
		shadowOf(c.get()).setParent(group);
		return c.setup().get();
	}

	static String next(Activity a) {
		// Consumes the next started intent, so each click in a row reads its own activity.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theTabsOpenOnWorkAndAskBeforeLeaving() {
		TabActivityGroup group = Robolectric.buildActivity(TabActivityGroup.class).setup().get();
		TabHost tabs = (TabHost) group.findViewById(R.id.tabHost);
		// The group opens on the work tab, whose TaskActivity gets flag "0".
		assertEquals("work", tabs.getCurrentTabTag());
		assertEquals("0", tab(group, "work", TaskActivity.class).getIntent().getStringExtra("flag"));
		final Counter counter = tab(group, "counter", Counter.class);
		// Counter's credit is filled from a server reply. Waiting for it lets that request finish
		// before the next tab is built.
		waitFor(() -> ((TextView) counter.findViewById(R.id.counter_credit)).getText().length() > 0);
		SettingsActivity settings = tab(group, "setting", SettingsActivity.class);
		group.onBackPressed();
		assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// a tab's own dialogs are shown in the tab group's window
		counter.onBackPressed();
		// The dialog's context wraps the group itself, not the tab activity.
		assertSame(group, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
		settings.onBackPressed();
		assertSame(group, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
	}

	@Test
	public void theSettingsTabOpensItsScreensChecksTheVersionAndLogsOut() {
		TabActivityGroup group = Robolectric.buildActivity(TabActivityGroup.class).setup().get();
		SettingsActivity settings = tab(group, "setting", SettingsActivity.class);
		settings.findViewById(R.id.notification).performClick();
		assertEquals(NotificationActivity.class.getName(), next(settings));
		settings.findViewById(R.id.customer_msg).performClick();
		assertEquals(CustomerMsgActivity.class.getName(), next(settings));
		settings.findViewById(R.id.recommend_friend).performClick();
		assertEquals(RecommendFriendActivity.class.getName(), next(settings));
		settings.findViewById(R.id.help).performClick();
		assertEquals(HelpActivity.class.getName(), next(settings));
		settings.findViewById(R.id.about).performClick();
		assertEquals(AboutUsActivity.class.getName(), next(settings));

		// The version check asks the server, so the update dialog appears only after waitFor.
		settings.findViewById(R.id.version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "目前有新版本，是否升级？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// The message is the update notes exactly as received, line break included.
		assertEquals("1. 新增任务地图\n2. 优化答题体验", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// "否" asks again only after seven days
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		// After "否", a second check shows only its progress dialog, which closes on its own.
		// assertSame proves no newer dialog appeared.
		settings.findViewById(R.id.version).performClick();
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !progress.isShowing());
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());

		// Turns auto-login on so logout can be seen turning it back to "0".
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("auto", "1").commit();
		settings.findViewById(R.id.logout).performClick();
		// Confirming the logout dialog clears auto-login, finishes the settings tab and opens
		// LoginActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> settings.isFinishing());
		assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getString("auto", null));
		assertEquals(LoginActivity.class.getName(), next(settings));
	}
}
