/*
 * Converts a JSON array of exercise records into ExerciseData with title, score and time as text.
 * The score stays a string, so a score of 67 is kept as "67" and never parsed.
 */
package com.sydalor.utils;

import com.sydalor.data.ExerciseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习记录解析：[{title, score, time}]
 */
public class ExerciseJsonDataUtils {

	public static List<ExerciseData> parseJson(String data) {
		List<ExerciseData> list = new ArrayList<ExerciseData>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ExerciseData exerciseData = new ExerciseData();
				exerciseData.setTitle(jsonObject.optString("title"));
				exerciseData.setScore(jsonObject.optString("score"));
				exerciseData.setTime(jsonObject.optString("time"));
				list.add(exerciseData);
			}
		} catch (JSONException e) {
			// On a JSONException the list holds the records read before the bad element, and it is
			// returned rather than null.
			e.printStackTrace();
		}
		return list;
	}
}
