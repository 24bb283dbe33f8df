/*
 * One coupon detail row, an image name and its text; CouponAndImgAdapter hides the image when img
 * is empty.
 */
package com.JalsaZa.bean;

/**
 * 代金券图文详情的一行
 */
public class CouponImgWordBean {

	private String img;
	private String word;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
