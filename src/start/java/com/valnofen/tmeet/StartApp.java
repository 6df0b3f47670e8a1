/*
 * Drives the app screen by screen inside one Robolectric test. A local ApiServer supplies the
 * data, and its address is published as the tmeet.base_url system property before any activity is
 * built. Each activity is built from the intent the previous one fired, and a PNG of its window is
 * written before moving on. The finally block stops the server even when a screen throws.
 */
package com.valnofen.tmeet;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (run: mvn test -Dtest=StartApp). It starts the
 * stand-in server, launches the manifest's launcher activity, runs the 3 s splash, follows each
 * screen the app opens (on the guide it goes to the last page and taps the enter button) and
 * saves a PNG of every screen shown under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// baseUrl() is read back from the started server rather than built from a fixed port.
		ApiServer server = ApiServer.start(0);
		System.setProperty("tmeet.base_url", server.baseUrl());
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			File dir = new File("target/screens");
			dir.mkdirs();
			// The loop ends when no activity was started during the last 3 s of looper time, or
			// after six screens.
			for (int n = 1; intent != null && n <= 6; n++) {
				// The class comes from the intent's component name; asSubclass throws
				// ClassCastException if that class is not an Activity.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// setup() takes the activity through create, start and resume and makes its window
				// visible, so the window has a size to draw.
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				settle();
				// pics.length - 1 is the last page index, for example 2 for three pictures; only
				// that page shows the enter button.
				if (activity instanceof GuideActivity) {
					((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(GuideActivity.pics.length - 1);
					settle();
				}
				// The step number leads the file name, such as 1-WelcomeActivity.png, so the files
				// sort in launch order.
				save(activity, new File(dir, n + "-" + type.getSimpleName() + ".png"));
				if (activity instanceof GuideActivity) {
					activity.findViewById(R.id.button).performClick();
				}
				// Three seconds of looper time let the splash's delayed start fire; on other
				// screens this only runs what is pending.
				shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
				// getNextStartedActivity removes the intent from the queue and returns null when
				// nothing was started.
				intent = shadowOf(app).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}

	/** Lets the app's background requests answer and the main thread draw. */
	private static void settle() throws InterruptedException {
		// 100 rounds of idle plus a real 20 ms sleep give background threads about 2 s, and the
		// main thread handles their posted results each round.
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window must be laid out, because a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
