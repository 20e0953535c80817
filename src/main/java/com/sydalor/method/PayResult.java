/*
 * Splits the raw text on semicolons and keeps the braced value of the resultStatus part. Empty or
 * null input leaves the field null.
 */
package com.sydalor.method;

import android.text.TextUtils;

/**
 * 支付结果: reads resultStatus from "resultStatus={..};result={..};memo={..}".
 */
public class PayResult {
	public String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				// The value ends at the part's last closing brace, e.g. resultStatus={abc} gives
				// abc.
				resultStatus = resultParam.substring("resultStatus={".length(), resultParam.lastIndexOf("}"));
			}
		}
	}
}
