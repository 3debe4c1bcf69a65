/*
 * Binds each address map's consignee, mobile and new_address values to the name, phone and address
 * text views of item_addressmanager, through MapListAdapter.
 */
package com.solvilio.adapter;

import android.content.Context;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 收货地址：收货人、电话、地址
 */
public class CountManagerAdapter extends MapListAdapter {

	public CountManagerAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_addressmanager, new int[] { R.id.tv_name, R.id.tv_tel, R.id.tv_address }, "consignee", "mobile", "new_address");
	}
}
