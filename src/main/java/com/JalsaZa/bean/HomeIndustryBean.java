/*
 * One industry category on the home screen: its id, category name and image, each a string with a
 * getter and setter.
 */
package com.JalsaZa.bean;

/**
 * 首页的行业分类
 */
public class HomeIndustryBean {

	private String id;
	private String cate_name;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
