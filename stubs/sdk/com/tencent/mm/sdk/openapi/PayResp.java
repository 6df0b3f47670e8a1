/*
 * Stand-in for the WeChat SDK's pay response (billing can't be had here). errCode 0 is paid.
 */
package com.tencent.mm.sdk.openapi;

public class PayResp {
	public int errCode;
}
