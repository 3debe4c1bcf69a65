/*
 * Shows a four-step progress strip and highlights the step that matches the status string given at
 * construction. Each row is reset to unhighlighted, with its time visible, and then shows either
 * yytime (row 0) or time (other rows). The status branch then marks one row red with the selected
 * drawable and hides the times of the steps after it. Connector ends are hidden on the first and
 * last rows.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

public class MyServiceStateAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context context;
	/**
	 * Must not be null, since getView calls equals on it for every row.
	 */
	private String status;
	private String time, yytime;
	private String[] str_MyServiceItem = { "接单", "预约", "上门施工", "完工" };

	
	public MyServiceStateAdapter(Context context,
			List<Map<String, String>> list, String status,String time,String yytime) {
		this.status = status;
		this.list = list;
		this.context = context;
		this.time=time;
		this.yytime=yytime;
	}

	@Override
	public int getCount() {
		// Four rows, one per step label.
		return str_MyServiceItem.length;
	}

	@Override
	public Object getItem(int position) {
		return str_MyServiceItem[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		if (convertView == null) {
			mHolder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myservice, null);
			mHolder.tv_MyService_TiTle = (TextView) convertView
					.findViewById(R.id.tv_myservice_title);
			mHolder.iv_myservice_state = (ImageView) convertView
					.findViewById(R.id.iv_myservice_state);
			mHolder.tv_time_myservice = (TextView) convertView
					.findViewById(R.id.tv_time_myservice);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		// A recycled row may come from another step, so its highlight, hidden time and connectors are
		// reset first. The time text keeps the layout's default colour, so the title takes it back.
		mHolder.iv_myservice_state.setImageResource(R.drawable.adware_style_default);
		mHolder.tv_MyService_TiTle.setTextColor(mHolder.tv_time_myservice.getTextColors());
		mHolder.tv_time_myservice.setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.tv_seek_start).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.tv_seek_end).setVisibility(View.VISIBLE);
	// Row 0 shows yytime and every other row shows time; the status branches below may hide or
	// overwrite these.
	if (position==0) {
		mHolder.tv_time_myservice.setText(yytime);
	}else{
		mHolder.tv_time_myservice.setText(time);
	}
		
		// Status "3" highlights row 1 with time. Row 0 keeps yytime, and rows 2 and 3 have their
		// time hidden.
		if (status.equals("3")) {
			if (position == 1) {
				mHolder.iv_myservice_state
						.setImageResource(R.drawable.adware_style_selected);
				mHolder.tv_MyService_TiTle.setTextColor(Color.RED);
				 mHolder.tv_time_myservice.setText(time);
			} else if (position == 0) {
			} else {
				mHolder.tv_time_myservice.setVisibility(View.GONE);
			}

		} else if (status.equals("4")) {
			if (position == 2) {
				mHolder.iv_myservice_state
						.setImageResource(R.drawable.adware_style_selected);
				mHolder.tv_MyService_TiTle.setTextColor(Color.RED);
				 mHolder.tv_time_myservice.setText(time);
			} else if (position == 1) {
			} else if (position == 0) {
			}else {
				mHolder.tv_time_myservice.setVisibility(View.GONE);
			}

		} else if(status.equals("7")|status.equals("6")|status.equals("5"))

			if (position == 3) {
				// For status "5", "6" or "7", the last row is highlighted and no row hides its
				// time. Any other status highlights nothing and leaves all four times visible.
				mHolder.iv_myservice_state
						.setImageResource(R.drawable.adware_style_selected);
				mHolder.tv_MyService_TiTle.setTextColor(Color.RED);
				 mHolder.tv_time_myservice.setText(time);
			}

		

		// This runs after the reset to VISIBLE, so only the outer ends lose their connector.
		if (position == 0) {
			TextView tv_start = (TextView) convertView
					.findViewById(R.id.tv_seek_start);
			tv_start.setVisibility(View.INVISIBLE);
		} else if (position == 3) {
			TextView tv_end = (TextView) convertView
					.findViewById(R.id.tv_seek_end);
			tv_end.setVisibility(View.INVISIBLE);
		}
		// The title is always the fixed step label.
		mHolder.tv_MyService_TiTle.setText(str_MyServiceItem[position]);

		return convertView;
	}

	private class HolderView {
		private TextView tv_MyService_TiTle, tv_time_myservice;
		private ImageView iv_myservice_state;
	}
}
