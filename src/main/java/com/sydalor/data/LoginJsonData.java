/*
 * Holds a customer id and a category name as text. The constructor sets both, and there are no
 * setters to change them later.
 */
package com.sydalor.data;

/**
 * 登录返回数据
 */
public class LoginJsonData {
	private String customerId;
	private String categoryName;

	public LoginJsonData(String customerId, String categoryName) {
		this.customerId = customerId;
		this.categoryName = categoryName;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
