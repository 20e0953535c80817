package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, not served by any registry). Only the
 * members the app calls. No payment is made: pay answers "cancelled" (resultStatus 6001) unless a
 * test has called setAnswerPaidForTest(true) (nothing in the app calls it); then it answers paid
 * (9000) with the order text in result.
 */
public class PayTask {

	private static boolean answerPaid = false;

	private Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Fixed answer; the SDK runs a real payment.
	 */
	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};result={" + orderInfo + "};memo={}";
		}
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
