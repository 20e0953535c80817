/*
 * Holds a reply's numeric code, message and raw data text. The shown callers treat code 200 as
 * success and otherwise show the message.
 */
package com.sydalor.data;

/**
 * 服务器返回的外层数据 (c, m, data)
 */
public class ReturnData {
	private int c;
	private String m;
	private String data;

	public ReturnData(int c, String m, String data) {
		this.c = c;
		this.m = m;
		this.data = data;
	}

	public int getC() {
		return c;
	}

	public String getM() {
		return m;
	}

	public String getData() {
		return data;
	}
}
