/*
 * One order in the user's order list, all strings: shop name, goods info, order number, total
 * price, count and status.
 */
package com.JalsaZa.bean;

/**
 * 我的订单
 */
public class MyOrderFormItem {

	private String shop_name;
	/**
	 * goodsinfo is one string, not a list of item objects.
	 */
	private String goodsinfo;
	private String order_num;
	private String sum_price;
	private String num;
	/**
	 * status is text, and its meaning is not defined in this class.
	 */
	private String status;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getGoodsinfo() {
		return goodsinfo;
	}

	public void setGoodsinfo(String goodsinfo) {
		this.goodsinfo = goodsinfo;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getSum_price() {
		return sum_price;
	}

	public void setSum_price(String sum_price) {
		this.sum_price = sum_price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
