/*
 * Stand-in for the Alipay payment SDK (billing can't be had here). It takes the order and always
 * answers unpaid: payFailed().
 */
package com.alipay.android.app;

import android.app.Activity;

public class AlixPay {

	public interface AlixPayResultListener {
		void paySucceed();

		void payFailed();
	}

	public AlixPay(Activity activity) {
	}

	public void pay(String subject, String body, String price, String orderNo, AlixPayResultListener listener) {
		listener.payFailed();
	}
}
