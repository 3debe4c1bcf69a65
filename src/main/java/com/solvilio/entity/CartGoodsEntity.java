/*
 * Carries one cart line's goods id, name, thumbnail, price and quantity. All are strings, stored
 * and returned unchanged through plain getters and setters with no checks.
 */
package com.solvilio.entity;

public class CartGoodsEntity {

	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	/**
	 * Price and quantity are kept as text, so callers must parse them before doing arithmetic.
	 */
	private String goods_price;
	private String goods_number;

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

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}
}
