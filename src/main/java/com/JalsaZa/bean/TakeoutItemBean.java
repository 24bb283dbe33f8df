/*
 * One dish on a takeout confirmation: name, num, price and image, all strings with getters and
 * setters.
 */
package com.JalsaZa.bean;

/**
 * 外卖确认的菜品
 */
public class TakeoutItemBean {

	private String goods_name;
	/**
	 * num is text and must be parsed before it can be multiplied by price.
	 */
	private String num;
	private String price;
	private String image;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
