/*
 * Reads the c code and the url straight from the whole version reply. The url is null when absent
 * or JSON null, and unparsable text returns null.
 */
package com.sydalor.utils;

import com.sydalor.data.UpDataData;

import org.json.JSONObject;

/**
 * 版本检查: takes the whole reply {"c":..,"url":..}.
 */
public class UpDataJsonUtils {

	public static UpDataData parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			return new UpDataData(obj.optInt("c"), obj.isNull("url") ? null : obj.getString("url"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
