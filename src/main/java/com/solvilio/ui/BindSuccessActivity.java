/*
 * Confirmation screen opened after a bank card is bound successfully. It registers with AppManager
 * on creation, and the back icon and the OK button both close it through the same killActivity
 * call.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

public class BindSuccessActivity extends Activity implements View.OnClickListener {

	private ImageView iv_bindcard_back;
	private Button btn_OK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_success);
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();
	}

	private void initView() {
		btn_OK = (Button) findViewById(R.id.btn_OK);
		iv_bindcard_back=(ImageView) findViewById(R.id.iv_bindcard_back);
	}

	private void bindclick() {
		btn_OK.setOnClickListener(this);
		iv_bindcard_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bindcard_back:// 返回
			AppManager.getInstance().killActivity(this);
			break;
		// OK behaves exactly like back; no result or data is passed back to the screen below.
		case R.id.btn_OK:// 确定

			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}

	}

}
