/*
 * Holds one paper entry's id, title and flag as text. The constructor sets all three, and there
 * are no setters.
 */
package com.sydalor.data;

/**
 * 付费题库试卷
 */
public class QuestionBankPayDataList {
	private String id;
	private String paperTitle;
	private String flag;

	public QuestionBankPayDataList(String id, String paperTitle, String flag) {
		this.id = id;
		this.paperTitle = paperTitle;
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public String getPaperTitle() {
		return paperTitle;
	}

	public String getFlag() {
		return flag;
	}
}
