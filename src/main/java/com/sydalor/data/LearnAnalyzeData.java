/*
 * Holds seven statistics, each passed in and returned as text, so counts and rates stay unparsed
 * and any arithmetic needs a parse first. The constructor takes the total, then the three counts,
 * then the three right rates in the same group order. All seven parameters are Strings, so a
 * swapped argument still compiles and callers must keep that order.
 */
package com.sydalor.data;

/**
 * 学习分析 (all values as text)
 */
public class LearnAnalyzeData {
	private String total;
	private String noRealNoPayNum;
	private String realNum;
	private String payNum;
	private String noRealNoPayNumRightRate;
	private String realNumRightRate;
	private String payNumRightRate;

	public LearnAnalyzeData(String total, String noRealNoPayNum, String realNum, String payNum, String noRealNoPayNumRightRate, String realNumRightRate, String payNumRightRate) {
		this.total = total;
		this.noRealNoPayNum = noRealNoPayNum;
		this.realNum = realNum;
		this.payNum = payNum;
		this.noRealNoPayNumRightRate = noRealNoPayNumRightRate;
		this.realNumRightRate = realNumRightRate;
		this.payNumRightRate = payNumRightRate;
	}

	public String getTotal() {
		return total;
	}

	public String getNoRealNoPayNum() {
		return noRealNoPayNum;
	}

	public String getRealNum() {
		return realNum;
	}

	public String getPayNum() {
		return payNum;
	}

	public String getNoRealNoPayNumRightRate() {
		return noRealNoPayNumRightRate;
	}

	public String getRealNumRightRate() {
		return realNumRightRate;
	}

	public String getPayNumRightRate() {
		return payNumRightRate;
	}
}
