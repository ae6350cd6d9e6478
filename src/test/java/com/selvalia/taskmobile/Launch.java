/*
 * Walks the app's launch path under Robolectric. It starts the TaskServer once, creates
 * StartActivity, and keeps building whichever activity the current screen last started until a
 * screen starts none. GuideActivity starts nothing until its button is pressed, so it gets a press
 * on its last page first. save renders every screen it reaches into a 480×800 PNG numbered by the
 * order of arrival. The class names are printed in that order at the end.
 */
package com.selvalia.taskmobile;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvalia.taskmobile.module.GuideActivity;
import com.selvalia.taskmobile.module.StartActivity;

import taskserver.TaskServer;

/**
 * The app's start: the backend stand-in, then StartActivity as the launcher opens it; each screen
 * the app opens is followed, saved as target/screens/<n>-<screen>.png and named on the console.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * Simple class names in arrival order. save appends here before writing, so the list's size is
	 * the file number; for example, the first screen becomes 1-StartActivity.png.
	 */
	private final List<String> opened = new ArrayList<String>();

	@Test
	public void start() throws Exception {
		TaskServer.startOnce();
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		save(screen);
		// Runs up to two seconds of looper time so StartActivity's delayed work starts its next
		// activity before the loop reads it.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		while (screen != null) {
			if (screen instanceof GuideActivity) {
				// the guide waits for its start button on the last page
				((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(3);
				shadowOf(Looper.getMainLooper()).idle();
				screen.findViewById(R.id.button).performClick();
			}
			// getNextStartedActivity consumes the intent. A null ends the loop, so the walk stops
			// at the first screen that starts nothing.
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : follow(next);
		}
		System.out.println("Screens opened: " + String.join(" -> ", opened));
	}

	private Activity follow(Intent intent) throws Exception {
		// The component's class name is loaded by reflection, so every started screen must be on
		// the test classpath or Class.forName throws.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		// Advances the looper a second so the new screen's posted work runs before it is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		save(screen);
		return screen;
	}

	private void save(Activity screen) throws Exception {
		opened.add(screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		// The size is fixed because the window has no display to lay out against. measure and then
		// layout must both happen before draw, or the bitmap stays empty.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The number comes from opened, which save has already appended to, so numbering starts at
		// 1.
		try (FileOutputStream out = new FileOutputStream(new File(dir, opened.size() + "-" + screen.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
