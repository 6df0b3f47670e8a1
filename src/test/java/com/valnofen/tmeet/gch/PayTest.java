package com.valnofen.tmeet.gch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.unionpay.android.UnionPayActivity;
import com.valnofen.tmeet.AppTestBase;
import com.valnofen.tmeet.R;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.utils.AigoPayUtilActivity;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.UserInfoContext;
import com.valnofen.tmeet.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {

	private static String session() {
		return UserInfoContext.getSession_ID(RuntimeEnvironment.getApplication());
	}

	private static Map data(String answer) throws Exception {
		return CkxTrans.getMap("" + CkxTrans.getMap(answer).get("data"));
	}

	/** An unpaid join order of the logged-in user. */
	private static Map order(String hotelId, String type, String guarantor) throws Exception {
		return data(GchService.getInstance().new_gch_submit(session(), hotelId, type, guarantor));
	}

	private static Activity payScreen(Map order, int sel) throws Exception {
		Activity pay = open(AigoPayUtilActivity.class, "order_amount", "" + order.get("order_amount"), "integral", "0",
				"order_sn", "" + order.get("order_no"), "order_id", "" + order.get("order_id"), "sel", sel);
		await(() -> !text(pay, R.id.aigo_money).isEmpty());
		return pay;
	}

	/** Pays with the app's balance: the confirm dialog's 确定. */
	private static void payByBalance(Activity pay) {
		click(pay, R.id.aigo_layout);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.commit).performClick();
		assertFalse(confirm.isShowing());
	}

	/** The value-added service is confirmed, ordered and sent to the pay screen. */
	@Test
	public void buyMoreOrdersTheService() throws Exception {
		loggedIn("13800000001", "123456");
		Activity buy = open(GCHBuyMoreActivity.class);
		click(buy, R.id.tv_aset_out);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确实要购买吗？", ((TextView) confirm.findViewById(R.id.edit_msg)).getText().toString());
		confirm.findViewById(R.id.dismiss).performClick();
		assertNull(shadowOf(buy).getNextStartedActivity());
		click(buy, R.id.tv_aset_out);
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		Intent pay = awaitStarted(buy, AigoPayUtilActivity.class);
		assertEquals("20000.00", pay.getStringExtra("order_amount"));
		assertEquals(3, pay.getIntExtra("sel", 0));
	}

	/** The balance pays the join order, which then makes the membership. */
	@Test
	public void balancePaysAndTheMembershipFollows() throws Exception {
		loggedIn("13800000003", "123456");
		Activity pay = payScreen(order("H301", "0", "U501"), 3);
		assertEquals("￥1000", text(pay, R.id.moneys));
		assertEquals("60000.00", text(pay, R.id.aigo_money));
		click(pay, R.id.aigo_layout);
		assertEquals("确定使用爱国币支付吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		awaitToast("支付成功");
		assertEquals(3, awaitStarted(pay, HPExchangePointComOrderTips.class).getIntExtra("type", -1));
		assertTrue(pay.isFinishing());
		assertEquals("1", data(GchService.getInstance().new_gch_index(session())).get("total"));
		assertEquals("59000.00", data(GchService.getInstance().new_lib_common_get_user_info(session())).get("aigo_money"));
	}

	/** With sel 2 the page shows and spends 诚信币, by order_id. */
	@Test
	public void integrityCoinsPayBySel2() throws Exception {
		loggedIn("13800000001", "123456");
		Map order = data(GchService.getInstance().new_gch_pay_submit(session(), "服务", "2", "20000"));
		Activity pay = payScreen(order, 2);
		assertEquals("诚信币支付", text(pay, R.id.zhifu_tv));
		assertEquals("200000.00", text(pay, R.id.aigo_money));
		payByBalance(pay);
		assertEquals(2, awaitStarted(pay, HPExchangePointComOrderTips.class).getIntExtra("type", -1));
		String aigoId = UserInfoContext.getAigo_ID(pay);
		assertEquals("180000.00", data(GchService.getInstance().new_cxh_my_cxh(aigoId)).get("my_cx_money"));
	}

	/** Too little balance, in each way of paying, and a second payment are refused. */
	@Test
	public void shortBalanceAndPaidOrdersAreRefused() throws Exception {
		loggedIn("13800000004", "123456");
		Map order = order("H302", "0", "U507");
		payByBalance(payScreen(order, 3));
		awaitToast("爱国币不足，请先充值");
		payByBalance(payScreen(order, 2));
		awaitToast("诚信币不足，请先充值");
		ShadowToast.reset();
		payByBalance(payScreen(order, 1));
		awaitToast("爱国币不足，请先充值");

		loggedIn("13800000001", "123456");
		Map paid = data(GchService.getInstance().new_gch_pay_submit(session(), "服务", "2", "100"));
		payByBalance(payScreen(paid, 1));
		awaitToast("支付成功");
		Activity again = payScreen(paid, 1);
		payByBalance(again);
		awaitToast("没有此订单，支付失败");
		assertFalse(again.isFinishing());
	}

	/** The amount shows money, points, or both. */
	@Test
	public void amountShowsMoneyPointsOrBoth() throws Exception {
		Activity points = open(AigoPayUtilActivity.class, "order_amount", "0", "integral", "200", "sel", 1);
		assertEquals("200积分", text(points, R.id.moneys));
		Activity both = open(AigoPayUtilActivity.class, "order_amount", "15.5", "integral", "200", "sel", 1);
		assertEquals("200积分+￥15.5", text(both, R.id.moneys));
	}

	/** The Alipay stand-in answers unpaid and the screen closes. */
	@Test
	public void alipayAnswersUnpaid() throws Exception {
		loggedIn("13800000003", "123456");
		Activity pay = payScreen(order("H301", "0", "U501"), 3);
		click(pay, R.id.zhifub_layout);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}

	/** UnionPay gets the server's tn and answers unpaid through onActivityResult. */
	@Test
	public void unionPayAnswersUnpaid() throws Exception {
		loggedIn("13800000003", "123456");
		Activity pay = payScreen(order("H301", "0", "U501"), 3);
		click(pay, R.id.wangyin_layout);
		Intent plugin = awaitStarted(pay, UnionPayActivity.class);
		assertTrue(plugin.getStringExtra("tn").matches("\\d{21}"));
		Activity screen = Robolectric.buildActivity(UnionPayActivity.class, plugin).setup().get();
		assertTrue(screen.isFinishing());
		shadowOf(pay).receiveResult(plugin, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("cancel", shadowOf(screen).getResultIntent().getStringExtra("pay_result"));
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	/** WeChat answers unpaid to WXPayEntryActivity, which shows the failed result. */
	@Test
	public void weChatAnswersUnpaid() throws Exception {
		loggedIn("13800000003", "123456");
		Activity pay = payScreen(order("H301", "0", "U501"), 3);
		click(pay, R.id.wx_layout);
		Intent answer = awaitStarted(pay, WXPayEntryActivity.class);
		Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		Intent result = awaitStarted(entry, HPExchangePointComOrderTips.class);
		assertEquals(3, result.getIntExtra("type", -1));
		assertEquals(-1, result.getIntExtra("pay_status", 0));
		assertTrue(entry.isFinishing());
		Activity tips = Robolectric.buildActivity(HPExchangePointComOrderTips.class, result).setup().get();
		assertEquals("支付失败", text(tips, R.id.tv_pay_success));
	}

	/** A failed payment of type 3; 确定 opens the hub and closes the screen. */
	@Test
	public void resultScreenOfAFailedPayment() throws Exception {
		Activity tips = open(HPExchangePointComOrderTips.class, "type", 3, "pay_status", -1);
		assertEquals("支付失败", text(tips, R.id.tv_pay_success));
		assertEquals("确定", text(tips, R.id.btn_order));
		assertEquals(View.GONE, tips.findViewById(R.id.btn_exc).getVisibility());
		assertEquals(R.drawable.zfsb_01, shadowOf(tips.findViewById(R.id.tv_paystatus).getBackground()).getCreatedFromResId());
		click(tips, R.id.btn_order);
		awaitStarted(tips, TogetherCenterActivity.class);
		assertTrue(tips.isFinishing());
	}

	/** The texts and title follow type and pay_status; 继续兑换 closes; only type 3 goes on to the hub. */
	@Test
	public void resultTextsFollowTypeAndStatus() throws Exception {
		Activity exchanged = open(HPExchangePointComOrderTips.class, "type", 0);
		assertEquals("兑换成功", text(exchanged, R.id.tv_pay_success));
		assertEquals("继续兑换", text(exchanged, R.id.btn_exc));
		assertEquals(View.VISIBLE, exchanged.findViewById(R.id.tv_order_point).getVisibility());
		assertEquals(R.drawable.ndhcg_07, shadowOf(exchanged.findViewById(R.id.tv_paystatus).getBackground()).getCreatedFromResId());
		click(exchanged, R.id.btn_exc);
		assertTrue(exchanged.isFinishing());
		Activity failed = open(HPExchangePointComOrderTips.class, "type", 1, "pay_status", -1);
		assertEquals("购买失败", text(failed, R.id.tv_pay_success));
		assertEquals("购买失败", text(failed, R.id.tv_topbar_title));
		click(failed, R.id.btn_order);
		assertTrue(failed.isFinishing());
		assertNull(shadowOf(failed).getNextStartedActivity());
	}
}
