/*
 * Receives WeChat's payment result, opens HPExchangePointComOrderTips with the type and pay
 * status, and closes itself.
 */
package com.valnofen.tmeet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnofen.tmeet.gch.HPExchangePointComOrderTips;

/**
 * 微信支付结果：打开结果提示页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/** 发起支付页面的sel，作为结果页的type */
	public static int i_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent passes the result in the launching intent to onResp.
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(PayResp resp) {
		Intent intent = new Intent(this, HPExchangePointComOrderTips.class);
		// Static, so it holds whatever value was last set, or 0 if none was.
		intent.putExtra("type", i_status);
		// Only errCode 0 counts as success; every other code becomes -1.
		intent.putExtra("pay_status", resp.errCode == 0 ? 0 : -1);
		startActivity(intent);
		finish();
	}
}
