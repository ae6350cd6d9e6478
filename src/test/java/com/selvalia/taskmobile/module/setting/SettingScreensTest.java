/*
 * Robolectric tests for the settings screens: the notification list and its detail page, the
 * customer message form, sharing by text message, Weibo and WeChat, posting to Weibo and picking a
 * Weibo friend, and the help and about pages. Each test builds its activity with setup(), then
 * drives it through its views or handler methods. It checks the intents started, the latest toast,
 * static fields on the SDK classes and the records held by the inherited server object. Two system
 * properties are state shared between the Weibo tests and the screens, so the @After method resets
 * them.
 */
package com.selvalia.taskmobile.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTest;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.api.StatusesAPI;

public class SettingScreensTest extends AppTest {

	/**
	 * Runs after every test, so a Weibo user id or data folder set by one test does not carry into
	 * the next.
	 */
	@After
	public void signOutOfWeibo() {
		System.clearProperty("taskmobile.weibo.uid");
		System.clearProperty("taskmobile.data");
	}

	@Test
	public void listsNotificationsAndShowsOne() {
		NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.notification_list);
		// The list gets its adapter only after its data arrives, so the test polls for it instead
		// of reading it right after setup.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second row, and the started intent shows it is the notification whose
		// id is "2".
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("2", ((NotificationInfo) intent.getParcelableExtra("notificationInfo")).getId());
		// The detail screen is built from the intent the list click started, so it receives the
		// same parcelable.
		NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
		assertEquals("2", ((TextView) details.findViewById(R.id.notificationName)).getText().toString());
		assertEquals("2026-12-05", ((TextView) details.findViewById(R.id.notificationTime)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.notificationDetails)).getText().toString().startsWith("您的兑换申请"));
		// back is the button's handler; a null view is enough for it to close the screen.
		details.back(null);
		assertTrue(details.isFinishing());
	}

	@Test
	public void sendsACustomerMessage() {
		final CustomerMsgActivity a = Robolectric.buildActivity(CustomerMsgActivity.class).setup().get();
		// With the message box empty, pressing submit shows the submit_msg prompt and does not
		// finish the screen.
		a.findViewById(R.id.submit_button).performClick();
		assertEquals(string(R.string.submit_msg), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_msg)).setText("希望多一些周末的任务");
		a.findViewById(R.id.submit_button).performClick();
		// The send completes after the click returns, so the test waits for the screen to finish.
		waitFor(() -> a.isFinishing());
		assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
		// The newest entry in the server's message list holds the typed text under "Content".
		assertEquals("希望多一些周末的任务", server.settings.messages.get(server.settings.messages.size() - 1).get("Content").getAsString());
	}

	@Test
	public void recommendsByTextMessageWeiboAndWeChat() {
		RecommendFriendActivity a = Robolectric.buildActivity(RecommendFriendActivity.class).setup().get();
		a.findViewById(R.id.rec_mobile).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(string(R.string.share_content), sms.getStringExtra("sms_body"));
		a.findViewById(R.id.rec_sina).performClick();
		assertEquals(SinaContentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rec_weixin).performClick();
		// lastReq keeps the last request handed to WeChat; its description is the same share text,
		// and this choice closes the screen.
		assertEquals(string(R.string.share_content), WXAPIFactory.lastReq.message.description);
		assertTrue(a.isFinishing());
	}

	@Test
	public void postsWhatTheUserTypedToWeibo() {
		SinaContentActivity cancelled = Robolectric.buildActivity(SinaContentActivity.class).setup().get();
		cancelled.findViewById(R.id.rec_send).performClick();
		// With no Weibo user id property set, sending ends in a cancelled authorisation, reported
		// by a toast that comes later.
		waitFor(() -> "Auth cancel".equals(ShadowToast.getTextOfLatestToast()));

		System.setProperty("taskmobile.weibo.uid", "1001");
		SinaContentActivity a = Robolectric.buildActivity(SinaContentActivity.class).setup().get();
		EditText content = (EditText) a.findViewById(R.id.content);
		content.setText("周末一起做任务吗？");
		// The counter shows characters left out of 140: the typed text is 9 characters long, so it
		// reads 131 followed by "  x".
		assertEquals((140 - 9) + "  x", ((TextView) a.findViewById(R.id.count)).getText().toString());
		a.findViewById(R.id.rec_send).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("周末一起做任务吗？", StatusesAPI.lastStatus);
	}

	@Test
	public void picksAWeiboFriendEvenWhenThereIsOnlyOne() throws Exception {
		File data = Files.createTempDirectory("weibo").toFile();
		// A friends file with a single user, placed in the folder that the taskmobile.data
		// property points the screen to.
		Files.write(new File(data, "weibo_friends.json").toPath(),
				"{\"users\":[{\"id\":2001,\"screen_name\":\"小林\",\"profile_image_url\":\"http://127.0.0.1/f.png\"}]}"
						.getBytes(StandardCharsets.UTF_8));
		System.setProperty("taskmobile.data", data.getPath());
		System.setProperty("taskmobile.weibo.uid", "1001");
		// Reset first, so the null check below proves this test posted nothing, whatever an
		// earlier test left in the static field.
		StatusesAPI.lastStatus = null;
		SinaContentActivity a = Robolectric.buildActivity(SinaContentActivity.class).setup().get();
		((EditText) a.findViewById(R.id.content)).setText("周末一起做任务吗？");
		a.findViewById(R.id.select_friend).performClick();
		// The picker starts only after the friends are read, so the test waits for the intent
		// before taking it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent friends = shadowOf(a).getNextStartedActivity();
		assertEquals("小林", friends.getStringExtra("nick_name"));
		// picking a friend posts nothing and keeps the message screen
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(StatusesAPI.lastStatus);
		assertFalse(a.isFinishing());
		RecSinaweiboActivity list = Robolectric.buildActivity(RecSinaweiboActivity.class, friends).setup().get();
		assertEquals(1, ((ListView) list.findViewById(R.id.sina_list)).getAdapter().getCount());
		list.findViewById(R.id.rec_sina_confirm).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void helpAndAboutShowTheirTexts() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ExpandableListView questions = (ExpandableListView) help.findViewById(R.id.expandableListView);
		// Seven question groups; the one at index 1 has five children.
		assertEquals(7, questions.getExpandableListAdapter().getGroupCount());
		assertEquals(5, questions.getExpandableListAdapter().getChildrenCount(1));
		help.findViewById(R.id.help_back).performClick();
		assertTrue(help.isFinishing());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("taskmobile 1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
	}
}
