/*
 * Shows each browsing-history map as an item_history row, putting goods_thumb, goods_name and
 * shop_price into their three views through MapListAdapter.
 */
package com.solvilio.adapter;

import android.content.Context;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 浏览记录：缩略图、名称、价格
 */
public class HistoryAdapter extends MapListAdapter {

	public HistoryAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_history, new int[] { R.id.iv_Goods, R.id.tv_Goods_Info, R.id.tv_Price }, "goods_thumb", "goods_name", "shop_price");
	}
}
