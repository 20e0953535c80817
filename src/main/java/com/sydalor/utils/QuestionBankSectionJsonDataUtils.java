/*
 * Parses the chapter reply into a code, an optional EduData and a tree of chapters. parseChapters
 * calls itself on each chapter's subChapters, so the tree can be of any depth.
 */
package com.sydalor.utils;

import com.sydalor.data.EduData;
import com.sydalor.data.QuestionBankSectionData;
import com.sydalor.data.QuestionBankSectionDataList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习: {code, edu:{id, mark}, list:[chapter]}, each chapter with its subChapters.
 */
public class QuestionBankSectionJsonDataUtils {

	public static QuestionBankSectionData parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject edu = obj.optJSONObject("edu");
			return new QuestionBankSectionData(obj.optString("code"),
					edu == null ? null : new EduData(edu.optString("id"), edu.optString("mark")),
					parseChapters(obj.optJSONArray("list")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<QuestionBankSectionDataList> parseChapters(JSONArray array) throws JSONException {
		List<QuestionBankSectionDataList> list = new ArrayList<QuestionBankSectionDataList>();
		// The null check in the loop condition turns a missing list or subChapters into an empty
		// list, which also ends the recursion.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			// The two leading zeros are passed as they stand. optInt reads missing counts as 0,
			// and optString reads missing text as an empty string.
			QuestionBankSectionDataList chapter = new QuestionBankSectionDataList(0, 0, obj.optString("id"),
					obj.optString("pId"), obj.optString("chapterName"), obj.optInt("examTotal"),
					obj.optInt("doExamTotal"), obj.optString("bool"), obj.optString("isLeaf"));
			// Children are parsed before the chapter is added, so an error anywhere below throws
			// up to parseJson and the whole reply becomes null.
			chapter.setSubChapters(parseChapters(obj.optJSONArray("subChapters")));
			list.add(chapter);
		}
		return list;
	}
}
