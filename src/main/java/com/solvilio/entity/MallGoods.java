/*
 * Stores a mall goods entry's id, main image, brand and thumbnail address as plain strings behind
 * getters and setters, with no checks on any value.
 */
package com.solvilio.entity;

public class MallGoods {

	private String goods_id;
	private String goods_img;
	private String goods_brand;
	/**
	 * Kept separate from goods_img; the class does not link the two values.
	 */
	private String thumb_url;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_brand() {
		return goods_brand;
	}

	public void setGoods_brand(String goods_brand) {
		this.goods_brand = goods_brand;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
}
