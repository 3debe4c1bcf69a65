/*
 * Builds a horizontal quantity stepper in code: a minus button, a centred count and a plus button.
 * Both buttons route through onClick to setNum, which keeps the value at least 1, redraws the
 * count and notifies the listener. Changes made in code and changes made by tapping therefore
 * report the same way.
 */
package com.solvilio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量增减控件：减号、数量、加号。数量不小于1，每次改变都通知监听
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {
	private Button btnAdd, btnSub;
	private TextView tvNum;
	private int num = 1;
	private OnNumChangeListener onNumChangeListener;

	public AddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		btnSub = new Button(context);
		btnSub.setText("-");
		tvNum = new TextView(context);
		tvNum.setGravity(Gravity.CENTER);
		// Converts a 40dp minimum width to pixels, e.g. 80 px at density 2.
		tvNum.setMinWidth((int) (40 * getResources().getDisplayMetrics().density));
		btnAdd = new Button(context);
		btnAdd.setText("+");
		addView(btnSub);
		addView(tvNum);
		addView(btnAdd);
		btnSub.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		tvNum.setText(String.valueOf(num));
	}

	@Override
	public void onClick(View v) {
		// Plus always increments, but minus acts only above 1, so tapping minus at 1 neither
		// changes the value nor calls the listener.
		if (v == btnAdd || num > 1) {
			setNum(v == btnAdd ? num + 1 : num - 1);
		}
	}

	public void setButtonBgResource(int addResId, int subResId) {
		btnAdd.setBackgroundResource(addResId);
		btnSub.setBackgroundResource(subResId);
	}

	public void setEditBgResource(int resId) {
		tvNum.setBackgroundResource(resId);
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		// 0 or a negative value is stored as 1, and the listener fires even when the value has not
		// changed, e.g. setNum(1) while the value is already 1.
		this.num = Math.max(1, num);
		tvNum.setText(String.valueOf(this.num));
		if (onNumChangeListener != null) {
			onNumChangeListener.onNumChange(this, this.num);
		}
	}

	public interface OnNumChangeListener {
		void onNumChange(View view, int num);
	}
}
