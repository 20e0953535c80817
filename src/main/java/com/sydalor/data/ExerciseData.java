/*
 * Mutable record filled through setters. Score and time stay as text exactly as given, so any
 * number or date parsing is left to the reader.
 */
package com.sydalor.data;

/**
 * 练习记录：试卷名、得分、时间
 */
public class ExerciseData {
	private String title;
	private String score;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
