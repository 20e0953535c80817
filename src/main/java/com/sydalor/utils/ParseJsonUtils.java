package com.sydalor.utils;

import com.sydalor.data.ReturnData;

import org.json.JSONObject;

/**
 * 解析外层数据: data stays as text (an object or list as its JSON text), null when absent.
 */
public class ParseJsonUtils {

	public static ReturnData parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// toString keeps an object or array as JSON text for the next parser; absent and JSON
			// null both give null.
			String data = obj.isNull("data") ? null : obj.get("data").toString();
			return new ReturnData(obj.optInt("c"), obj.optString("m"), data);
		} catch (Exception e) {
			e.printStackTrace();
			// Failure gives code 0 with null fields, never a null result.
			return new ReturnData(0, null, null);
		}
	}
}
