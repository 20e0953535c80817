/*
 * Holds a version check's numeric code and url text, both set by the constructor.
 */
package com.sydalor.data;

/**
 * 版本检查结果
 */
public class UpDataData {
	private int c;
	private String url;

	public UpDataData(int c, String url) {
		this.c = c;
		this.url = url;
	}

	public int getC() {
		return c;
	}

	public String getUrl() {
		return url;
	}
}
