/*
 * Wraps a list of string maps, one per question type. The list and its maps are kept by reference,
 * not copied.
 */
package com.sydalor.data;

import java.util.List;
import java.util.Map;

/**
 * 随机出卷的题型 (id, name per type)
 */
public class QuestionBankScrollData {
	private List<Map<String, String>> data;

	public QuestionBankScrollData(List<Map<String, String>> data) {
		this.data = data;
	}

	public List<Map<String, String>> getData() {
		return data;
	}
}
