/*
 * Shows a five-step progress strip whose highlighted step comes from the status string given at
 * construction. Each row is reset and then shows yytime (rows 0 and 1) or time (other rows). The
 * status checks then mark one row red with the selected drawable and hide the times of rows after
 * it. Row 1's title is replaced by a payment-state label chosen from the status. Connector ends
 * are hidden on the first and last rows.
 */
package com.solvilio.adapter;

import android.annotation.SuppressLint;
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

public class MyServicesAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context context;
	private String status;
	private String time, yytime;
	/**
	 * Step labels by position. The label at index 1 is never displayed, because row 1 always gets
	 * a payment-state title instead.
	 */
	private String[] str_MyServiceItem = { "发布", "支付", "预约", "上门施工", "验收" };

	public MyServicesAdapter(Context context,
			List<Map<String, String>> list, String status, String time,
			String yytime) {
		this.status = status;
		this.list = list;
		this.time = time;
		this.yytime = yytime;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Fixed at five, matching the label array length.
		return 5;
	}

	@Override
	public Object getItem(int arg0) {
		return str_MyServiceItem[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Suppresses Android Lint's ResourceAsColor check for this method.
	 */
	@SuppressLint("ResourceAsColor")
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

		// The non-short-circuit | on two comparisons gives the same result as ||, so rows 0 and 1
		// show yytime.
		if (position == 1 | position == 0) {
			mHolder.tv_time_myservice.setText(yytime);
		} else {
			mHolder.tv_time_myservice.setText(time);
		}

		// Status "1" highlights row 0 and keeps its yytime; every other row has its time hidden.
		if (status.equals("1")) {
			if (position == 0) {
				mHolder.iv_myservice_state
						.setImageResource(R.drawable.adware_style_selected);
				mHolder.tv_MyService_TiTle.setTextColor(Color.RED);
				mHolder.tv_time_myservice.setText(yytime);
			} else {
				mHolder.tv_time_myservice.setVisibility(View.GONE);
			}

		}
		// Status "2" highlights row 1 but also hides its time, so only row 0 shows a time.
		if (status.equals("2")) {
			if (position == 1) {
				mHolder.iv_myservice_state
						.setImageResource(R.drawable.adware_style_selected);
				mHolder.tv_MyService_TiTle.setTextColor(Color.RED);
				mHolder.tv_time_myservice.setText(time);
				mHolder.tv_time_myservice.setVisibility(View.GONE);
			} else if (position == 0) {
			} else {
				mHolder.tv_time_myservice.setVisibility(View.GONE);
			}

		}
		// Status "3" highlights row 2 with time. Rows 0 and 1 keep yytime and rows 3 and 4 hide
		// their times.
		if (status.equals("3")) {
			if (position == 2) {
				mHolder.iv_myservice_state
						.setImageResource(R.drawable.adware_style_selected);
				mHolder.tv_MyService_TiTle.setTextColor(Color.RED);
				mHolder.tv_time_myservice.setText(time);
			} else if (position == 1) {
			} else if (position == 0) {
			} else {
				mHolder.tv_time_myservice.setVisibility(View.GONE);
			}

		}
		// Status "4" highlights row 3 and hides only row 4's time.
		if (status.equals("4")) {

			if (position == 3) {
				mHolder.iv_myservice_state
						.setImageResource(R.drawable.adware_style_selected);
				mHolder.tv_MyService_TiTle.setTextColor(Color.RED);
				mHolder.tv_time_myservice.setText(time);
			} else if (position == 4) {
				mHolder.tv_time_myservice.setVisibility(View.GONE);
			}
		}
		// Statuses "5", "6" and "7" all highlight the last row and leave every time visible. Any
		// status outside "1" to "7" highlights nothing.
		if (status.equals("5")) {
			if (position == 4) {
				mHolder.iv_myservice_state
						.setImageResource(R.drawable.adware_style_selected);
				mHolder.tv_MyService_TiTle.setTextColor(Color.RED);
				mHolder.tv_time_myservice.setText(time);
			}
		} else if (status.equals("7") | status.equals("6"))
		{
			if (position == 4) {
				mHolder.iv_myservice_state
						.setImageResource(R.drawable.adware_style_selected);
				mHolder.tv_MyService_TiTle.setTextColor(Color.RED);
				mHolder.tv_time_myservice.setText(time);
			}
		}

		if (position == 0) {
			TextView tv_start = (TextView) convertView
					.findViewById(R.id.tv_seek_start);
			tv_start.setVisibility(View.INVISIBLE);
		} else if (position == 4) {
			TextView tv_end = (TextView) convertView
					.findViewById(R.id.tv_seek_end);
			tv_end.setVisibility(View.INVISIBLE);
		}
		// Row 1 shows "待支付" for status "1" or "2" and "已支付" for any other status, including
		// unknown ones.
		if (position != 1) {
			mHolder.tv_MyService_TiTle.setText(str_MyServiceItem[position]);
		} else {
			if (status.equals("1") | status.equals("2")) {
				mHolder.tv_MyService_TiTle.setText("待支付");
			} else {
				mHolder.tv_MyService_TiTle.setText("已支付");
			}
		}

		return convertView;
	}

	private class HolderView {
		private TextView tv_MyService_TiTle, tv_time_myservice;
		private ImageView iv_myservice_state;
	}
}
