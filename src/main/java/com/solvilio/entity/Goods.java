/*
 * Describes one goods item by its id, name, image, description, price, discount and type. Each is
 * a plain string field with a getter and setter and no validation, filled from JSON elsewhere, for
 * example by JSONHelper.parseHomePageJson.
 */
package com.solvilio.entity;

public class Goods {

	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String goods_des;
	private String goods_price;
	private String goods_discount;
	/**
	 * type is free text; nothing here limits which values it can take.
	 */
	private String type;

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

	public String getGoods_des() {
		return goods_des;
	}

	public void setGoods_des(String goods_des) {
		this.goods_des = goods_des;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_discount() {
		return goods_discount;
	}

	public void setGoods_discount(String goods_discount) {
		this.goods_discount = goods_discount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
