/*
 * Covers the launch path: the manifest's launcher WelcomeActivity, its 3 s splash, GuideActivity
 * on a first launch and TogetherCenterActivity afterwards. Delays are driven with idleFor on the
 * main looper, so timing is checked to within 100 ms without waiting in real time. The first test
 * launches twice, and the second launch skips the guide because it depends on state the first
 * launch left in the app during the same test.
 */
package com.valnofen.tmeet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.valnofen.tmeet.gch.TogetherCenterActivity;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

	private static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.valnofen.tmeet");
		// The launcher intent must name WelcomeActivity, and the splash is then built from that
		// exact intent.
		assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	/** The splash stays 3 s whatever Back does, then the guide opens once, the hub later. */
	@Test
	public void launchShowsSplashThenGuideOnceThenHub() throws Exception {
		Activity splash = launch();
		// Back pressed at once must not cut the splash short.
		pressBack(splash);
		// The splash is still open at 2.9 s and finishes within the next 100 ms, which puts its
		// delay between 2900 and 3000 ms of looper time.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(splash.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		awaitStarted(splash, GuideActivity.class);
		// The splash also creates AigoTmeet/image under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "AigoTmeet/image").isDirectory());

		// The same test keeps the app's stored state, so this launch goes to the hub instead of
		// the guide.
		Activity again = launch();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		awaitStarted(again, TogetherCenterActivity.class);
	}

	/** A partner app hands its login over. */
	@Test
	public void partnerLaunchStoresTheLogin() throws Exception {
		// With type 1, every extra is stored through UserInfoContext while the activity is
		// created, before any looper time passes, as the asserts that follow show.
		Activity splash = open(WelcomeActivity.class, "type", 1, "aigo_id", "A10001", "user_name", "张伟",
				"session_id", "s1", "userId", "U501", "partner_id", "P9001", "isrememberpsw", true,
				"account", "13800000001", "psw", "123456");
		assertEquals("A10001", UserInfoContext.getAigo_ID(splash));
		assertEquals("s1", UserInfoContext.getSession_ID(splash));
		assertEquals("U501", UserInfoContext.getUser_ID(splash));
		assertEquals("P9001", UserInfoContext.getPartner_id(splash));
		assertTrue(UserInfoContext.GetIsRememberPsw(splash));
		assertEquals("13800000001", UserInfoContext.getAccount(splash));
		assertEquals("123456", UserInfoContext.getPassword(splash));
		// The guide still follows, because this test's fresh state has not yet seen it.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		awaitStarted(splash, GuideActivity.class);
	}

	/** Three pages, the dot follows, only the last page has the enter button. */
	@Test
	public void guideEntersTheHubFromTheLastPage() throws Exception {
		Activity guide = open(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		View button = guide.findViewById(R.id.button);
		assertEquals(3, pager.getAdapter().getCount());
		// Page index 1 checks the second dot; the enter button shows only at index 2.
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) guide.findViewById(R.id.radio_doc2)).isChecked());
		assertEquals(View.GONE, button.getVisibility());
		pager.setCurrentItem(2);
		assertTrue(((RadioButton) guide.findViewById(R.id.radio_doc3)).isChecked());
		// On the last page the dot row ll is hidden and the button takes its place.
		assertEquals(View.GONE, guide.findViewById(R.id.ll).getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
		pager.setCurrentItem(0);
		assertEquals(View.GONE, button.getVisibility());
		pressBack(guide);
		// Back on the guide does not finish it; only the enter button leaves it.
		assertFalse(guide.isFinishing());
		pager.setCurrentItem(2);
		button.performClick();
		assertTrue(guide.isFinishing());
		awaitStarted(guide, TogetherCenterActivity.class);
	}
}
