/*
 * Checks the club detail screen and the list screens it opens against the seeded hotels H301, H302
 * and H303. Each test first stores a session with loggedIn, opens a screen with a hotel_id extra
 * and waits for the asynchronous load before reading its widgets. The same hotel shows different
 * badges and join entries depending on the stored account, and loggedIn is called again mid-test
 * to switch users. List rows are read by building each adapter view fresh, not from the views on
 * screen.
 */
package com.valnofen.tmeet.gch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnofen.tmeet.AppTestBase;
import com.valnofen.tmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DetailTest extends AppTestBase {

	private static Activity detail(String hotelId, String name) throws Exception {
		Activity detail = open(GCHDetailActivity.class, "hotel_id", hotelId, "gch_name", name);
		// Loading counts as done once the bottom line starts with the prefix that the loaded data
		// fills in.
		await(() -> text(detail, R.id.gch_tv_bottom).startsWith("地址："));
		return detail;
	}

	/**
	 * Returns one badge text per child of linear_sfstaus, in display order, and an empty list when
	 * the user has none.
	 */
	private static List<String> badges(Activity detail) {
		LinearLayout status = (LinearLayout) detail.findViewById(R.id.linear_sfstaus);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < status.getChildCount(); i++) {
			texts.add(((TextView) status.getChildAt(i).findViewById(R.id.tv_gch_userstatus)).getText().toString());
		}
		return texts;
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static List<String> column(ListView list, int id) throws Exception {
		// The adapter appears once the list data has arrived, so its existence marks the end of
		// loading.
		await(() -> list.getAdapter() != null);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** A vice-president manager's club: header, notice, badges, meeting dialog and rows. */
	@Test
	public void detailShowsTheClubAndOpensItsScreens() throws Exception {
		// The detail screen reads the stored session, so the user must be logged in before it
		// opens.
		loggedIn("13800000001", "123456");
		Activity detail = detail("H301", "国贸共创汇");
		assertEquals("国贸共创汇", text(detail, R.id.tv_gch_name));
		assertEquals("张伟", text(detail, R.id.tv_gch_username));
		assertEquals("北京国贸大酒店", text(detail, R.id.tv_gch_jdname));
		assertEquals("分红收益：1278.00元", text(detail, R.id.tv_gch_fhmoney));
		assertEquals("共5人 创始人：赵磊", text(detail, R.id.gch_tv_top));
		assertEquals("酒店：陈静", text(detail, R.id.gch_tv_middle));
		// The guaranteed count of three matches the three names that membersIGuarantee reads.
		assertEquals("我担保的会员（3人）", text(detail, R.id.gch_tv_dbpeople));
		assertEquals("年终答谢会报名开始，请于12月20日前报名", text(detail, R.id.gch_tv_note_bottom));
		// With a notice present, the empty-notice row is hidden.
		assertEquals(View.GONE, visibility(detail, R.id.linear_no_note));
		assertEquals(List.of("副会长", "执委会成员"), badges(detail));
		assertEquals(View.GONE, visibility(detail, R.id.linear_joined_gch_jp));
		assertEquals(View.GONE, visibility(detail, R.id.linear_joined_gch_fhz));

		click(detail, R.id.gch_meet);
		// The meeting dialog is fetched as the latest dialog shown, and its commit button
		// dismisses it.
		Dialog meeting = ShadowDialog.getLatestDialog();
		assertEquals("爱国者共创汇会议内容", ((TextView) meeting.findViewById(R.id.tv_title_msg)).getText().toString());
		meeting.findViewById(R.id.commit).performClick();
		assertFalse(meeting.isShowing());

		// Every tap queues one intent, and awaitStarted takes them off in click order. The fee
		// total travels as 1278.00, without the on-screen prefix.
		click(detail, R.id.lieanr_fh);
		assertEquals("1278.00", awaitStarted(detail, GCHMDetailActivity.class).getStringExtra("total_amounts"));
		click(detail, R.id.gch_list_user);
		assertEquals("H301", awaitStarted(detail, GCHUserListActivity.class).getStringExtra("hotel_id"));
		click(detail, R.id.gch_list_myuser);
		awaitStarted(detail, GCHMyUserListActivity.class);
		click(detail, R.id.gch_rygwmanger);
		awaitStarted(detail, GCHRYMangerActivity.class);
		click(detail, R.id.gch_note);
		awaitStarted(detail, GCHNoteActivity.class);
		click(detail, R.id.gch_zz);
		// gch_zz opens the buy-more screen with gch_type 2.
		assertEquals("2", awaitStarted(detail, GCHBuyMoreActivity.class).getStringExtra("gch_type"));
	}

	/** Badges and join buttons follow the user's place in the club. */
	@Test
	public void rolesDecideBadgesAndJoinButtons() throws Exception {
		loggedIn("13800000001", "123456");
		// In H303 this user is the founder, and with no notice the empty-notice row shows instead
		// of gch_note; tapping it still opens the notices for H303.
		Activity founder = detail("H303", "花园共创汇");
		assertEquals(List.of("创始人"), badges(founder));
		assertEquals(View.GONE, visibility(founder, R.id.linear_joined_gch_fhz));
		assertEquals(View.VISIBLE, visibility(founder, R.id.linear_no_note));
		assertEquals(View.GONE, visibility(founder, R.id.gch_note));
		click(founder, R.id.linear_no_note);
		assertEquals("H303", awaitStarted(founder, GCHNoteActivity.class).getStringExtra("hotel_id"));

		// The new login overwrites the stored session, so the next detail screen loads as that
		// member.
		loggedIn("13800000004", "123456");
		Activity member = detail("H301", "国贸共创汇");
		assertEquals(List.of("普通会员"), badges(member));
		assertEquals(View.VISIBLE, visibility(member, R.id.linear_joined_gch_jp));
		click(member, R.id.linear_joined_gch_jp);
		// The two join entries open the same update screen and are told apart by gch_type 1 and 2.
		assertEquals("1", awaitStarted(member, GCHUpdateActivity.class).getStringExtra("gch_type"));
		click(member, R.id.linear_joined_gch_fhz);
		assertEquals("2", awaitStarted(member, GCHUpdateActivity.class).getStringExtra("gch_type"));

		// In H302 this account has no badges, and of the two join entries only
		// linear_joined_gch_fhz is shown.
		loggedIn("13800000003", "123456");
		Activity outsider = detail("H302", "外滩共创汇");
		assertEquals(List.of(), badges(outsider));
		assertEquals(View.GONE, visibility(outsider, R.id.linear_joined_gch_jp));
		assertEquals(View.VISIBLE, visibility(outsider, R.id.linear_joined_gch_fhz));
	}

	/** The total and the user's dividends, 10 a page, the next page at the list's end. */
	@Test
	public void dividendsPageAtTheEnd() throws Exception {
		loggedIn("13800000001", "123456");
		Activity dividends = open(GCHMDetailActivity.class, "hotel_id", "H301", "total_amounts", "1278.00");
		// The total comes straight from the extra, not from a request.
		assertEquals("累计分红：￥1278.00", text(dividends, R.id.tv_total_amounts));
		ListView list = (ListView) dividends.findViewById(R.id.lv_details);
		// The first page holds 10 rows plus one loading footer, so the adapter counts 11.
		await(() -> list.getFooterViewsCount() == 1);
		assertEquals(11, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("+112", ((TextView) first.findViewById(R.id.tv_detail_value)).getText().toString());
		assertEquals("国贸共创汇2024年11月分红", ((TextView) first.findViewById(R.id.tv_detail_change_desc)).getText().toString());
		assertEquals("2024-12-01 09:00:00", ((TextView) first.findViewById(R.id.tv_detail_change_time)).getText().toString());
		// Scrolling one list height at a time until position 10, the footer, is visible makes the
		// list ask for the next page.
		while (list.getLastVisiblePosition() < 10) {
			list.scrollListBy(list.getHeight());
		}
		// After the second page, which has 2 rows, the footer is gone and the count is 12, with
		// the last row at index 11.
		await(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("+101", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.tv_detail_value)).getText().toString());
	}

	/** Every member with title and name. */
	@Test
	public void membersOfTheClub() throws Exception {
		loggedIn("13800000001", "123456");
		Activity all = open(GCHUserListActivity.class, "hotel_id", "H301");
		ListView list = (ListView) all.findViewById(R.id.lv_gch_user);
		assertEquals("全部会员", text(all, R.id.tv_topbar_title));
		// Names and titles are read row by row, so both lists share the server's order.
		assertEquals(List.of("张伟", "李娜", "刘洋", "陈静", "赵磊"), column(list, R.id.dialog_tv_name));
		assertEquals(List.of("副会长", "荣誉顾问", "普通会员", "企业会员", "荣誉会员"), column(list, R.id.dialog_tv_status));
	}

	/** Only the members the user guarantees. */
	@Test
	public void membersIGuarantee() throws Exception {
		loggedIn("13800000001", "123456");
		Activity mine = open(GCHMyUserListActivity.class, "hotel_id", "H301");
		assertEquals("我担保的会员", text(mine, R.id.tv_topbar_title));
		// Only the three members this user guarantees appear, matching the count on the detail
		// screen.
		assertEquals(List.of("李娜", "刘洋", "陈静"), column((ListView) mine.findViewById(R.id.lv_gch_user), R.id.dialog_tv_name));
	}

	/** The club's honorary advisers. */
	@Test
	public void honoraryAdvisers() throws Exception {
		loggedIn("13800000001", "123456");
		Activity advisers = open(GCHRYMangerActivity.class, "hotel_id", "H301");
		assertEquals("荣誉顾问", text(advisers, R.id.tv_topbar_title));
		// Only one member of H301 is an honorary adviser.
		assertEquals(List.of("李娜"), column((ListView) advisers.findViewById(R.id.lv_gch_user), R.id.dialog_tv_name));
	}

	/** The club's notices, newest first. */
	@Test
	public void noticesNewestFirst() throws Exception {
		loggedIn("13800000001", "123456");
		Activity notes = open(GCHNoteActivity.class, "hotel_id", "H301");
		ListView list = (ListView) notes.findViewById(R.id.lv_gch_note);
		// Titles, creators and times are read in row order, so the same index belongs to the same
		// notice; the newest notice is first.
		assertEquals(List.of("年终答谢会报名开始，请于12月20日前报名", "酒店会议室11月起对会员免费开放", "十月会员交流会将于10月20日举行"),
				column(list, R.id.tv_note_title));
		assertEquals(List.of("张伟", "陈静", "张伟"), column(list, R.id.tv_note_creator));
		assertEquals("2024-12-02 16:00:00", column(list, R.id.tv_note_time).get(0));
	}
}
