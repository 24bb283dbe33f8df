/*
 * Carries the detail of a cash coupon: id, title, two prices, end_time, life, notice, information,
 * an image array and is_all, with all but the images held as strings.
 */
package com.JalsaZa.bean;

/**
 * 代金券详情
 */
public class VouncherDetailBean {

	private String id;
	private String title;
	/**
	 * Both prices are text, so comparing them needs parsing first.
	 */
	private String before_price;
	private String price;
	private String end_time;
	private String life;
	private String notice;
	private String information;
	/**
	 * Because image is a String array, one coupon can carry several pictures; an unset array reads
	 * as null.
	 */
	private String[] image;
	/**
	 * is_all is a string flag, not a boolean, and its values are not defined here.
	 */
	private String is_all;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBefore_price() {
		return before_price;
	}

	public void setBefore_price(String before_price) {
		this.before_price = before_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getLife() {
		return life;
	}

	public void setLife(String life) {
		this.life = life;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String[] getImage() {
		return image;
	}

	public void setImage(String[] image) {
		this.image = image;
	}

	public String getIs_all() {
		return is_all;
	}

	public void setIs_all(String is_all) {
		this.is_all = is_all;
	}
}
