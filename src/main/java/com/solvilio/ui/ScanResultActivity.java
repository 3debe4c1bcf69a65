/*
 * Shows the scanned text passed in the launching Intent's "result" extra as the page title, and
 * closes when the back text is tapped.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilio.solvilio.R;

/**
 * 二维码扫描结果显示页
 */
public class ScanResultActivity extends Activity implements View.OnClickListener {

	
	private TextView tvBack;
	private ListView mListView;
	private TextView tvResultName;
	private TextView tvResultPrice;
	private RelativeLayout layoutResult;
	private ImageView imgResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		initView();
	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		tvBack = (TextView) findViewById(R.id.tv_scan_result_back);
		tvBack.setOnClickListener(this);
		layoutResult = (RelativeLayout) findViewById(R.id.layout_scan_result);
		layoutResult.setOnClickListener(this);
		tvResultName = (TextView) findViewById(R.id.tv_scan_result_title);
		imgResult = (ImageView) findViewById(R.id.img_scan_result);

		// 将扫描的文本显示出来
		tvResultName.setText(getIntent().getStringExtra("result"));

		mListView = (ListView) findViewById(R.id.lv_scan_result);
	}

	@Override
	public void onClick(View v) {
		// Only the back text finishes the activity; clicks on any other view reach default and do
		// nothing.
		switch (v.getId()) {
		case R.id.tv_scan_result_back:
			this.finish();
			break;
		default:
			break;
		}

	}

}
