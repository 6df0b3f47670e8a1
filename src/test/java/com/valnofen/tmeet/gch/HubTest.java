package com.valnofen.tmeet.gch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valnofen.tmeet.AppTestBase;
import com.valnofen.tmeet.LoginActivity;
import com.valnofen.tmeet.R;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HubTest extends AppTestBase {

	private static Activity loadedHub() throws Exception {
		Activity hub = open(TogetherCenterActivity.class);
		await(() -> text(hub, R.id.gch_tv_total_unpay_amounts).startsWith("￥"));
		return hub;
	}

	/** Logged out, every way in leads to the login screen. */
	@Test
	public void loggedOutHubSendsToLogin() throws Exception {
		Activity hub = open(TogetherCenterActivity.class);
		awaitStarted(hub, LoginActivity.class);
		assertEquals("登录", text(hub, R.id.tv_topbar_right));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.linear_no_join_gch).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.linear_joined_gch).getVisibility());
		click(hub, R.id.tv_topbar_right);
		awaitStarted(hub, LoginActivity.class);
		click(hub, R.id.ll_apply);
		awaitStarted(hub, LoginActivity.class);
	}

	/** The member's totals, countdown and clubs, and each entry's screen. */
	@Test
	public void loggedInHubShowsTheMembersClubs() throws Exception {
		loggedIn("13800000001", "123456");
		Activity hub = loadedHub();
		assertEquals("￥1000.00", text(hub, R.id.gch_tv_total_amounts_out));
		assertEquals("￥394.00", text(hub, R.id.gch_tv_total_unpay_amounts));
		// The count-up waits 1.5 s on the main looper's clock, not by holding the main thread.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertNotEquals("1394.00", text(hub, R.id.gch_tv_total_amounts));
		await(() -> text(hub, R.id.gch_tv_total_amounts).equals("1394.00"));
		LocalDate today = LocalDate.now();
		long days = ChronoUnit.DAYS.between(today, today.withDayOfMonth(1).plusMonths(1));
		assertEquals("距离下次分红还有" + days + "天", text(hub, R.id.tv_fh));
		assertEquals(View.GONE, hub.findViewById(R.id.linear_no_join_gch).getVisibility());
		ListView clubs = (ListView) hub.findViewById(R.id.noScrollListView1);
		assertEquals(2, clubs.getAdapter().getCount());
		clickRow(clubs, 1);
		Intent detail = awaitStarted(hub, GCHDetailActivity.class);
		assertEquals("H302", detail.getStringExtra("hotel_id"));
		assertEquals("外滩共创汇", detail.getStringExtra("gch_name"));
		click(hub, R.id.ll_other_apply);
		awaitStarted(hub, FreeJoinTogetherCenterActivity.class);
		click(hub, R.id.ll_apply_more);
		awaitStarted(hub, GCHBuyMoreActivity.class);
		click(hub, R.id.linear_gch_fhed);
		Intent dividends = awaitStarted(hub, GCHMDetailActivity.class);
		assertEquals("", dividends.getStringExtra("hotel_id"));
		assertEquals("1394.00", dividends.getStringExtra("total_amounts"));
	}

	/** A member of type 0 adds a club by the paid join; a user with no club applies there too. */
	@Test
	public void joinEntriesFollowTheMembership() throws Exception {
		loggedIn("13800000004", "123456");
		Activity hub = loadedHub();
		assertEquals(View.GONE, hub.findViewById(R.id.ll_apply_more).getVisibility());
		click(hub, R.id.ll_other_apply);
		awaitStarted(hub, JoinTogetherCenterActivity.class);

		loggedIn("13800000003", "123456");
		Activity newcomer = loadedHub();
		assertEquals(View.VISIBLE, newcomer.findViewById(R.id.linear_no_join_gch).getVisibility());
		click(newcomer, R.id.ll_apply);
		awaitStarted(newcomer, JoinTogetherCenterActivity.class);
	}

	/** An expired session logs in again from the stored account and reloads. */
	@Test
	public void expiredSessionLogsInAgain() throws Exception {
		loggedIn("13800000001", "123456");
		UserInfoContext.setUserInfoForm(RuntimeEnvironment.getApplication(), "session_id", "expired");
		Activity hub = loadedHub();
		assertEquals("￥394.00", text(hub, R.id.gch_tv_total_unpay_amounts));
		assertNotEquals("expired", UserInfoContext.getSession_ID(hub));
	}

	/** The menu's 退出登录 clears the stored login and opens the login screen. */
	@Test
	public void logoutClearsTheLogin() throws Exception {
		loggedIn("13800000001", "123456");
		Activity hub = loadedHub();
		click(hub, R.id.iv_topbar_right);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		clickRow((ListView) menu.getContentView().findViewById(R.id.lv_pop_left), 0);
		assertFalse(menu.isShowing());
		assertEquals("", UserInfoContext.getAigo_ID(hub));
		assertEquals("", UserInfoContext.getSession_ID(hub));
		assertEquals("", UserInfoContext.getPassword(hub));
		assertFalse(UserInfoContext.GetIsRememberPsw(hub));
		awaitStarted(hub, LoginActivity.class);
	}

	/** The first Back only warns. */
	@Test
	public void firstBackWarns() throws Exception {
		Activity hub = open(TogetherCenterActivity.class);
		pressBack(hub);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(hub.isFinishing());
	}
}
