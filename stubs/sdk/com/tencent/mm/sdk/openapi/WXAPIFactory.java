/*
 * Stand-in for the WeChat SDK (billing can't be had here). The stand-in counts as the installed
 * WeChat app; every pay request is answered unpaid by starting the app's own
 * .wxapi.WXPayEntryActivity, which reads the answer through handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	static final String ERR_CODE = "errCode";
	static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean sendReq(PayReq req) {
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				context.startActivity(intent.putExtra(ERR_CODE, ERR_USER_CANCEL));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
