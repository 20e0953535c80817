/*
 * Parses the paid question bank reply into a code, an optional edu object and a list of papers,
 * each paper holding id, title and flag as text.
 */
package com.sydalor.utils;

import com.sydalor.data.EduData;
import com.sydalor.data.QuestionBankPayData;
import com.sydalor.data.QuestionBankPayDataList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费题库: {code, edu:{id, mark}, list:[{id (text), paperTitle, flag}]}
 */
public class QuestionBankPayJsonDataUtils {

	public static QuestionBankPayData parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject edu = obj.optJSONObject("edu");
			// getJSONArray throws when list is missing, so the whole reply becomes null rather
			// than an empty paper list.
			JSONArray array = obj.getJSONArray("list");
			List<QuestionBankPayDataList> list = new ArrayList<QuestionBankPayDataList>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject paper = array.getJSONObject(i);
				// getString makes id required: one paper without it aborts the parse and gives
				// null.
				list.add(new QuestionBankPayDataList(paper.getString("id"), paper.optString("paperTitle"), paper.optString("flag")));
			}
			return new QuestionBankPayData(obj.optString("code"),
					edu == null ? null : new EduData(edu.optString("id"), edu.optString("mark")), list);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
