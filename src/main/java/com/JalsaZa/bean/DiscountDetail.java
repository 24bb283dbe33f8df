/*
 * Carries the detail of a discount coupon: images, title, description, discount, end time, usable
 * goods, terms and notes, with everything but the two arrays held as strings.
 */
package com.JalsaZa.bean;

/**
 * 折扣券详情
 */
public class DiscountDetail {

	/**
	 * Because image is an array, one coupon can carry several pictures; an unset array reads as
	 * null.
	 */
	private String[] image;
	private String title;
	private String description;
	private String discount;
	private String end_time;
	/**
	 * dis_goods is a plain String array, not DisGoodsBean objects, so each entry is text only,
	 * with no id or count.
	 */
	private String[] dis_goods;
	/**
	 * is_promise is held as a string, not a boolean.
	 */
	private String is_promise;
	private String life;
	private String notice;
	private String information;

	public String[] getImage() {
		return image;
	}

	public void setImage(String[] image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String[] getDis_goods() {
		return dis_goods;
	}

	public void setDis_goods(String[] dis_goods) {
		this.dis_goods = dis_goods;
	}

	public String getIs_promise() {
		return is_promise;
	}

	public void setIs_promise(String is_promise) {
		this.is_promise = is_promise;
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
}
