/*
 * Holds one order's body, amount and order number, and on initOrder sends them to WeChat as a
 * PayReq through the given IWXAPI. getInstance returns a new object on every call.
 */
package com.valnofen.tmeet.wx_pay;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.PayReq;

/**
 * 微信支付：为订单生成支付请求并发给微信
 */
public class WxPayUtil {
	private IWXAPI api;
	private String body, amount, order_sn;

	private WxPayUtil(IWXAPI api, String body, String amount, String order_sn) {
		this.api = api;
		this.body = body;
		this.amount = amount;
		this.order_sn = order_sn;
	}

	public static WxPayUtil getInstance(IWXAPI api, Activity activity, String body, String amount, String order_sn) {
		return new WxPayUtil(api, body, amount, order_sn);
	}

	public void initOrder() {
		PayReq req = new PayReq();
		req.body = body;
		req.amount = amount;
		req.orderSn = order_sn;
		// WXPayEntryActivity turns the PayResp for this request into a result page.
		api.sendReq(req);
	}
}
