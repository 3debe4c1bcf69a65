/*
 * Lists region maps in item_intall_address rows, putting each map's region_name into
 * tv_item_install through MapListAdapter.
 */
package com.solvilio.adapter;

import android.content.Context;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 地区弹窗的行：显示region_name
 */
public class InstallAddressAdapter extends MapListAdapter {

	public InstallAddressAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_intall_address, new int[] { R.id.tv_item_install }, "region_name");
	}
}
