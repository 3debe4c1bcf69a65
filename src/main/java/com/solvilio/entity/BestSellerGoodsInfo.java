/*
 * Groups the four goods shown in one best-seller row: the banner, left, center and right items.
 */
package com.solvilio.entity;

public class BestSellerGoodsInfo {
	public Goods autoScrollImg_goods;
	public Goods imgGoodLeft_goods;
	public Goods imgGoodCenter_goods;
	public Goods imgGoodRight_goods;
}
