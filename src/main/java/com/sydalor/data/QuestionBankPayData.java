/*
 * Groups a code, an EduData and the list of paper entries. The list is stored as the same
 * reference passed in, so later changes by the caller show through getList.
 */
package com.sydalor.data;

import java.util.List;

/**
 * 付费题库: code, edu and the papers
 */
public class QuestionBankPayData {
	private String code;
	private EduData edu;
	private List<QuestionBankPayDataList> list;

	public QuestionBankPayData(String code, EduData edu, List<QuestionBankPayDataList> list) {
		this.code = code;
		this.edu = edu;
		this.list = list;
	}

	public String getCode() {
		return code;
	}

	public EduData getEdu() {
		return edu;
	}

	public List<QuestionBankPayDataList> getList() {
		return list;
	}
}
