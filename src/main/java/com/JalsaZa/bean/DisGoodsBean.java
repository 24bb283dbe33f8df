/*
 * Names one dish that a coupon can be used on, with its count and id held as strings.
 */
package com.JalsaZa.bean;

/**
 * 代金券可用的菜品
 */
public class DisGoodsBean {

	private String goods_name;
	/**
	 * num is text and needs parsing before any numeric use.
	 */
	private String num;
	private String id;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
