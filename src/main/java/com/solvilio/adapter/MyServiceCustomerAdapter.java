/*
 * Shows a fixed five-step progress strip whose rows are the step labels in str_MyServiceItem. Rows
 * are recycled through a view holder, and each row gets its title plus connector visibility, which
 * depends on whether it is the first or last step.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

public class MyServiceCustomerAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context context;
	/**
	 * Step labels in display order; the row position is the index.
	 */
	private String[] str_MyServiceItem = { "发布", "预约", "支付", "上门施工", "验收" };

	public MyServiceCustomerAdapter(Context context, List<Map<String, String>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is fixed at five to match the label array, so adding or removing a label needs
		// this changed too.
		return 5;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the step label, not an entry from the list passed to the constructor.
		return str_MyServiceItem[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		// The first time, the row is inflated and its holder is built; after that, the holder
		// comes back from the tag.
		if (convertView == null) {
			mHolder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myservice, null);
			mHolder.tv_MyService_TiTle = (TextView) convertView.findViewById(R.id.tv_myservice_title);
			mHolder.iv_myservice_state = (ImageView) convertView.findViewById(R.id.iv_myservice_state);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}

		// The first row hides its leading connector and the last row hides its trailing one, so
		// the strip's line stops at both ends. A recycled row shows both again first.
		convertView.findViewById(R.id.tv_seek_start).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.tv_seek_end).setVisibility(View.VISIBLE);
		if (position == 0) {
			TextView tv_start = (TextView) convertView.findViewById(R.id.tv_seek_start);
			tv_start.setVisibility(View.INVISIBLE);
		} else if (position == 4) {
			TextView tv_end = (TextView) convertView.findViewById(R.id.tv_seek_end);
			tv_end.setVisibility(View.INVISIBLE);
		}

		// Sets the title on every call, so a recycled row never keeps another step's label.
		mHolder.tv_MyService_TiTle.setText(str_MyServiceItem[position]);

		return convertView;
	}

	private class HolderView {
		private TextView tv_MyService_TiTle;
		private ImageView iv_myservice_state;
	}
}
