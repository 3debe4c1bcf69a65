/*
 * Binds a list of strings, one per row. Each row's text view shows text() applied to its string,
 * and here text() returns the string unchanged. Subclasses pass their own layout and view id
 * through the protected constructor and override text() to reshape each string.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilio.solvilio.R;

import java.util.List;

/**
 * 商品参数，每行一条已拼好的文字
 */
public class ProductParamsAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int layout, textId;

	public ProductParamsAdapter(Context context, List<String> list) {
		this(context, list, R.layout.item_product_params, R.id.tv_product_params);
	}

	/** 同样的单行文字列表：layout中textId显示text(每行文字) */
	protected ProductParamsAdapter(Context context, List<String> list, int layout, int textId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
	}

	/**
	 * Hook called once per row from getView; overriding it changes what is shown without touching
	 * the list.
	 */
	protected String text(String s) {
		return s;
	}

	@Override
	public int getCount() {
		// The list must not be null, since size() is called on it without a check.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		((TextView) convertView.findViewById(textId)).setText(text(list.get(position)));
		return convertView;
	}
}
