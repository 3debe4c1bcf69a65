/*
 * Builds message-center rows from maps, with list_img going to iv_msg_center and list_name to
 * tv_msg_center. The list is passed before the context here.
 */
package com.solvilio.adapter;

import android.content.Context;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 消息中心的分类：图标和名称
 */
public class MsgCenterAdapter extends MapListAdapter {

	public MsgCenterAdapter(List<Map<String, Object>> list, Context context) {
		super(context, list, R.layout.item_msg_center, new int[] { R.id.iv_msg_center, R.id.tv_msg_center }, "list_img", "list_name");
	}
}
