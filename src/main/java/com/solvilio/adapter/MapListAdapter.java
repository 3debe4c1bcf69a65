/*
 * Fills one inflated layout per map in the list. For each row, the view with ids[i] gets the value
 * stored under keys[i]: that value is loaded as an image address when the view is an ImageView and
 * set as text otherwise. Subclasses only pass a layout with matching id and key arrays, and a few
 * extend getView.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 每行一个layout：ids[i]显示该行keys[i]的值，ImageView加载其图片地址，其他为文字；列表为null时没有行
 */
public class MapListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with subclasses, which read rows straight from it; a null list is reported by
	 * getCount as zero rows.
	 */
	protected List<Map<String, Object>> list;
	private int layout;
	/**
	 * Walked by index together with keys, so keys needs at least as many entries as ids.
	 */
	private int[] ids;
	private String[] keys;

	public MapListAdapter(Context context, List<Map<String, Object>> list, int layout, int[] ids, String... keys) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.ids = ids;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// A recycled row is reused as is, and every bound view is overwritten on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		Map<String, Object> map = list.get(position);
		for (int i = 0; i < ids.length; i++) {
			View view = convertView.findViewById(ids[i]);
			// Each key must be present with a non-null value, because toString is called on it
			// directly.
			String value = map.get(keys[i]).toString();
			// Views that are not ImageViews are cast to TextView, so each id must name one of
			// these two kinds.
			if (view instanceof ImageView) {
				ImageLoader.getInstance().displayImage(value, (ImageView) view);
			} else {
				((TextView) view).setText(value);
			}
		}
		return convertView;
	}
}
