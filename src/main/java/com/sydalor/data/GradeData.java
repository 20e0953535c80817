/*
 * Holds a submitted paper's score, right count and total as text through setters, plus two
 * per-point lists.
 */
package com.sydalor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 交卷成绩：分数、答对数、总数和各知识点的对错
 */
public class GradeData {
	private String score;
	private String rightNum;
	private String total;
	/**
	 * Both lists start empty and the getters hand out the live lists, so callers add to them
	 * directly. Add each point's name and its result together to keep the indexes aligned.
	 */
	private List<String> pointNames = new ArrayList<String>();
	private List<Boolean> pointRights = new ArrayList<Boolean>();

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRightNum() {
		return rightNum;
	}

	public void setRightNum(String rightNum) {
		this.rightNum = rightNum;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/** 知识点名称，与 getPointRights 下标一一对应 */
	public List<String> getPointNames() {
		return pointNames;
	}

	public List<Boolean> getPointRights() {
		return pointRights;
	}
}
