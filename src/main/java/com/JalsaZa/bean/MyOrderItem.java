/*
 * One reservation from the user's list, carried as strings: id, merchant_name and merchant_image,
 * addtime and reservetime, username and sex, peoplenum, type, desknum and store_status, each with
 * a getter and setter.
 */
package com.JalsaZa.bean;

/**
 * 我的预定
 */
public class MyOrderItem {

	private String id;
	private String merchant_name;
	private String addtime;
	/**
	 * sex is free text, not an enum, so any value the source sends is kept as it is.
	 */
	private String sex;
	private String username;
	/**
	 * peoplenum is text and needs parsing before any numeric check or comparison.
	 */
	private String peoplenum;
	private String type;
	private String desknum;
	private String reservetime;
	private String merchant_image;
	/**
	 * store_status is a string whose values are not defined here.
	 */
	private String store_status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPeoplenum() {
		return peoplenum;
	}

	public void setPeoplenum(String peoplenum) {
		this.peoplenum = peoplenum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesknum() {
		return desknum;
	}

	public void setDesknum(String desknum) {
		this.desknum = desknum;
	}

	public String getReservetime() {
		return reservetime;
	}

	public void setReservetime(String reservetime) {
		this.reservetime = reservetime;
	}

	public String getMerchant_image() {
		return merchant_image;
	}

	public void setMerchant_image(String merchant_image) {
		this.merchant_image = merchant_image;
	}

	public String getStore_status() {
		return store_status;
	}

	public void setStore_status(String store_status) {
		this.store_status = store_status;
	}
}
