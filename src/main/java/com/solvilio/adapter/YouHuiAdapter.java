/*
 * Fills item_youhui rows with each message map's message_title, message_des and message_time as
 * text, through MapListAdapter.
 */
package com.solvilio.adapter;

import android.content.Context;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 优惠消息：标题、简介、时间
 */
public class YouHuiAdapter extends MapListAdapter {

	public YouHuiAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_youhui, new int[] { R.id.tvTitle, R.id.tvContent, R.id.tvTime }, "message_title", "message_des", "message_time");
	}
}
