/*
 * Shows the about page and registers it with AppManager. A click on the back image closes the page
 * through AppManager, so it also leaves the tracked stack.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

/**
 * 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		AppManager.getInstance().addActivity(this);
		findViewById(R.id.ivSettingback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AppManager.getInstance().killActivity(this);// 返回
	}
}
