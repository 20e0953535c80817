/*
 * Holds an id and a mark text. The constructor sets both, and each question-bank reply type
 * carries one.
 */
package com.sydalor.data;

/**
 * 题库产品 (edu): id and description
 */
public class EduData {
	private String id;
	private String mark;

	public EduData(String id, String mark) {
		this.id = id;
		this.mark = mark;
	}

	public String getId() {
		return id;
	}

	public String getMark() {
		return mark;
	}
}
