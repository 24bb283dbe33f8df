/*
 * Holds the body, price and subject strings that describe a product for an Alipay payment.
 */
package com.JalsaZa.bean;

/**
 * 支付宝支付的商品描述
 */
public class ProductPay {

	private String body;
	/**
	 * price is kept as text.
	 */
	private String price;
	private String subject;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
