/*
 * Plain holder of one user's sex code, phone number and current activity text, each set and read
 * through a matching getter and setter with no checks on the values.
 */
package com.sydalor.tree.bean;

/**
 * 首页动态列表的一位用户 (sex 0 = 女, other = 男).
 */
public class YongHu {
	private int sex;
	private String phoneNumber;
	private String doing;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDoing() {
		return doing;
	}

	public void setDoing(String doing) {
		this.doing = doing;
	}
}
