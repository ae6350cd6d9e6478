package com.selvalia.taskmobile;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Environment;
import android.os.Looper;

import com.selvalia.taskmobile.entity.UserInfo;

import taskserver.TaskServer;

/**
 * Runs the app's screens against the backend stand-in, started once in this JVM, as the seeded user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Shared by every subclass. startOnce keeps a single server for all test classes in this JVM,
	 * so state a test changes there carries over to later tests.
	 */
	protected static TaskServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TaskServer.startOnce();
	}

	@Before
	public void signIn() {
		// Marks external storage as mounted, so code that keeps files there goes ahead in every
		// test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Dropping the singleton first discards any user an earlier test left, so each test starts
		// as user "1" only.
		UserInfo.setUniqueInstance(null);
		UserInfo.getUniqueInstance().setuId("1");
		// commit rather than apply, so the values are written before the test's first screen reads
		// them. Mode 0 is MODE_PRIVATE.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putString("uid", "1").putString("phone", "13800138000").commit();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Presses a button of the dialog shown last and lets its click run. */
	protected static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// An always-true condition still idles the main looper once, so work the click posted gets
		// to run.
		waitFor(() -> true);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// 500 rounds of 20 ms give the ten seconds. The condition is checked before each idle, so
		// one already true costs nothing.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle and check catch work posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			// The latest toast goes into the message because the screens report refusals that way.
			throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
