/*
 * Drives the start, guide, login, QQ-binding, registration and password-recovery screens against
 * the shared TaskServer, with AppTest's sign-in before each test. Each test builds activities,
 * clicks or calls their handlers, then uses waitFor so server replies reach the main looper. Only
 * then does it assert on toasts, dialogs, stored preferences or server.users. The helpers type
 * into fields, find the next started activity and tap the 登录 view by its text. The QQ identity
 * comes from system properties that signOutOfQq clears after every test. Tests that change user
 * 13800138000's password set it back to 123456.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTest;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.module.task.QuestionActivityTest;

public class StartAndLoginTest extends AppTest {

	/**
	 * The QQ login here is driven by these properties. Clearing them stops one test's QQ identity
	 * from reaching the next.
	 */
	@After
	public void signOutOfQq() {
		System.clearProperty("taskmobile.qq.openid");
		System.clearProperty("taskmobile.qq.nickname");
		System.clearProperty("taskmobile.qq.figureurl");
	}

	static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE; this is the app's named preferences file.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the class name of the activity a started, or null if none. getNextStartedActivity
	 * consumes the intent, so a second call sees the next one.
	 */
	static String next(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Taps 登录, whose click the layout hands to LoginActivity.login; no view holds the focus here. */
	static void tapLogin(Activity a) {
		// findViewsWithText matches any view whose text contains 登录, case-insensitively. The
		// equals check below clicks only the views showing exactly 登录.
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, "登录", View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals("登录")) {
				v.performClick();
			}
		}
	}

	static LoginActivity login() {
		// Clears the login preferences, including the uid and phone AppTest wrote, so a remembered
		// auto-login cannot finish the screen before the test acts.
		prefs("login").edit().clear().commit();
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void theFirstStartShowsTheGuideAndLaterStartsGoToLogin() {
		// No isFirstIn flag is stored yet. After two seconds of looper time, the first start has
		// therefore opened GuideActivity.
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent guide = shadowOf(start).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		((ViewPager) g.findViewById(R.id.viewPager)).setCurrentItem(3);
		waitFor(() -> true);
		g.findViewById(R.id.button).performClick();
		assertEquals(LoginActivity.class.getName(), next(g));
		// Pressing the guide's button stored isFirstIn as false, which is why the second
		// StartActivity below goes straight to LoginActivity.
		assertFalse(prefs("first_pref").getBoolean("isFirstIn", true));

		Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), next(again));
	}

	@Test
	public void logsInRemembersThePasswordAndLogsInAutomatically() {
		LoginActivity a = login();
		tapLogin(a);
		// Empty fields are refused locally with login_null. The toast is there at once, with no
		// waitFor.
		assertEquals(string(R.string.login_null), ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_editText, "13800138000");
		type(a, R.id.login_passWord, "654321");
		tapLogin(a);
		// The wrong password is refused by the server, so its toast appears only after waitFor
		// pumps the looper.
		waitFor(() -> string(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.login_passWord, "123456");
		((CheckBox) a.findViewById(R.id.autoLogin)).setChecked(true);
		// Remember-password is already ticked on a fresh screen, so only auto-login needs ticking.
		assertTrue(((CheckBox) a.findViewById(R.id.remeberPassword)).isChecked());
		tapLogin(a);
		waitFor(() -> a.isFinishing());
		assertEquals(TabActivityGroup.class.getName(), next(a));
		// A successful login stores the uid, the password and auto "1". The next LoginActivity
		// reads these to log in without a tap.
		assertEquals("1", prefs("login").getString("uid", null));
		assertEquals("123456", prefs("login").getString("passWord", null));
		assertEquals("1", prefs("login").getString("auto", null));

		// With auto stored, a fresh LoginActivity fills in the stored phone and finishes by itself
		// once the server accepts.
		final LoginActivity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800138000", ((TextView) auto.findViewById(R.id.login_editText)).getText().toString());
		waitFor(() -> auto.isFinishing());
		assertEquals(TabActivityGroup.class.getName(), next(auto));

		// the password was changed elsewhere: the automatic login is refused and says so
		server.users.get("13800138000").addProperty("passWord", "654321");
		// Clears the earlier login_error toast so the wait below can only pass on a new refusal of
		// the stale stored password.
		ShadowToast.reset();
		final LoginActivity stale = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> string(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
		// Puts the server password back so the manual retry succeeds and later tests find the
		// seeded value.
		server.users.get("13800138000").addProperty("passWord", "123456");
		tapLogin(stale);
		waitFor(() -> stale.isFinishing());
	}

	@Test
	public void logsInWithQqAfterBindingANewAccount() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		System.setProperty("taskmobile.qq.openid", "QQ-OPENID-7");
		System.setProperty("taskmobile.qq.nickname", "小七");
		System.setProperty("taskmobile.qq.figureurl", "http://127.0.0.1/q.png");
		final LoginActivity a = login();
		a.findViewById(R.id.login_qq).performClick();
		// The bind screen is started only after an asynchronous step. peekNextStartedActivity
		// waits for it without consuming it, leaving it for getNextStartedActivity below.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent bind = shadowOf(a).getNextStartedActivity();
		// The extras carry the platform and the nickname from the system property set above.
		assertEquals("qq", bind.getStringExtra("platfrom"));
		assertEquals("小七", bind.getStringExtra("nickName"));

		final BindAccountRegisterActivity b = Robolectric.buildActivity(BindAccountRegisterActivity.class, bind).setup().get();
		type(b, R.id.register_phoneNum, "13700137000");
		b.findViewById(R.id.register_getConfirmNum).performClick();
		// smsCode returns null until the server has issued a code for the number. The test waits
		// for it, then types it back.
		waitFor(() -> server.smsCode("13700137000") != null);
		type(b, R.id.register_confirmNum, server.smsCode("13700137000"));
		b.findViewById(R.id.next_btn).performClick();
		waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		Intent setPassword = shadowOf(b).getNextStartedActivity();
		// A number not yet registered goes on to choose a password rather than straight into the
		// app.
		assertEquals(SettingAccountPassword.class.getName(), setPassword.getComponent().getClassName());

		final SettingAccountPassword p = Robolectric.buildActivity(SettingAccountPassword.class, setPassword).setup().get();
		type(p, R.id.register_password, "777777");
		p.findViewById(R.id.register).performClick();
		waitFor(() -> p.isFinishing());
		assertEquals(TabActivityGroup.class.getName(), next(p));
		// The server now holds a user for the new number, with the chosen password and the QQ
		// openid bound.
		JsonObject user = server.users.get("13700137000");
		assertEquals("777777", user.get("passWord").getAsString());
		assertEquals("QQ-OPENID-7", user.get("qq").getAsString());

		final LoginActivity again = login();
		// With the openid bound, the same QQ login now goes straight to TabActivityGroup without
		// binding.
		again.findViewById(R.id.login_qq).performClick();
		waitFor(() -> again.isFinishing());
		assertEquals(TabActivityGroup.class.getName(), next(again));
		// a questionnaire's answer set carries the user who logged in with QQ
		AllSaveQuestionAnswer answers = QuestionActivityTest.field(QuestionActivityTest.open("2", "21", "1", true).get(), "allSaveQuestionAnswer");
		assertEquals(user.get("uId").getAsString(), answers.getuId());
	}

	@Test
	public void registersANewPhoneNumberOnly() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// back(null) is the submit step here. Each call stops at the first failing field, so the
		// toast advances through phone, password length, confirmation, nickname, email, sex,
		// birthday and finally the SMS code as fields are filled.
		a.back(null);
		assertEquals(string(R.string.phoneavailable), ShadowToast.getTextOfLatestToast());
		type(a, R.id.register_phoneNum, "13600136000");
		type(a, R.id.register_password, "12345");
		a.back(null);
		assertEquals(string(R.string.passwordavailable), ShadowToast.getTextOfLatestToast());
		type(a, R.id.register_password, "123456");
		type(a, R.id.register_confirmPassword, "123457");
		a.back(null);
		assertEquals(string(R.string.confirmNOavailable), ShadowToast.getTextOfLatestToast());
		type(a, R.id.register_confirmPassword, "123456");
		a.back(null);
		assertEquals(string(R.string.nicknameavailable), ShadowToast.getTextOfLatestToast());
		type(a, R.id.register_nickname, "小六");
		type(a, R.id.register_email, "xiaoliu@");
		a.back(null);
		assertEquals(string(R.string.emailavailable), ShadowToast.getTextOfLatestToast());
		// Clearing the email lets that check pass, so an empty email is allowed and the next
		// failure is sex.
		type(a, R.id.register_email, "");
		a.back(null);
		assertEquals(string(R.string.sexavailable), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.register_sex).performClick();
		android.app.AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// Picks item 1 of the sex list, shown as 女. The positive button then commits it to the
		// field.
		sex.getListView().performItemClick(null, 1, 1);
		sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals("女", ((TextView) a.findViewById(R.id.register_sex)).getText().toString());
		a.back(null);
		assertEquals(string(R.string.birthdayavailable), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.register_birthday).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is displayed as 5 in the birthday text.
		picker.updateDate(2000, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals("2000-5-20", ((TextView) a.findViewById(R.id.register_birthday)).getText().toString());
		a.back(null);
		// Every local check now passes, leaving only the missing SMS code.
		assertEquals(string(R.string.confirmNOunavailable), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.register_getConfirmNum).performClick();
		waitFor(() -> string(R.string.getconfirmNO).equals(ShadowToast.getTextOfLatestToast()));
		// The x prefix makes a code that cannot equal the one the server issued.
		type(a, R.id.register_confirmNum, "x" + server.smsCode("13600136000"));
		a.back(null);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// a refused code keeps the page and what was typed
		assertFalse(a.isFinishing());
		assertEquals("小六", ((TextView) a.findViewById(R.id.register_nickname)).getText().toString());

		type(a, R.id.register_confirmNum, server.smsCode("13600136000"));
		a.back(null);
		waitFor(() -> a.isFinishing());
		// The correct code registers the user and finishes the screen. The server record holds the
		// typed nickname.
		assertEquals(string(R.string.registersuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("小六", server.users.get("13600136000").get("nickName").getAsString());

		// the same number again is refused
		a.back(null);
		// The second submit of the same, now registered, number is refused by the server, hence
		// the wait for its toast.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void findsThePasswordAndResetsIt() {
		final FindPswActivity a = Robolectric.buildActivity(FindPswActivity.class).setup().get();
		type(a, R.id.findPsw_phoneNum, "13500135000");
		a.getConfirmNum(null);
		// startsWith because the refusal message carries more text after this prefix.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("亲，此账号还未注册"));
		server.smsCode("13800138000");
		type(a, R.id.findPsw_phoneNum, "13800138000");
		a.getConfirmNum(null);
		waitFor(() -> string(R.string.getconfirmNO).equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.register_confirmNum, server.smsCode("13800138000"));
		// findPsw resets the password on the server only after the warning dialog, shown next, is
		// confirmed.
		a.findPsw(null);
		// the warning, not a dialog an earlier test left behind
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString().endsWith("000000"));
		// Confirming the warning finishes the screen. The server then holds 000000, which the last
		// line sets back to 123456.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("000000", server.users.get("13800138000").get("passWord").getAsString());
		server.users.get("13800138000").addProperty("passWord", "123456");
	}
}
