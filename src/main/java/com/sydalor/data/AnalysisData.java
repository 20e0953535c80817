/*
 * Adds the correct answer, the user's answer and the analysis text to the question fields
 * inherited from QuestionsData. AnalysisActivity shows all three and expects userAnswer to be
 * non-null, with an empty string meaning unanswered.
 */
package com.sydalor.data;

/**
 * 试题解析：试题加上正确答案、用户答案和解析
 */
public class AnalysisData extends QuestionsData {
	private String answer;
	private String userAnswer;
	private String analysis;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}
}
