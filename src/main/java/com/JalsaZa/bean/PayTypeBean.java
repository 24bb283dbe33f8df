/*
 * Holds two strings, one per payment method, that mark its status; the class gives their values no
 * meaning and only stores and prints them.
 */
package com.JalsaZa.bean;

/**
 * 支付方式状态
 */
public class PayTypeBean {
	
	private String alipay;
	private String bestpay;
	
	public String getAlipay() {
		return alipay;
	}
	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}
	public String getBestpay() {
		return bestpay;
	}
	public void setBestpay(String bestpay) {
		this.bestpay = bestpay;
	}
	
	
	@Override
	public String toString() {
		return "PayTypeBean [alipay=" + alipay + ", bestpay=" + bestpay + "]";
	}	
}
