/*
 * Shows the user agreement screen, registers itself with AppManager on creation and hands itself
 * to AppManager.killActivity when the back image is tapped.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

public class RegisterAgreementActivity extends Activity implements View.OnClickListener {
	private ImageView iv_userAgree_back;// 返回
	private TextView tv_UserAgree;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agree);
		AppManager.getInstance().addActivity(this);
		initView();
		// bindclick must follow initView, because it sets listeners on the fields that initView
		// fills.
		bindclick();
	}

	/** 初始化该页面 */
	private void initView() {
		iv_userAgree_back = (ImageView) findViewById(R.id.iv_userAgree_back);
		tv_UserAgree = (TextView) findViewById(R.id.tv_UserAgree);
	}

	private void bindclick() {
		iv_userAgree_back.setOnClickListener(this);
		tv_UserAgree.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps on tv_UserAgree also arrive here but fall to the default branch, so only the back
		// image has any effect.
		switch (v.getId()) {
		case R.id.iv_userAgree_back:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}

}
