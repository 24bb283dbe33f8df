/*
 * Holds one of the user's coupons as strings: merchant, description, creation time, validity,
 * discount, use state, image and type.
 */
package com.JalsaZa.bean;

/**
 * 我的优惠券，type 为 1 折扣券、2 代金券
 */
public class MyCouponItem {

	private String merchant_name;
	private String description;
	private String create_time;
	/**
	 * create_time and time_life are plain strings; no date parsing happens here.
	 */
	private String time_life;
	private String discount;
	/**
	 * is_consume is a string flag rather than a boolean, and its values are not fixed in this
	 * class.
	 */
	private String is_consume;
	private String image;
	/**
	 * type is text, so "1" and "2" must be compared as strings, and any other value matches
	 * neither kind.
	 */
	private String type;

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTime_life() {
		return time_life;
	}

	public void setTime_life(String time_life) {
		this.time_life = time_life;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getIs_consume() {
		return is_consume;
	}

	public void setIs_consume(String is_consume) {
		this.is_consume = is_consume;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
