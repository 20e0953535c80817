/*
 * Holds one paper's id and title, both set by the constructor. Unlike the paid paper entry, the id
 * here is an int.
 */
package com.sydalor.data;

/**
 * 历年真题试卷
 */
public class QuestionBankTopicDataInfo {
	private int id;
	private String paperTitle;

	public QuestionBankTopicDataInfo(int id, String paperTitle) {
		this.id = id;
		this.paperTitle = paperTitle;
	}

	public int getId() {
		return id;
	}

	public String getPaperTitle() {
		return paperTitle;
	}
}
