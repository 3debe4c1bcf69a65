/*
 * Extends ProductParamsAdapter with the item_search_hot layout and its tv_search_hot view, and
 * overrides text so each word comes back as CommonTools.convert returns it.
 */
package com.solvilio.adapter;

import android.content.Context;

import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;

import java.util.List;

/**
 * 热门搜索词，显示CommonTools.convert后的文字
 */
public class SearchHotAdapter extends ProductParamsAdapter {

	public SearchHotAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_search_hot, R.id.tv_search_hot);
	}

	@Override
	protected String text(String s) {
		return CommonTools.convert(s);
	}
}
