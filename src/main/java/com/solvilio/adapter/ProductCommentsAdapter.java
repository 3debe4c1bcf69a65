/*
 * Shows each comment map in item_product_comment, filling the name, content and time views from
 * user_name, content and add_time through MapListAdapter.
 */
package com.solvilio.adapter;

import android.content.Context;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 商品评论：用户名、内容、时间
 */
public class ProductCommentsAdapter extends MapListAdapter {

	public ProductCommentsAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_product_comment, new int[] { R.id.tv_produnct_comment_name, R.id.tv_product_details_content, R.id.tv_product_comment_time }, "user_name", "content", "add_time");
	}
}
