/*
 * Groups a code, an EduData and the list of past-paper entries. The list is stored by reference as
 * passed in, so later changes by the caller show through getList.
 */
package com.sydalor.data;

import java.util.List;

/**
 * 历年真题: code, edu and the papers
 */
public class QuestionBankTopicData {
	private String code;
	private EduData edu;
	private List<QuestionBankTopicDataInfo> list;

	public QuestionBankTopicData(String code, EduData edu, List<QuestionBankTopicDataInfo> list) {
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

	public List<QuestionBankTopicDataInfo> getList() {
		return list;
	}
}
