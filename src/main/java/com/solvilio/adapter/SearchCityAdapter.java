package com.solvilio.adapter;

/**
 * 城市选择列表的适配器（ServiceQueryActivity只声明了字段）
 */
public class SearchCityAdapter {
}
