/*
 * Stand-in for the UnionPay payment plug-in (billing can't be had here). pay(tn) opens the
 * plug-in's screen for a result, as the real plug-in does; that screen always answers unpaid, and
 * the answer comes back through the activity's onActivityResult, which hands it to result().
 */
package com.unionpay.android;

import android.app.Activity;
import android.content.Intent;

public class UnionPay {
	public static final int REQUEST_CODE = 10;
	public static final String PAY_RESULT = "pay_result";

	private final Activity activity;
	private IUnionResult listener;

	public UnionPay(Activity activity) {
		this.activity = activity;
	}

	public void setResult(IUnionResult listener) {
		this.listener = listener;
	}

	public void pay(String tn) {
		activity.startActivityForResult(new Intent(activity, UnionPayActivity.class).putExtra("tn", tn), REQUEST_CODE);
	}

	public void result(int requestCode, int resultCode, Intent data) {
		listener.onResult(requestCode, resultCode, data);
		if (data != null && "success".equals(data.getStringExtra(PAY_RESULT))) {
			listener.paySucceed();
		} else {
			listener.payFailed();
		}
	}
}
