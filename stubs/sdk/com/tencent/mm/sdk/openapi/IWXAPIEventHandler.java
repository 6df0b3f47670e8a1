/*
 * Stand-in for the WeChat SDK's result callback (billing can't be had here).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onResp(PayResp resp);
}
