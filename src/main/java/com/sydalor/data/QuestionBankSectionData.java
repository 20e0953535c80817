/*
 * Groups a status code, an EduData and the top-level chapter list. The list is stored by reference
 * as passed in, and nested chapters hang below each entry through its subChapters.
 */
package com.sydalor.data;

import java.util.List;

/**
 * 章节练习: code ("1" not bought), edu and the chapter tree
 */
public class QuestionBankSectionData {
	private String code;
	private EduData edu;
	private List<QuestionBankSectionDataList> list;

	public QuestionBankSectionData(String code, EduData edu, List<QuestionBankSectionDataList> list) {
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

	public List<QuestionBankSectionDataList> getList() {
		return list;
	}
}
