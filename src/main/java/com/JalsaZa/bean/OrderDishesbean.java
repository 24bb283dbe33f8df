/*
 * One dish category: just an id and a category_name, both strings with a getter and setter.
 */
package com.JalsaZa.bean;

/**
 * 菜品分类
 */
public class OrderDishesbean {

	private String id;
	private String category_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
}
