/*
 * A DishesBean plus a quantity string, so a cart entry carries all the dish fields.
 */
package com.JalsaZa.bean;

/**
 * 购物车中的菜品：菜品加上数量
 */
public class ShoppingGood extends DishesBean {

	private String quantity;

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
