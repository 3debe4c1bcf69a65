/*
 * Order status screen that renders the order as a web page and, in one case, offers payment.
 * onCreate copies the order id, the memberbid flag, number, privice and STATE from the Intent.
 * initView then sets up the action button and posts id and memberbid to the server page inside the
 * WebView. Both the back icon and the system back key open MyServiceAActivity as this screen is
 * left.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.solvilio.alipay.Payment;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

import org.apache.http.util.EncodingUtils;

/**
 * 订单状态页面，内容由WebView加载的网页显示。
 */
public class MyServiceStateActivity extends Activity implements View.OnClickListener {
	private String id,memeberbid;
	private WebView webView;
	private ImageView iv_Myservice_Back;
	private	String	STATE,number,privice;
	private Button btn_product_confirm_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service_state);
		AppManager.getInstance().addActivity(this);
		Intent intent=getIntent();
		id = intent.getStringExtra("id");
		memeberbid = intent.getStringExtra("memberbid");
		number = intent.getStringExtra("number");
		privice = intent.getStringExtra("privice");
		STATE = intent.getStringExtra("STATE");
		initView();
	}

	private void initView() {
		btn_product_confirm_order  =  (Button) findViewById(R.id.btn_product_confirm_order);
		btn_product_confirm_order.setOnClickListener(this);
		// The button becomes a pay button only when memberbid is "0" and STATE is "2". Any other
		// STATE with "0" hides it, as does memberbid "1"; any other memberbid leaves the layout's
		// default.
		if (memeberbid.equals("0")) {
			if (STATE.equals("2")) {
				btn_product_confirm_order.setText("订单支付");
			} else {
				btn_product_confirm_order.setVisibility(View.GONE);
			}
		}else if (memeberbid.equals("1")) {
				btn_product_confirm_order.setVisibility(View.GONE);
		}
		webView = (WebView) findViewById(R.id.tools_webView);
		iv_Myservice_Back = (ImageView) findViewById(R.id.iv_my_service_back);
		iv_Myservice_Back.setOnClickListener(this);
		
		String urlAddress = "http://api.service.example/port/con_khdd.php";
		String postData ="id=" +id+"&memberbid=" + memeberbid;
		// Sent as a UTF-8 form body, e.g. id=12&memberbid=0, so the page is loaded by POST rather
		// than with a query string.
		webView.postUrl(urlAddress, EncodingUtils.getBytes(postData, "UTF-8"));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_my_service_back:
			AppManager.getInstance().killActivity(MyServiceStateActivity.this);
			Intent intent=new Intent(this,MyServiceAActivity.class);
			startActivity(intent);

			break;
		case R.id.btn_product_confirm_order:
			Payment payment = new Payment(this);
			// Passes number as the first, second and fourth argument and privice as the third.
			payment.pay(number, number, privice, number);
			break;

		}

	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes this screen first; MyServiceAActivity is then started
		// again.
		super.onBackPressed();
		Intent intent=new Intent(this,MyServiceAActivity.class);
		startActivity(intent);
	}

}
