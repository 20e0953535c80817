/*
 * Pulls customerId and categoryName from the login data object into LoginJsonData, or returns null
 * when the text does not parse.
 */
package com.sydalor.utils;

import com.sydalor.data.LoginJsonData;

import org.json.JSONObject;

public class LoginJsonDataUtils {

	public static LoginJsonData parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			return new LoginJsonData(obj.optString("customerId"), obj.optString("categoryName"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
