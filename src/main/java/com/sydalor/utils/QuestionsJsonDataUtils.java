/*
 * Builds QuestionsData from a JSON array of questions. parseQuestion does the work for each item
 * and is also called by the analysis parser, which then adds its answer fields onto the same
 * object.
 */
package com.sydalor.utils;

import com.sydalor.data.QuestionsData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题列表解析：[{id, type, title, options:[{key, text}]}]（错题/标记列表 [{id, title}] 也用它）
 */
public class QuestionsJsonDataUtils {

	public static List<QuestionsData> parseJson(String data) {
		List<QuestionsData> list = new ArrayList<QuestionsData>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				QuestionsData questionsData = new QuestionsData();
				// A bad element ends the loop but keeps the questions already added. Lists without
				// type or options get empty type text and no options.
				parseQuestion(jsonArray.getJSONObject(i), questionsData);
				list.add(questionsData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 填入一道题的 id、题型、题干和选项
	 */
	public static void parseQuestion(JSONObject jsonObject, QuestionsData questionsData) throws JSONException {
		questionsData.setId(jsonObject.optString("id"));
		questionsData.setType(jsonObject.optString("type"));
		questionsData.setTitle(jsonObject.optString("title"));
		// Options are optional; without them, the key and text lists are left as they are.
		JSONArray options = jsonObject.optJSONArray("options");
		if (options != null) {
			for (int j = 0; j < options.length(); j++) {
				JSONObject option = options.getJSONObject(j);
				// Keys and texts go into two lists at matching indexes, so the first option's key
				// and text are both at index 0. A bad option throws to the caller before either
				// list grows.
				questionsData.getOptionKeys().add(option.optString("key"));
				questionsData.getOptionTexts().add(option.optString("text"));
			}
		}
	}
}
