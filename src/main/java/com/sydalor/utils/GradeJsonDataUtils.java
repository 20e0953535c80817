/*
 * Parses one grade object. Score, right count and total are kept as text, and the knowledgePoints
 * array fills two parallel GradeData lists, one of names and one of right flags.
 */
package com.sydalor.utils;

import com.sydalor.data.GradeData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩解析：{score, rightNum, total, knowledgePoints:[{name, right}]}
 */
public class GradeJsonDataUtils {

	public static GradeData parseJson(String data) {
		GradeData gradeData = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			gradeData = new GradeData();
			gradeData.setScore(jsonObject.optString("score"));
			gradeData.setRightNum(jsonObject.optString("rightNum"));
			gradeData.setTotal(jsonObject.optString("total"));
			// optJSONArray gives null when the key is absent, so a grade without points leaves
			// both lists as GradeData created them.
			JSONArray points = jsonObject.optJSONArray("knowledgePoints");
			if (points != null) {
				for (int i = 0; i < points.length(); i++) {
					JSONObject point = points.getJSONObject(i);
					gradeData.getPointNames().add(point.optString("name"));
					// right: true / "true" / 1
					String right = point.optString("right");
					// optString turns boolean true into "true" and the number 1 into "1", so both
					// count as right; "false", 0 or a missing key give false. Both lists grow
					// together, so their lengths stay equal.
					gradeData.getPointRights().add(right.equals("true") || right.equals("1"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null if the outer text does not parse; if a later point fails, the grade read so
		// far is still returned.
		return gradeData;
	}
}
