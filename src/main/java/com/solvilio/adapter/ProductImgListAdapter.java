package com.solvilio.adapter;

/**
 * 商品图片列表的适配器（ProductDetailsActivity只声明了字段）
 */
public class ProductImgListAdapter {
}
