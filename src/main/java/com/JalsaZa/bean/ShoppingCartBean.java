/*
 * One shop's cart: the shop name, the pay value and the array of ShoppingGood items chosen there.
 */
package com.JalsaZa.bean;

/**
 * 购物车
 */
public class ShoppingCartBean {

	private String shop_name;
	private String pay;
	/**
	 * goodslist is an array, and when it is unset it reads as null, not as an empty array.
	 */
	private ShoppingGood[] goodslist;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public ShoppingGood[] getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(ShoppingGood[] goodslist) {
		this.goodslist = goodslist;
	}
}
