/*
 * Stand-in for the UnionPay plug-in's payment screen (billing can't be had here): it always
 * answers that the payment was not made.
 */
package com.unionpay.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnionPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra(UnionPay.PAY_RESULT, "cancel"));
		finish();
	}
}
