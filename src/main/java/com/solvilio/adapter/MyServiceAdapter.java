/*
 * Shows one row per service order from a list of maps, giving the order's "number", a service
 * title picked by its "bid" and a status label. Which labels and sections appear depends on the
 * user type from CommonTools.getUserType: type "0" shows ll_service_state with its tv_zax label,
 * and type "1" shows the worker section with its own label. Each call inflates a fresh row and
 * stores the row position as the tag of both clickable sections. A click reads that tag back and
 * opens MyServiceCustomerActivity for type "0" or MyServiceActivity for type "1", passing the
 * row's fields as extras.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilio.solvilio.R;
import com.solvilio.ui.MyServiceActivity;
import com.solvilio.ui.MyServiceCustomerActivity;
import com.solvilio.utils.CommonTools;

import java.util.List;
import java.util.Map;

public class MyServiceAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	private String privice = null;
	private String STATE;
	private String number;
	/**
	 * Nine service titles indexed by bid minus one, so bid "1" gives index 0 and bid "9" gives
	 * index 8.
	 */
	private String[] serviceTitles={"装地板","装壁纸","装窗帘","装灯饰","装洁具","做设计","做装修","做维修","做保养"};

	public MyServiceAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so no label or
		// visibility from an earlier row can carry over.
		HolderView mHolder = new HolderView();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_service_state, null);
		mHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		mHolder.tv_worker_state = (TextView) convertView
				.findViewById(R.id.tv_worker_state);
		
		mHolder.tv_zax = (TextView) convertView
				.findViewById(R.id.tv_zax);
		mHolder.tv_con = (TextView) convertView
				.findViewById(R.id.tv_con);
		mHolder.ll_service_state = convertView
				.findViewById(R.id.ll_service_state);
		mHolder.ll_worker_service_state = (LinearLayout) convertView
				.findViewById(R.id.ll_worker_service_state);
		mHolder.btn_view_progress = (TextView) convertView
				.findViewById(R.id.btn_view_progress);
		mHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
		mHolder.next = (ImageView) convertView.findViewById(R.id.iv_next_service);
		convertView.setTag(mHolder);
		// Reads back the holder just stored, so mHolder2 is the same object as mHolder.
		HolderView mHolder2 = (HolderView) convertView.getTag();
		// The user type is re-read on each call. A missing "status" key makes get return null and
		// toString throw a NullPointerException.
		if (CommonTools.getUserType(context).equals("0")) {
			STATE = list.get(position).get("status").toString();
			mHolder2.tv_worker_state.setVisibility(View.GONE);
			// Only statuses "1" and "2" make ll_service_state visible here; any other status
			// leaves it as the layout defines it.
			if (STATE.equals("1")) {
				mHolder2.tv_zax.setText("未处理");
				mHolder2.ll_service_state.setVisibility(View.VISIBLE);
			} else if (STATE.equals("2")) {
				mHolder2.tv_zax.setText("未付款");
				mHolder2.ll_service_state.setVisibility(View.VISIBLE);
			}
		} else if (CommonTools.getUserType(context).equals("1")) {
			// STATE is overwritten here and read only within this same call.
			STATE = list.get(position).get("status").toString();
			mHolder2.tv_state.setVisibility(View.GONE);
			mHolder2.ll_service_state.setVisibility(View.GONE);
			mHolder2.ll_worker_service_state.setVisibility(View.VISIBLE);
			mHolder2.tv_worker_state.setVisibility(View.VISIBLE);
			if (STATE.equals("3")) {
				mHolder2.tv_worker_state.setText("未接单");
			} else if (STATE.equals("4")) {
				mHolder2.tv_worker_state.setText("已接单");
			} else if (STATE.equals("7")|STATE.equals("6")|STATE.equals("5")) {
				mHolder2.tv_worker_state.setText("订单完成");
			}

		}
		// The position goes on the view itself because the listener reads it from the clicked
		// view's tag rather than from the enclosing parameter.
		mHolder2.ll_worker_service_state.setTag(Integer.valueOf(position));
		mHolder2.ll_worker_service_state
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The tag was set as an Integer just above, so the cast and unboxing
						// cannot fail for this view.
						int position = (Integer) arg0.getTag();
						String id = list.get(position).get("id").toString();
						String time = list.get(position).get("time")
								.toString();
						String yytime = list.get(position).get("yytime")
								.toString();
						String status = list.get(position).get("status")
								.toString();
						// The user type is checked again at click time, so the activity opened
						// follows the type current when tapped; for any other type nothing starts.
						if (CommonTools.getUserType(context).equals("0")) {
							Intent i = new Intent(context,
									MyServiceCustomerActivity.class);
							// The raw status string is passed under "statusPosition", and the
							// receiving activity reads it from there.
							i.putExtra("statusPosition", status);
							i.putExtra("id", id);
							i.putExtra("time", time);
							i.putExtra("yytime", yytime);
							context.startActivity(i);
						} else if (CommonTools.getUserType(context).equals("1")) {

							Intent i = new Intent(context,
									MyServiceActivity.class);
							i.putExtra("statusPosition", status);
							i.putExtra("id", id);
							i.putExtra("time", time);
							i.putExtra("yytime", yytime);
							context.startActivity(i);
						}

					}
				});
		
		mHolder2.ll_service_state.setTag(Integer.valueOf(position));
		mHolder2.ll_service_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int position = (Integer) arg0.getTag();
				String id = list.get(position).get("id").toString();
				String time = list.get(position).get("time")
						.toString();
				String yytime = list.get(position).get("yytime")
						.toString();
				String status = list.get(position).get("status")
						.toString();
				if (CommonTools.getUserType(context).equals("0")) {
					Intent i = new Intent(context,
							MyServiceCustomerActivity.class);
					i.putExtra("statusPosition", status);
					i.putExtra("id", id);
					i.putExtra("time", time);
					i.putExtra("yytime", yytime);
					context.startActivity(i);
					
				} else if (CommonTools.getUserType(context).equals("1")) {
					
					Intent i = new Intent(context,
							MyServiceActivity.class);
					i.putExtra("statusPosition", status);
					i.putExtra("time", time);
					i.putExtra("yytime", yytime);
					context.startActivity(i);
				}
				
			}
		});
		// "bid" is 1-based index into serviceTitles
		int feature=Integer.parseInt(list.get(position).get("bid").toString())-1;	
		mHolder2.tv_content.setText(list.get(position).get("number")
				.toString());
		// A bid outside 1 to 9 gives an index outside the array and throws
		// ArrayIndexOutOfBoundsException. For example, bid "3" gives feature 2 and the third
		// title.
		mHolder2.tv_con.setText(serviceTitles[feature]);

		return convertView;
	}

	/**
	 * Keeps the row's view references together and goes into the row's tag.
	 */
	private class HolderView {
		private TextView tv_content;
		private TextView tv_worker_state;
		private TextView tv_state;
		private TextView btn_view_progress;
		private ImageView next;
		private View ll_service_state;
		private LinearLayout ll_worker_service_state;
		private TextView tv_zax;
		private TextView tv_con;
		
	}

}
