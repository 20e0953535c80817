/*
 * Extracts payInfo from the order reply, keeping null for an absent or JSON-null value rather than
 * an empty string.
 */
package com.sydalor.utils;

import com.sydalor.data.ProductOrderData;

import org.json.JSONObject;

public class ProductOrderDataUtils {

	public static ProductOrderData parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			return new ProductOrderData(obj.isNull("payInfo") ? null : obj.getString("payInfo"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
