/*
 * Holds a subject's id and name as text. The constructor sets both, and there are no setters to
 * change them.
 */
package com.sydalor.data;

/**
 * 科目
 */
public class FirstScreenJsonData {
	private String subjectId;
	private String subjectName;

	public FirstScreenJsonData(String subjectId, String subjectName) {
		this.subjectId = subjectId;
		this.subjectName = subjectName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
