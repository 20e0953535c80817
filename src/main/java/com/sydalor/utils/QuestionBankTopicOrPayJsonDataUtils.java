/*
 * Parses the past-paper reply the same way as the paid one, but reads paper ids as ints, so each
 * list item carries a number and a title.
 */
package com.sydalor.utils;

import com.sydalor.data.EduData;
import com.sydalor.data.QuestionBankTopicData;
import com.sydalor.data.QuestionBankTopicDataInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 历年真题: {code, edu:{id, mark}, list:[{id (number), paperTitle}]}
 */
public class QuestionBankTopicOrPayJsonDataUtils {

	public static QuestionBankTopicData parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject edu = obj.optJSONObject("edu");
			// A missing list throws, and the reply then yields null rather than an empty list.
			JSONArray array = obj.getJSONArray("list");
			List<QuestionBankTopicDataInfo> list = new ArrayList<QuestionBankTopicDataInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject paper = array.getJSONObject(i);
				// getInt needs an id that converts to an int; a missing or non-numeric id aborts
				// the whole parse.
				list.add(new QuestionBankTopicDataInfo(paper.getInt("id"), paper.optString("paperTitle")));
			}
			return new QuestionBankTopicData(obj.optString("code"),
					edu == null ? null : new EduData(edu.optString("id"), edu.optString("mark")), list);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
