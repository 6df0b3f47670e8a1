/*
 * Stand-in for the WeChat SDK's pay request (billing can't be had here): the order to pay.
 */
package com.tencent.mm.sdk.openapi;

public class PayReq {
	public String body;
	public String amount;
	public String orderSn;
}
