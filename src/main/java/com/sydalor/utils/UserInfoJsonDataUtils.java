/*
 * Reads user name, category name and city name from one JSON object into a new UserInfoData, with
 * missing keys as empty strings.
 */
package com.sydalor.utils;

import com.sydalor.data.UserInfoData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息解析
 */
public class UserInfoJsonDataUtils {

	public static UserInfoData parseJson(String data) {
		UserInfoData userInfoData = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			userInfoData = new UserInfoData();
			userInfoData.setUserName(jsonObject.optString("userName"));
			userInfoData.setCategoryName(jsonObject.optString("categoryName"));
			userInfoData.setCityName(jsonObject.optString("cityName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when the text does not parse, because the object is created only after parsing
		// succeeds.
		return userInfoData;
	}
}
