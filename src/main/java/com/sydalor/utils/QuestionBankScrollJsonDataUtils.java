/*
 * Turns the data array of a whole reply into a list of maps, one per item, copying every key with
 * its value as text. New fields therefore pass through with no parser change.
 */
package com.sydalor.utils;

import com.sydalor.data.QuestionBankScrollData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 题型: takes the whole reply {"c":200,"data":[{"id":"1","name":"单选题"},...]}; each item becomes a
 * map of its fields as text.
 */
public class QuestionBankScrollJsonDataUtils {

	public static QuestionBankScrollData parseJson(String json) {
		try {
			// Expects the outer object, not its data field. getJSONArray throws if data is absent
			// or not an array, and the result is then null.
			JSONArray array = new JSONObject(json).getJSONArray("data");
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// optString renders numbers and booleans as text, so an id of 1 becomes "1".
					// HashMap does not keep the key order of the item.
					map.put(key, obj.optString(key));
				}
				list.add(map);
			}
			return new QuestionBankScrollData(list);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
