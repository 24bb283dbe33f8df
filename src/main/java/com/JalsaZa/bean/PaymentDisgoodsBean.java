/*
 * One dish line inside an order, all strings: name, num, price and default image.
 */
package com.JalsaZa.bean;

/**
 * 订单中的菜品
 */
public class PaymentDisgoodsBean {

	private String goods_name;
	/**
	 * num and price are text, so a line total means parsing both first.
	 */
	private String num;
	private String price;
	private String default_image;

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

	public String getDefault_image() {
		return default_image;
	}

	public void setDefault_image(String default_image) {
		this.default_image = default_image;
	}
}
