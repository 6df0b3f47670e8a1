package com.valnofen.tmeet.gch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnofen.tmeet.AppTestBase;
import com.valnofen.tmeet.R;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.utils.AigoPayUtilActivity;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.UserInfoContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class JoinTest extends AppTestBase {

	/** Opens the club picker and picks the club by its name. */
	private static void pickClub(Activity screen, String hotelName) throws Exception {
		click(screen, R.id.ed_sel_gch);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView clubs = (ListView) popup.getContentView().findViewById(R.id.lv_pop_left);
		await(() -> clubs.getAdapter() != null);
		assertEquals(4, clubs.getAdapter().getCount());
		assertEquals("选择现有共创汇", ((TextView) clubs.getAdapter().getView(0, null, clubs).findViewById(R.id.tv_pop_name)).getText().toString());
		clickRowWith(clubs, R.id.tv_pop_name, hotelName);
		assertFalse(popup.isShowing());
		assertEquals(hotelName, text(screen, R.id.ed_sel_gch));
	}

	private static void pickGuarantor(Activity join, String name) throws Exception {
		click(join, R.id.ed_sel_dbr);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_gch) != null);
		clickRowWith((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_gch), R.id.dialog_tv_name, name);
		assertEquals(name, text(join, R.id.ed_sel_dbr));
	}

	private static String dialogText() throws Exception {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_msg) != null);
		return text(ShadowDialog.getLatestDialog(), R.id.tv_content_msg);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Club, guarantor and level make an order that goes to the pay screen. */
	@Test
	public void joinOrdersTheChosenLevel() throws Exception {
		loggedIn("13800000003", "123456");
		Activity join = open(JoinTogetherCenterActivity.class);
		click(join, R.id.ll_join_apply);
		assertEquals("请选择需要加入的共创汇", ShadowToast.getTextOfLatestToast());
		pickClub(join, "北京国贸大酒店");
		click(join, R.id.ll_join_apply);
		assertEquals("请选择担保人", ShadowToast.getTextOfLatestToast());
		pickGuarantor(join, "张伟");
		click(join, R.id.ll_person_dpj);
		assertTrue(((CheckBox) join.findViewById(R.id.cb_jp)).isChecked());
		assertFalse(((CheckBox) join.findViewById(R.id.cb_pt)).isChecked());
		assertEquals(View.VISIBLE, join.findViewById(R.id.linear_zk_jp_status).getVisibility());
		assertEquals(View.GONE, join.findViewById(R.id.linear_zk_pt_status).getVisibility());
		click(join, R.id.ll_join_apply);
		Intent pay = awaitStarted(join, AigoPayUtilActivity.class);
		assertEquals("5000.00", pay.getStringExtra("order_amount"));
		assertEquals("0", pay.getStringExtra("integral"));
		assertEquals(3, pay.getIntExtra("sel", 0));
		assertFalse(CkxTrans.isNull(pay.getStringExtra("order_sn")));
		assertFalse(CkxTrans.isNull(pay.getStringExtra("order_id")));
	}

	/** A club whose vice-president places are taken says so. */
	@Test
	public void fullVicePresidentQuotaSaysSo() throws Exception {
		loggedIn("13800000003", "123456");
		Activity join = open(JoinTogetherCenterActivity.class);
		pickClub(join, "上海外滩酒店");
		pickGuarantor(join, "孙丽");
		click(join, R.id.ll_person_tksh);
		click(join, R.id.ll_join_apply);
		assertEquals("很抱歉，该共创汇副会长名额已满", dialogText());
	}

	/** A free join makes the user a member and returns to the hub. */
	@Test
	public void freeJoinMakesAMember() throws Exception {
		loggedIn("13800000001", "123456");
		Activity free = open(FreeJoinTogetherCenterActivity.class);
		click(free, R.id.ll_join_apply);
		assertEquals("请选择需要加入的共创汇", ShadowToast.getTextOfLatestToast());
		pickClub(free, "广州花园酒店");
		click(free, R.id.ll_join_apply);
		awaitToast("加入成功");
		awaitStarted(free, TogetherCenterActivity.class);
		assertTrue(free.isFinishing());
		String index = GchService.getInstance().new_gch_index(UserInfoContext.getSession_ID(free));
		assertEquals("3", CkxTrans.getMap("" + CkxTrans.getMap(index).get("data")).get("total"));
	}

	/** Moving up orders the new level; a full vice-president quota says so. */
	@Test
	public void moveUpOrdersTheNewLevel() throws Exception {
		loggedIn("13800000002", "123456");
		Activity gold = open(GCHUpdateActivity.class, "hotel_id", "H301", "gch_type", "1");
		assertEquals("升级为：金牌会员", text(gold, R.id.tv_gch_level));
		click(gold, R.id.tv_gch_update_apply);
		Intent pay = awaitStarted(gold, AigoPayUtilActivity.class);
		assertEquals("5000.00", pay.getStringExtra("order_amount"));
		assertEquals(3, pay.getIntExtra("sel", 0));
		Activity payScreen = Robolectric.buildActivity(AigoPayUtilActivity.class, pay).setup().get();
		await(() -> !text(payScreen, R.id.aigo_money).isEmpty());
		click(payScreen, R.id.aigo_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		awaitToast("支付成功");
		String show = GchService.getInstance().new_gch_gch_show(UserInfoContext.getSession_ID(gold), "H301");
		assertEquals("1", CkxTrans.getMap("" + CkxTrans.getMap(show).get("data")).get("gch_type"));

		loggedIn("13800000001", "123456");
		Activity vice = open(GCHUpdateActivity.class, "hotel_id", "H302", "gch_type", "2");
		click(vice, R.id.tv_gch_update_apply);
		assertEquals("很抱歉，该共创汇副会长名额已满", dialogText());
	}
}
