/*
 * Stand-in for the Alipay SDK (a billing service, not served by any registry): only the members the
 * app calls. No payment can be made on this machine: pay() always answers that the user cancelled
 * (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String UNPAID = "resultStatus={6001};memo={用户取消支付};result={}";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public String pay(String orderInfo) {
		return UNPAID;
	}
}
