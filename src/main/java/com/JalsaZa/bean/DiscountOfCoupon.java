/*
 * Summarises one discount or cash coupon that a shop offers: id, title, description, discount,
 * image, original price and current price.
 */
package com.JalsaZa.bean;

/**
 * 店铺的折扣券、代金券
 */
public class DiscountOfCoupon {

	private String id;
	private String title;
	private String description;
	private String discount;
	/**
	 * image is a single name, unlike the array in DiscountDetail.
	 */
	private String image;
	/**
	 * before_price and price are both strings, so showing a saving means parsing both, and nothing
	 * here checks that price is the lower one.
	 */
	private String before_price;
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBefore_price() {
		return before_price;
	}

	public void setBefore_price(String before_price) {
		this.before_price = before_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
