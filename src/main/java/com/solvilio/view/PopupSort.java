/*
 * Shows a three-row sort menu as a popup sized from a height the caller passes in, and marks the
 * tapped row by turning its text red and the other two gray. The constructor inflates the layout,
 * looks up rows and labels, attaches one shared listener and then sets each row's height; callers
 * reach the rows through getView.
 */
package com.solvilio.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilio.solvilio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序方式的弹出窗口，包含三个排序选项
 */
public class PopupSort extends PopupWindow {
	private View view;
	/**
	 * Height from the caller; the popup and row heights are both derived from it.
	 */
	private int winH;
	private Context context;
	private RelativeLayout item_layout_popu1;
	private RelativeLayout item_layout_popu2;
	private RelativeLayout item_layout_popu3;
	private TextView tV_show_goods_down;
	private TextView tV_show_goods_up;
	private TextView tV_show_goods_credit;

	public PopupSort(final Context context, int h) {
		view = LayoutInflater.from(context).inflate(R.layout.popu_sort, null);
		this.context = context;
		this.winH = h;

		// 设置弹出层的布局
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		// Integer division runs first: h = 1800 gives 1800 / 9 * 2 = 400 px.
		setHeight(winH / 9 * 2);
		// 设置弹出层可点击
		setFocusable(true);
		initView();
		// sortClickListener is set by a field initializer, which runs before the constructor body,
		// so it already exists here.
		bindListen();
		// Must follow initView, which looks up the rows it resizes.
		setPosition();

	}

	private void initView() {
		item_layout_popu1 = (RelativeLayout) view
				.findViewById(R.id.item_layout_popu1);
		item_layout_popu2 = (RelativeLayout) view
				.findViewById(R.id.item_layout_popu2);
		item_layout_popu3 = (RelativeLayout) view
				.findViewById(R.id.item_layout_popu3);
		tV_show_goods_down = (TextView) view
				.findViewById(R.id.tV_show_goods_down);
		tV_show_goods_up = (TextView) view.findViewById(R.id.tV_show_goods_up);
		tV_show_goods_credit = (TextView) view
				.findViewById(R.id.tV_show_goods_credit);

	}

	private void bindListen() {
		item_layout_popu1.setOnClickListener(sortClickListener);
		item_layout_popu2.setOnClickListener(sortClickListener);
		item_layout_popu3.setOnClickListener(sortClickListener);
	}

	private void setPosition() {
		// The cast requires each row to sit in a LinearLayout or it throws ClassCastException.
		// Each row is winH / 14 high, 128 px for 1800 (1800 / 14 truncated), so the three rows
		// fill 384 of the 400 px popup.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item_layout_popu1
				.getLayoutParams();
		params.height = winH / 14;
		item_layout_popu1.setLayoutParams(params);

		 params = (LinearLayout.LayoutParams) item_layout_popu2
				.getLayoutParams();
		params.height = winH / 14;
		item_layout_popu2.setLayoutParams(params);

		 params = (LinearLayout.LayoutParams) item_layout_popu3
				.getLayoutParams();
		params.height = winH / 14;
		item_layout_popu3.setLayoutParams(params);
	}

	/**
	 * Returns the rows in the fixed order 1, 2, 3. A listener set on them replaces sortClickListener, and with it
	 * the highlight behaviour.
	 */
	public List<RelativeLayout> getView() {
		List<RelativeLayout> viewList = new ArrayList<RelativeLayout>();
		viewList.add(item_layout_popu1);
		viewList.add(item_layout_popu2);
		viewList.add(item_layout_popu3);
		return viewList;
	}

	/**
	 * popup_sort上的监听事件
	 */
	private View.OnClickListener sortClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Gray is read from the color resource through the stored context; only the three row
			// ids change colors, and any other id does nothing.
			int gray = context.getResources().getColor(R.color.gray);
			switch (v.getId()) {
			case R.id.item_layout_popu1:
				tV_show_goods_down.setTextColor(Color.RED);
				tV_show_goods_up.setTextColor(gray);
				tV_show_goods_credit.setTextColor(gray);
				break;
			case R.id.item_layout_popu2:
				tV_show_goods_up.setTextColor(Color.RED);
				tV_show_goods_down.setTextColor(gray);
				tV_show_goods_credit.setTextColor(gray);

				break;
			case R.id.item_layout_popu3:
				tV_show_goods_credit.setTextColor(Color.RED);
				tV_show_goods_down.setTextColor(gray);
				tV_show_goods_up.setTextColor(gray);
				break;

			default:
				break;
			}

		}
	};

}
