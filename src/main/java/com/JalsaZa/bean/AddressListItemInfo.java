/*
 * Carries one delivery address entry as strings: id, recipient name, address text and mobile
 * phone, with getters and setters.
 */
package com.JalsaZa.bean;

/**
 * 收货地址
 */
public class AddressListItemInfo {

	private String id;
	private String name;
	private String address;
	/**
	 * Because the phone number is text, leading zeros and separators survive.
	 */
	private String mobile_phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
}
