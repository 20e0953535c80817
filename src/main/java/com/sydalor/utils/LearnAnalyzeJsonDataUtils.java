/*
 * Copies seven string fields of one JSON object into LearnAnalyzeData by position, so the argument
 * order has to match its constructor. Any failure returns null.
 */
package com.sydalor.utils;

import com.sydalor.data.LearnAnalyzeData;

import org.json.JSONObject;

public class LearnAnalyzeJsonDataUtils {

	public static LearnAnalyzeData parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			return new LearnAnalyzeData(obj.optString("total"), obj.optString("noRealNoPayNum"), obj.optString("realNum"),
					obj.optString("payNum"), obj.optString("noRealNoPayNumRightRate"), obj.optString("realNumRightRate"),
					obj.optString("payNumRightRate"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
