/*
 * Turns a JSON array text into AnalysisData items. Each item's shared question fields come from
 * the question parser, and answer, user answer and analysis are added as strings, with missing
 * keys read as empty strings.
 */
package com.sydalor.utils;

import com.sydalor.data.AnalysisData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题解析列表解析：[{id, title, options, answer, userAnswer, analysis}]
 */
public class AnalysisJsonDataUtils {

	public static List<AnalysisData> parseJson(String data) {
		List<AnalysisData> list = new ArrayList<AnalysisData>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AnalysisData analysisData = new AnalysisData();
				// Fills id, type, title and the option lists. parseQuestion is public on
				// QuestionsJsonDataUtils, so changing it changes this list too.
				QuestionsJsonDataUtils.parseQuestion(jsonObject, analysisData);
				analysisData.setAnswer(jsonObject.optString("answer"));
				analysisData.setUserAnswer(jsonObject.optString("userAnswer"));
				analysisData.setAnalysis(jsonObject.optString("analysis"));
				list.add(analysisData);
			}
		} catch (JSONException e) {
			// A bad array or element ends the loop, but the items read so far are still returned
			// as a list, not null.
			e.printStackTrace();
		}
		return list;
	}
}
