/*
 * Presents a help menu of four tappable rows: the arrow row closes the screen, the repair and
 * customer-service rows each start a direct phone call to the same number, and the service-query
 * row opens ServiceQueryActivity. All four rows share one anonymous listener that dispatches on
 * the view id.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

public class SmallAssistantActivity extends Activity {
	private RelativeLayout layout_repair;//返修退换货
	private RelativeLayout layout_custom_service;//客服
	private RelativeLayout layout_service_query;//服务查询
	private RelativeLayout layout_small_assistant_arrow;//箭头

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_assistant);
		AppManager.getInstance().addActivity(this);
		// initView runs after setContentView, because its findViewById lookups need the inflated
		// layout.
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		layout_repair = (RelativeLayout) findViewById(R.id.layout_repair);
		layout_custom_service = (RelativeLayout) findViewById(R.id.layout_custom_service);
		layout_service_query = (RelativeLayout) findViewById(R.id.layout_service_query);
		layout_small_assistant_arrow = (RelativeLayout) findViewById(R.id.layout_small_assistant_arrow);

		// The clickListener field is assigned when the object is constructed, before onCreate, so
		// it is already non-null when it is attached here.
		layout_repair.setOnClickListener(clickListener);// 设置点击监听
		layout_custom_service.setOnClickListener(clickListener);
		layout_service_query.setOnClickListener(clickListener);
		layout_small_assistant_arrow.setOnClickListener(clickListener);

	}

	/**
	 * 控件点击监听事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.layout_small_assistant_arrow:
				finish();
				break;
			case R.id.layout_repair:
				// ACTION_CALL places the call directly instead of opening the dialer, so the app
				// needs the CALL_PHONE permission for this activity to start.
				Intent intentCallRepair = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
				startActivity(intentCallRepair);
				Log.d("返修退换货", "返修退换货");
				break;
			case R.id.layout_custom_service:
				Intent intentCall = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
				startActivity(intentCall);
				Log.d("在线客服", "返修退换货");
				break;
			case R.id.layout_service_query:
				Intent intent = new Intent(SmallAssistantActivity.this, ServiceQueryActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
