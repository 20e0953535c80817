/*
 * Mutable holder filled through setters. Every field starts null, and UserInfosActivity joins each
 * one to a label, so an unset field shows as the text null.
 */
package com.sydalor.data;

/**
 * 用户信息数据
 */
public class UserInfoData {
	private String userName;// 账号
	private String categoryName;// 类别
	private String cityName;// 城市

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
