/*
 * First step of binding a bank card. It reads the et_inputtelnum text as a name and
 * et_inputcardnum as the card number and checks both. If they pass, it opens
 * BindtheBankCardActivity with the "name" and "carNum" extras and then removes itself through
 * AppManager.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

/**
 * 绑定银行卡
 */

public class BindcardActivity extends Activity implements View.OnClickListener {

	private ImageView iv_bindcard_back;
	private EditText et_inputtelnum, et_inputcardnum;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcard);
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();
	}

	private void initView() {
		iv_bindcard_back = (ImageView) findViewById(R.id.iv_bindcard_back);
		et_inputtelnum = (EditText) findViewById(R.id.et_inputtelnum);
		et_inputcardnum = (EditText) findViewById(R.id.et_inputcardnum);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	private void bindclick() {
		iv_bindcard_back.setOnClickListener(this);
		et_inputtelnum.setOnClickListener(this);
		et_inputcardnum.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bindcard_back:// 返回
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btn_next:// 下一步
			String tempName = et_inputtelnum.getText().toString().trim();
			String tempCarNum = et_inputcardnum.getText().toString().trim();
			// The non-short-circuit | evaluates both checks, and either blank field shows the
			// prompt; text made only of spaces counts as blank because of trim.
			if (tempName.equals("") | tempCarNum.equals("")) {
				Toast.makeText(this, "请完善您的信息", Toast.LENGTH_SHORT).show();
			} else if (tempCarNum.length() < 16) {
				Toast.makeText(this, "卡号不符合规范，请检查！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(this, BindtheBankCardActivity.class);
				intent.putExtra("name", tempName);
				intent.putExtra("carNum", tempCarNum);
				startActivity(intent);
				// The next screen is started before this one is removed, so the extras are already
				// in its intent.
				AppManager.getInstance().killActivity(this);
			}
			break;
		// The two text fields also send their clicks here, where they do nothing.
		default:
			break;
		}
	}

}
