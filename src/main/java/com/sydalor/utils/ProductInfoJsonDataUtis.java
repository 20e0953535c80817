/*
 * Reads one product object's six fields as strings into ProductInfoData, in constructor order. A
 * missing field becomes an empty string, and unparsable text gives null.
 */
package com.sydalor.utils;

import com.sydalor.data.ProductInfoData;

import org.json.JSONObject;

public class ProductInfoJsonDataUtis {

	public static ProductInfoData parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			return new ProductInfoData(obj.optString("id"), obj.optString("name"), obj.optString("serviceDay"),
					obj.optString("payMoney"), obj.optString("mark"), obj.optString("eduServiceType"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
