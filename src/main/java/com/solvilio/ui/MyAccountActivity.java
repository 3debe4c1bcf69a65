/*
 * Account menu with three tappable views: back closes the screen through AppManager, the address
 * row opens AdressManagerActivity and the account safety row opens CountSafeActivity. onCreate
 * registers the activity with AppManager, inflates the layout, then finds the views and attaches
 * this class as their click handler.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

/**
 * 我的账户类
 * 
 */
public class MyAccountActivity extends Activity implements View.OnClickListener {

	private ImageView iv_mycount_back;
	/**
	 * Declared as plain View because only click handling is needed on these rows.
	 */
	private View rl_address, rl_countsafe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_myaccount);

		initView();
		bindclick();
	}

	private void initView() {
		iv_mycount_back = (ImageView) findViewById(R.id.iv_mycount_back);
		rl_address = findViewById(R.id.rl_address);
		rl_countsafe = findViewById(R.id.rl_countsafe);
	}

	private void bindclick() {
		iv_mycount_back.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_countsafe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mycount_back:
			AppManager.getInstance().killActivity(MyAccountActivity.this);
			break;
		case R.id.rl_address:
			Intent intentAddress = new Intent(this, AdressManagerActivity.class);
			// Passes a "type" extra of 1, whose meaning is decided by the address manager that
			// reads it.
			intentAddress.putExtra("type", 1);
			startActivity(intentAddress);
			break;
		case R.id.rl_countsafe:
			Intent intentSafe = new Intent(this, CountSafeActivity.class);
			startActivity(intentSafe);
			break;
		}
	}
}
