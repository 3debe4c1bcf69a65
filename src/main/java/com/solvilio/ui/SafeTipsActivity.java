/*
 * Shows the safety tips page and closes it through AppManager when the back arrow is tapped.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

/**
 * 安全提示界面
 */
public class SafeTipsActivity extends Activity implements View.OnClickListener {
	/** 返回键尖头 */
	private ImageView iv_safetips_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_tips);
		// Registered with AppManager so that killActivity in onClick can remove it.
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initView() {
		iv_safetips_back = (ImageView) findViewById(R.id.iv_safetips_back);
	}

	/**
	 * 点击事件
	 * 
	 */
	private void bindclick() {
		iv_safetips_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_safetips_back:// 点击返回
			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}
	}
}
