/*
 * One recommended merchant for the home screen: merchant id, image and name, each a string with a
 * getter and setter.
 */
package com.JalsaZa.bean;

/**
 * 首页推荐的商户
 */
public class HomeRecommendBean {

	/**
	 * merchant_id is text and is the only field here that identifies the merchant.
	 */
	private String merchant_id;
	private String merchant_image;
	private String merchant_name;

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_image() {
		return merchant_image;
	}

	public void setMerchant_image(String merchant_image) {
		this.merchant_image = merchant_image;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
}
