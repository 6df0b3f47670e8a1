/*
 * Stand-in for the UnionPay plug-in's result callback (billing can't be had here).
 */
package com.unionpay.android;

import android.content.Intent;

public interface IUnionResult {
	void onResult(int requestCode, int resultCode, Intent data);

	void paySucceed();

	void payFailed();
}
