/*
 * Represents one goods line inside an order: the order id, goods id, name, image, price and
 * quantity, plus the order's status and payment status. All are strings that the getters and
 * setters store and return unchanged.
 */
package com.solvilio.entity;

public class MyBooksGoods {

	private String order_id;
	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String goods_price;
	private String goods_number;
	/**
	 * status and pay_status are independent strings; the class neither relates nor checks them, so
	 * callers must interpret both.
	 */
	private String status;
	private String pay_status;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
}
