/*
 * Builds the subject list from a JSON array of {subjectId, subjectName}, passing both values to
 * FirstScreenJsonData as strings.
 */
package com.sydalor.utils;

import com.sydalor.data.FirstScreenJsonData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FirstScreenJsonDataUtils {

	public static List<FirstScreenJsonData> parseJson(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<FirstScreenJsonData> list = new ArrayList<FirstScreenJsonData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				list.add(new FirstScreenJsonData(obj.optString("subjectId"), obj.optString("subjectName")));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as text that is not a JSON array, makes the whole result null
			// instead of an empty list.
			return null;
		}
	}
}
