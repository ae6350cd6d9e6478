/*
 * Tests the account screens against the shared TaskServer: the Counter tab, exchanging gold, and
 * changing the password, Alipay account and phone number. resetAccount runs after AppTest's
 * sign-in. It resets user 1's gold, frozen gold, Alipay name and password on the server record,
 * and the local phone, so every test starts from the same values. counterTab hosts Counter in an
 * ActivityGroup and waits for its server data. select changes the gallery page so the selection
 * callback fires once. Assertions read the record the server updates, so server-side changes show
 * without another request.
 */
package com.selvalia.taskmobile.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTest;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.MyGallery;
import com.selvalia.taskmobile.entity.UserInfo;

public class AccountTest extends AppTest {

	/**
	 * User 1's record as held by the server. Edits made here and made by the server are visible on
	 * both sides, as the password and gold assertions show.
	 */
	private JsonObject user;

	@Before
	public void resetAccount() {
		user = server.userById("1");
		user.addProperty("gold", 12);
		user.addProperty("freezeGold", 0);
		user.addProperty("zFBName", "");
		user.addProperty("passWord", "123456");
		// The old-number step of the phone change requests a code with nothing typed, and the test
		// reads that code for this number.
		UserInfo.getUniqueInstance().setPhone("13800138000");
	}

	/** Counter runs as the "counter" tab, inside the tab group. */
	static Counter counterTab() {
		// A plain ActivityGroup is enough as parent. Counter's dialogs then take the group's
		// context, which exchangeNeedsFiveGoldAndAnAlipayAccount checks.
		ActivityGroup group = Robolectric.buildActivity(ActivityGroup.class).setup().get();
		ActivityController<Counter> c = Robolectric.buildActivity(Counter.class);
		shadowOf(c.get()).setParent(group);
		final Counter counter = c.setup().get();
		// The credit text is filled from the server's reply, so a non-empty value means the
		// account data has arrived.
		waitFor(() -> ((TextView) counter.findViewById(R.id.counter_credit)).getText().length() > 0);
		return counter;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void select(Counter counter, int tab) {
		MyGallery gallery = (MyGallery) counter.findViewById(R.id.gallery);
		// Robolectric's spinner shadow reports a selection at once and the gallery's layout reports it
		// again (two profile requests racing an edit); a device reports it once, from the layout.
		AdapterView.OnItemSelectedListener app = gallery.getOnItemSelectedListener();
		// With the listener detached, the shadow's immediate report reaches nothing. It is
		// reattached before the looper runs, so the layout's report gets through once.
		gallery.setOnItemSelectedListener(null);
		gallery.setSelection(tab);
		gallery.setOnItemSelectedListener(app);
		// Runs the looper so the layout reports the selection and the request it sends completes.
		waitFor(() -> true);
	}

	@Test
	public void showsTheAccountFinishedTasksAndProfile() {
		// Adds a finished answer for sub-task 21 so the finished list has a known last row.
		JsonObject answer = new JsonObject();
		answer.addProperty("uId", "1");
		answer.addProperty("subTaskId", "21");
		answer.addProperty("endTime", "2026-12-10 15:20:00");
		server.questionnaire.answers.add(answer);
		final Counter counter = counterTab();
		// Gold 12 comes from resetAccount; the name and credit come from the seeded user 1.
		assertEquals("12", text(counter.getWindow().getDecorView(), R.id.counter_myGold));
		assertEquals("王明", text(counter.getWindow().getDecorView(), R.id.counterRealName));
		assertEquals("120", text(counter.getWindow().getDecorView(), R.id.counter_credit));
		// the header's rows and its gear lie within the window, and the gear opens the account settings
		for (int id : new int[] { R.id.counterRealName, R.id.counterZFB, R.id.counter_setting }) {
			// getLocationInWindow gives the view's left edge. Adding its width must stay within
			// the decor view's width.
			int[] at = new int[2];
			counter.findViewById(id).getLocationInWindow(at);
			assertTrue(at[0] + counter.findViewById(id).getWidth() <= counter.getWindow().getDecorView().getWidth());
		}
		counter.findViewById(R.id.counter_setting).performClick();
		assertEquals(SettingCounterActivity.class.getName(), shadowOf(counter).getNextStartedActivity().getComponent().getClassName());

		// Gallery page 0 is the finished-task list.
		select(counter, 0);
		final ListView finished = (ListView) counter.findViewById(R.id.worked_listView);
		waitFor(() -> finished.getAdapter() != null);
		// The added answer is the list's last row. Its time column shows only the date part of
		// endTime.
		View row = finished.getAdapter().getView(finished.getAdapter().getCount() - 1, null, finished);
		assertEquals("门头拍摄_南京东路店", text(row, R.id.worked_listview_items_name));
		assertEquals("2026-12-10", text(row, R.id.worked_listview_items_time));
		// worked_more toggles counter_moreinfo: the first click hides it and the second shows it
		// again.
		counter.findViewById(R.id.worked_more).performClick();
		assertEquals(View.GONE, counter.findViewById(R.id.counter_moreinfo).getVisibility());
		counter.findViewById(R.id.worked_more).performClick();
		assertEquals(View.VISIBLE, counter.findViewById(R.id.counter_moreinfo).getVisibility());

		// Page 2 is the profile. The sex field fills only when its data arrives.
		select(counter, 2);
		waitFor(() -> text(counter.getWindow().getDecorView(), R.id.counter_modifyinfo_sexsub).length() > 0);
		assertEquals("本科", text(counter.getWindow().getDecorView(), R.id.counter_modifyinfo_drivingsub));
		counter.findViewById(R.id.counter_modifyinfo_driving).performClick();
		AlertDialog schooling = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing item 3 sends the change. waitFor sees it land on the server record before the
		// label is checked.
		shadowOf(schooling).clickOnItem(3);
		waitFor(() -> "硕士及以上".equals(user.get("schooling").getAsString()));
		assertEquals("硕士及以上", text(counter.getWindow().getDecorView(), R.id.counter_modifyinfo_drivingsub));

		counter.findViewById(R.id.modifyInfo_psd).performClick();
		assertEquals(ChangepsdActivity.class.getName(), shadowOf(counter).getNextStartedActivity().getComponent().getClassName());
		counter.findViewById(R.id.counter_modifyinfo_phone).performClick();
		assertEquals(ModifyPhoneOldActivity.class.getName(), shadowOf(counter).getNextStartedActivity().getComponent().getClassName());
		// A tab's back press asks before leaving, in the same words as the tab group.
		counter.onBackPressed();
		assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void exchangeNeedsFiveGoldAndAnAlipayAccount() {
		// Each counterTab call builds a new Counter that reads the record as it stands. With 3
		// gold, exchange shows only the minimum-amount alert.
		user.addProperty("gold", 3);
		Counter poor = counterTab();
		poor.findViewById(R.id.counter_exchange).performClick();
		assertEquals("5元起兑换", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The alert's context wraps the parent group, not Counter itself.
		assertSame(poor.getParent(), ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());

		user.addProperty("gold", 12);
		Counter noAccount = counterTab();
		noAccount.findViewById(R.id.counter_exchange).performClick();
		// With enough gold but an empty zFBName, the prompt's negative button leads to
		// SettingCounterActivity.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(SettingCounterActivity.class.getName(), shadowOf(noAccount).getNextStartedActivity().getComponent().getClassName());

		user.addProperty("zFBName", "wangming@example.com");
		Counter ready = counterTab();
		ready.findViewById(R.id.counter_exchange).performClick();
		// With an Alipay account set, the positive button opens ExchangeMoneyActivity.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ExchangeMoneyActivity.class.getName(), shadowOf(ready).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changesThePassword() {
		final ChangepsdActivity a = Robolectric.buildActivity(ChangepsdActivity.class).setup().get();
		((EditText) a.findViewById(R.id.modifyPSWOld)).setText("12345");
		// The five-character old password fails the 6-20 length check locally, before any request.
		a.save(null);
		assertEquals("密码必须为6-20位，请重新输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.modifyPSWOld)).setText("123456");
		((EditText) a.findViewById(R.id.modifyPSWNew)).setText("654321");
		((EditText) a.findViewById(R.id.modifyPSWConfirm)).setText("654320");
		a.save(null);
		assertEquals("确认密码与密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.modifyPSWConfirm)).setText("654321");
		a.save(null);
		// The screen finishes only after the server reply. The record then holds the new password.
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", user.get("passWord").getAsString());

		final ChangepsdActivity wrong = Robolectric.buildActivity(ChangepsdActivity.class).setup().get();
		((EditText) wrong.findViewById(R.id.modifyPSWOld)).setText("000000");
		((EditText) wrong.findViewById(R.id.modifyPSWNew)).setText("111111");
		((EditText) wrong.findViewById(R.id.modifyPSWConfirm)).setText("111111");
		// A wrong old password also finishes the screen, but with 修改失败, and the stored password
		// stays 654321.
		wrong.save(null);
		waitFor(() -> wrong.isFinishing());
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", user.get("passWord").getAsString());
	}

	static ExchangeMoneyActivity exchange(String gold) {
		// ExchangeMoneyActivity reads the balance from UserInfo, so the total is set and the
		// frozen amount zeroed before it is built.
		UserInfo.getUniqueInstance().setMyTotleGold(gold);
		UserInfo.getUniqueInstance().setMyFreezeGold("0");
		return Robolectric.buildActivity(ExchangeMoneyActivity.class).setup().get();
	}

	@Test
	public void exchangesGoldWithinTheBalance() {
		user.addProperty("gold", new BigDecimal("20.3"));
		ExchangeMoneyActivity a = exchange("20.3");
		// The amount field starts filled with the whole balance.
		assertEquals("20.3", text(a.getWindow().getDecorView(), R.id.exchangeMoney));
		((EditText) a.findViewById(R.id.exchangeMoney)).setText("5.15");
		a.findViewById(R.id.exchangeButton).performClick();
		// Two decimal places are refused locally with a toast.
		assertEquals("可兑换金额应为整数或一位小数", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.exchangeMoney)).setText("21");
		a.findViewById(R.id.exchangeButton).performClick();
		// 21 is above the 20.3 balance. It gets a dialog whose message begins with the 5 yuan
		// minimum.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("兑换最低额度是5元"));

		((EditText) a.findViewById(R.id.exchangeMoney)).setText("5.1");
		a.findViewById(R.id.exchangeButton).performClick();
		// The confirmation's negative button sends the exchange: 20.3 − 5.1 leaves 15.2 in
		// UserInfo and on the server, and 5.1 frozen.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "15.2".equals(UserInfo.getUniqueInstance().getMyTotleGold()));
		// compareTo instead of equals, so a scale difference such as 15.2 against 15.20 still
		// matches.
		assertEquals(0, new BigDecimal("15.2").compareTo(user.get("gold").getAsBigDecimal()));
		assertEquals(0, new BigDecimal("5.1").compareTo(user.get("freezeGold").getAsBigDecimal()));
		// the balance left is what the screen accepts again
		ExchangeMoneyActivity again = Robolectric.buildActivity(ExchangeMoneyActivity.class).setup().get();
		// A new screen starts from the reduced balance in UserInfo.
		assertEquals("15.2", text(again.getWindow().getDecorView(), R.id.exchangeMoney));

		// more than the stand-in's balance is refused
		final ExchangeMoneyActivity over = exchange("30");
		((EditText) over.findViewById(R.id.exchangeMoney)).setText("25");
		// UserInfo says 30 while the server holds 15.2. Asking for 25 passes the screen's own
		// check and is refused by the server, so gold stays 15.2.
		over.findViewById(R.id.exchangeButton).performClick();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, new BigDecimal("15.2").compareTo(user.get("gold").getAsBigDecimal()));
	}

	@Test
	public void setsTheAlipayAccount() {
		final SettingCounterActivity a = Robolectric.buildActivity(SettingCounterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.settingCounter_zfbId)).setText(" wangming@example.com ");
		((EditText) a.findViewById(R.id.settingCounter_name)).setText("王明");
		((EditText) a.findViewById(R.id.settingCounter_nickname)).setText("明明");
		// the server refuses an account it does not know: the local user keeps its values
		UserInfo.getUniqueInstance().setuId("9");
		a.settingCounter_complete(null);
		// Runs the looper so the refusal from the server arrives before the nickname is checked.
		waitFor(() -> true);
		assertFalse("明明".equals(UserInfo.getUniqueInstance().getNickName()));
		UserInfo.getUniqueInstance().setuId("1");
		a.settingCounter_complete(null);
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The zfbId was typed with surrounding spaces and is stored trimmed.
		assertEquals("wangming@example.com", user.get("zFBName").getAsString());
		assertEquals("明明", user.get("nickName").getAsString());
		assertEquals("明明", UserInfo.getUniqueInstance().getNickName());
	}

	@Test
	public void changesThePhoneNumberWithSmsCodes() {
		final ModifyPhoneOldActivity a = Robolectric.buildActivity(ModifyPhoneOldActivity.class).setup().get();
		// The flipper starts on child 0, the old-number page.
		assertEquals(0, ((android.widget.ViewFlipper) a.findViewById(R.id.modifyphone_old_viewFlipper)).getDisplayedChild());
		a.findViewById(R.id.modifyPhone_get_confirmNum).performClick();
		waitFor(() -> "获取短信成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.modifyPhone_confirmNumold)).setText("000000".equals(server.smsCode("13800138000")) ? "111111" : "000000");
		a.next(null);
		waitFor(() -> "验证码有问题,请重新获取验证码".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.modifyPhone_confirmNumold)).setText(server.smsCode("13800138000"));
		a.next(null);
		final android.widget.ViewFlipper pages = (android.widget.ViewFlipper) a.findViewById(R.id.modifyphone_old_viewFlipper);
		// A correct code moves the flipper to the new-number page.
		waitFor(() -> pages.getDisplayedChild() == 1);

		((EditText) a.findViewById(R.id.activity_modifyphonenew_phoneNum)).setText("13900139000");
		// Resets the toasts so the wait below needs a fresh 获取短信成功, not the one from the
		// old-number page.
		ShadowToast.reset();
		a.findViewById(R.id.modifyPhone_get_confirmNumNew).performClick();
		waitFor(() -> "获取短信成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.modifyPhone_confirmNum_new)).setText(server.smsCode("13900139000"));
		a.save(null);
		// Saving with the new number's code changes the phone on the server record.
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13900139000", user.get("phone").getAsString());
		// Restores the old phone: drops the new number's entry and puts the record back under the
		// old number, so later tests find user 1 by phone.
		server.users.remove("13900139000");
		user.addProperty("phone", "13800138000");
		server.users.put("13800138000", user);
	}
}
