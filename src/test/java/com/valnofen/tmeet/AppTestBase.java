/*
 * Base for the Robolectric tests. JUnit runs startServer before each test and stopServer after it,
 * so every test talks to its own ApiServer, whose address is published as tmeet.base_url. The
 * static helpers open activities with extras and enter input the way a user does. They also wait
 * for the app's asynchronous work by idling the main looper in 10 ms steps until a condition
 * holds, failing after 15 s of real time. login and loggedIn call GchService directly, without any
 * screen, to check credentials or set up a session.
 */
package com.valnofen.tmeet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each test gets a fresh stand-in server with its seed data, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Set before each test; subclasses query it for server-side state such as issued codes.
	 */
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("tmeet.base_url", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * extras alternate key and value, as in ("phone", "13800000002"). An odd count throws
	 * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
	 */
	protected static <T extends Activity> T open(Class<T> type, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			Object value = extras[i + 1];
			// Integer and Boolean keep their type so the activity can read them with getIntExtra
			// or getBooleanExtra. Every other value is cast to String, so a Long would throw
			// ClassCastException.
			if (value instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) value);
			} else if (value instanceof Boolean) {
				intent.putExtra((String) extras[i], (Boolean) value);
			} else {
				intent.putExtra((String) extras[i], (String) value);
			}
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main thread, with the app's background requests, until the condition holds. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// The deadline uses wall-clock time because background requests run in real time, not on
		// Robolectric's paused clock.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Each round advances the looper clock 10 ms and runs due messages before the
			// condition is checked, so a condition that already holds costs one round.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// The real sleep leaves time for background threads between rounds.
			Thread.sleep(10);
		}
	}

	protected static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent awaitStarted(Activity activity, Class<?> type) throws InterruptedException {
		Intent[] started = new Intent[1];
		// The one-element array keeps the polled intent for after await. Each poll removes an
		// intent from the queue, so the next call sees the following one.
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		// The assertion message names the class that actually started, and only the first started
		// intent is checked.
		assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(type.getName()));
		return started[0];
	}

	protected static void clickRow(ListView list, int position) {
		// The row view is built fresh from the adapter, so only listeners the adapter set on the
		// row respond; the list's OnItemClickListener is not invoked.
		list.getAdapter().getView(position, null, list).performClick();
	}

	/** Clicks the first row whose view text id shows text. */
	protected static void clickRowWith(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row without a TextView of that id throws NullPointerException or
			// ClassCastException.
			if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into a field as a user does: the field takes the focus (Robolectric's record of it too), then the text. */
	protected static void type(Activity activity, int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		field.requestFocus();
		// Setting the focus on the shadow makes activity.getCurrentFocus() return this field.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	protected static void pressBack(Activity activity) {
		// Both the down and the up event are sent, as a real key press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The server's parsed answer to a login. */
	protected static Map<String, Object> login(String account, String password) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("password", password);
		// The request runs on the test thread, and the reply is parsed with CkxTrans.getMap;
		// callers read its code key, such as ok or fail.
		return CkxTrans.getMap(GchService.getInstance().new_user_login(params));
	}

	/** Logs in through the server and stores the session as the login screen does. */
	protected static void loggedIn(String account, String password) throws Exception {
		// The reply's data entry is a nested map that is turned back into text and parsed again. A
		// key it lacks is stored as the text null.
		Map<String, Object> data = CkxTrans.getMap("" + login(account, password).get("data"));
		android.content.Context context = RuntimeEnvironment.getApplication();
		for (String key : new String[] { "aigo_id", "user_name", "session_id", "userId", "partner_id" }) {
			UserInfoContext.setUserInfoForm(context, key, "" + data.get(key));
		}
		// The remember flag, account and password are the values that let LoginActivity prefill
		// its fields on the next open.
		UserInfoContext.setUserInfoForm(context, "IsRememberPsw", true);
		UserInfoContext.setUserInfoForm(context, "account", account);
		UserInfoContext.setUserInfoForm(context, "password", password);
	}
}
