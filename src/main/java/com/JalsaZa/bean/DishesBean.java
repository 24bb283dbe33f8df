/*
 * Describes one dish as strings: id, name, price, description and default image. ShoppingGood
 * extends it with a quantity.
 */
package com.JalsaZa.bean;

/**
 * 菜品
 */
public class DishesBean {

	private String id;
	private String goods_name;
	/**
	 * price is text and needs parsing before it can go into any sum.
	 */
	private String price;
	private String discription;
	private String default_image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public String getDefault_image() {
		return default_image;
	}

	public void setDefault_image(String default_image) {
		this.default_image = default_image;
	}
}
