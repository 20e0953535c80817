/*
 * Holds one product's six text fields, all set by the constructor. Service days and pay money stay
 * as text and must be parsed before any sum or comparison. Every parameter is a String, so a
 * swapped argument compiles silently.
 */
package com.sydalor.data;

/**
 * 产品信息
 */
public class ProductInfoData {
	private String id;
	private String name;
	private String serviceDay;
	private String payMoney;
	private String mark;
	private String eduServiceType;

	public ProductInfoData(String id, String name, String serviceDay, String payMoney, String mark, String eduServiceType) {
		this.id = id;
		this.name = name;
		this.serviceDay = serviceDay;
		this.payMoney = payMoney;
		this.mark = mark;
		this.eduServiceType = eduServiceType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getServiceDay() {
		return serviceDay;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getMark() {
		return mark;
	}

	public String getEduServiceType() {
		return eduServiceType;
	}
}
