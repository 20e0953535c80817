/*
 * Reads a JSON array of {id, name} objects into CityData pairs, with missing keys becoming empty
 * strings.
 */
package com.sydalor.utils;

import com.sydalor.data.CityData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CityDataJsonDataUtils {

	public static List<CityData> parseJson(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<CityData> list = new ArrayList<CityData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				list.add(new CityData(obj.optString("id"), obj.optString("name")));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the list parsers that return partial results, any failure here returns null,
			// so callers have to check for it.
			return null;
		}
	}
}
