/*
 * Holds one community activity as plain strings: name, start and end times, points and images,
 * each with a getter and setter.
 */
package com.JalsaZa.bean;

/**
 * 小区活动
 */
public class ActivitiesItemBean {

	private String activitie_name;
	private String start_time;
	private String over_time;
	/**
	 * point is kept as text, so any arithmetic on it needs parsing first.
	 */
	private String point;
	/**
	 * images is a single string, unlike the String[] image fields of the coupon detail beans.
	 */
	private String images;

	public String getActivitie_name() {
		return activitie_name;
	}

	public void setActivitie_name(String activitie_name) {
		this.activitie_name = activitie_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getOver_time() {
		return over_time;
	}

	public void setOver_time(String over_time) {
		this.over_time = over_time;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
