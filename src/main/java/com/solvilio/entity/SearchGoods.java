/*
 * Holds a search result's id, name, image and shop price as strings; the getters and setters pass
 * values through unchanged.
 */
package com.solvilio.entity;

public class SearchGoods {

	private String goods_id;
	private String goods_name;
	private String goods_img;
	/**
	 * Named shop_price here, whereas the other goods classes use goods_price.
	 */
	private String shop_price;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
}
