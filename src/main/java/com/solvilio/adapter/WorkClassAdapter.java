/*
 * Reuses the install-address row layout to list work types, showing each map's work_name in
 * tv_item_install.
 */
package com.solvilio.adapter;

import android.content.Context;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 工种弹窗的行：显示work_name，列表为null时没有行
 */
public class WorkClassAdapter extends MapListAdapter {

	public WorkClassAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_intall_address, new int[] { R.id.tv_item_install }, "work_name");
	}
}
