/*
 * Shows one spec group's options as selectable rows and writes the chosen option's id into a
 * shared array, in this group's slot. Several adapters can share one array, each with its own
 * index. A click stores the id, redraws the rows, and then calls the price, count and properties
 * listeners in that order, handing the whole array to the last.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 一组规格的可选值（label, price, id）。arrayProperties是各组共用的选择，第index项是本组选中的id，未选时为第一个值的id
 */
public class ProductTypeSelectAdapter extends MapListAdapter {
	private int index;
	private String[] arrayProperties;
	private SetPrice setPrice;
	private RefreshNum refreshNum;
	private RefreshProperties refreshProperties;

	public ProductTypeSelectAdapter(Context context, List<Map<String, Object>> list, int index, String[] arrayProperties) {
		super(context, list, R.layout.item_product_type, new int[] { R.id.tv_product_type_select }, "label");
		this.index = index;
		this.arrayProperties = arrayProperties;
		// An empty slot is filled with the first option's id, so the group starts with its first
		// value selected; this requires the list to hold at least one map.
		if (arrayProperties[index] == null) {
			arrayProperties[index] = list.get(0).get("id").toString();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		final Map<String, Object> map = list.get(position);
		TextView tvType = (TextView) convertView.findViewById(R.id.tv_product_type_select);
		// Selection is recomputed from the shared slot on every bind rather than kept in the row,
		// so recycled rows always show the current choice.
		boolean selected = map.get("id").toString().equals(arrayProperties[index]);
		tvType.setSelected(selected);
		tvType.setBackgroundResource(selected ? R.drawable.share_type_pressed : R.drawable.share_type_normal);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arrayProperties[index] = map.get("id").toString();
				notifyDataSetChanged();
				// All three listeners are called without null checks, so onSetPrice, RefreshNum
				// and setRefreshProperties must each be called before any row is clicked.
				setPrice.AddPrice(map.get("price").toString());
				refreshNum.refreshNum();
				refreshProperties.refreshProperties(arrayProperties);
			}
		});
		return convertView;
	}

	public void onSetPrice(SetPrice setPrice) {
		this.setPrice = setPrice;
	}

	public void RefreshNum(RefreshNum refreshNum) {
		this.refreshNum = refreshNum;
	}

	public void setRefreshProperties(RefreshProperties refreshProperties) {
		this.refreshProperties = refreshProperties;
	}

	public interface SetPrice {
		void AddPrice(String price);
	}

	public interface RefreshNum {
		void refreshNum();
	}

	public interface RefreshProperties {
		void refreshProperties(String[] arrayProperties);
	}
}
