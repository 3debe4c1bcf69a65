package com.solvilio.adapter;

/**
 * 商品排序列表的适配器（GoodsSortActivity只声明了字段）
 */
public class GoodsSortAdapter {
}
