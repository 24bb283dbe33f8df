/*
 * The order created by buying a cash coupon: its order_id and pay value, both strings.
 */
package com.JalsaZa.bean;

/**
 * 购买代金券生成的订单
 */
public class VouncherDataBean {

	private String order_id;
	private String pay;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}
}
