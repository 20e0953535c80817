/*
 * Wraps a single payInfo text, set by the constructor and read back unchanged.
 */
package com.sydalor.data;

/**
 * 订单信息
 */
public class ProductOrderData {
	private String payInfo;

	public ProductOrderData(String payInfo) {
		this.payInfo = payInfo;
	}

	public String getPayInfo() {
		return payInfo;
	}
}
