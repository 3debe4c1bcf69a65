/*
 * Shows one service order to its customer and lets them rate it satisfied or unsatisfied with a
 * written review. onCreate reads the order's status and times from the launching Intent, and
 * initView builds the list adapter from them. initView enables the confirm button only for status
 * codes 5, 6 or 7, then starts IsComment. IsComment asks the server whether a rating already
 * exists and either locks the form into a read-only view of it or shows the editable form. The
 * rating buttons only set reviewStatus; confirm sends reviewStatus, the typed text and the order
 * id through MySatisfyTask, and closes the screen on success.
 */
package com.solvilio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.adapter.MyServicesAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceCustomerActivity extends Activity implements View.OnClickListener {
	private Button btn_satisfy, btn_no_satisfy, btn_service_confirm;
	/**
	 * Nothing in this class adds to it; the adapter receives it together with status, yytime and
	 * time.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView lv_MyService;// 我的订单中的Listview控件
	private MyServicesAdapter myServicesAdapter;// 适配器
	private String status;// 设置Listview的Item项
	private String time;// 需求时间
	private EditText content;
	private String id, textContent;

	private ImageView iv_Myservice_Back;// 返回按钮
	/**
	 * Sent as the "assess" value. It starts as "1" and becomes one of the two rating words only
	 * when a rating button is tapped, so confirming without tapping either sends "1".
	 */
	private String reviewStatus = "1";// 用来存放满意不满意的状态

	private TextView tv_content;
	private String yytime = null;

	/**
	 * Both are written by IsComment on its worker thread and read in its onPostExecute; the
	 * defaults "0" and "" select the editable-form branch.
	 */
	private String isComment = "0",Comment="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service);
		AppManager.getInstance().addActivity(this);
		status = getIntent().getStringExtra("statusPosition");
		time = getIntent().getStringExtra("time");
		yytime = getIntent().getStringExtra("yytime");
		initView();

	}

	private void initView() {
		// The order id used both by the rating lookup and by the submission.
		id = getIntent().getStringExtra("id");
		btn_satisfy = (Button) findViewById(R.id.btn_satisfy);
		btn_no_satisfy = (Button) findViewById(R.id.btn_no_satisfy);
		content = (EditText) findViewById(R.id.et_order_content);
		tv_content=(TextView) findViewById(R.id.tv_order_content);
		btn_satisfy.setOnClickListener(this);
		btn_no_satisfy.setOnClickListener(this);
		lv_MyService = (ListView) findViewById(R.id.lv_myservice);
		iv_Myservice_Back = (ImageView) findViewById(R.id.iv_myservice_back);
		iv_Myservice_Back.setOnClickListener(this);
		btn_service_confirm = (Button) findViewById(R.id.btn_service_confirm);
		btn_service_confirm.setOnClickListener(this);
		// Disabled by default; only the status check below turns it back on.
		btn_service_confirm.setEnabled(false);
		btn_service_confirm.setBackgroundResource(R.drawable.btn_background3);
		myServicesAdapter = new MyServicesAdapter(MyServiceCustomerActivity.this, list, status, yytime, time);
		lv_MyService.setAdapter(myServicesAdapter);
		myServicesAdapter.notifyDataSetChanged();
		// Uses the non-short-circuit |, which gives the same result as || for these booleans:
		// status "6", for example, enables the button.
		if (status.equals("7") | status.equals("6") | status.equals("5")) {
			btn_service_confirm.setEnabled(true);
			btn_service_confirm.setBackgroundResource(R.drawable.btn_background);
		}
		// Started only after every view is bound, because its onPostExecute changes the visibility
		// of content, tv_content and the buttons.
		new IsComment().execute();


	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_myservice_back:
			AppManager.getInstance().killActivity(MyServiceCustomerActivity.this);
			break;
		case R.id.btn_satisfy:
			// Only records the choice and swaps the two buttons' backgrounds and text colours;
			// nothing is sent until confirm is tapped.
			reviewStatus = "满意";
			btn_satisfy.setBackgroundResource(R.drawable.btn_background);
			btn_no_satisfy.setBackgroundResource(R.drawable.btn_background2);
			btn_satisfy.setTextColor(Color.WHITE);
			btn_no_satisfy.setTextColor(Color.BLACK);
			break;
		case R.id.btn_no_satisfy:
			reviewStatus = "不满意";
			btn_satisfy.setBackgroundResource(R.drawable.btn_background2);
			btn_no_satisfy.setBackgroundResource(R.drawable.btn_background);
			btn_no_satisfy.setTextColor(Color.WHITE);
			btn_satisfy.setTextColor(Color.BLACK);

			break;
		case R.id.btn_service_confirm:
			// Read on the UI thread before the task starts, so doInBackground never touches the
			// EditText.
			textContent = content.getText().toString();

			// MySatisfyTask.onPostExecute closes this dialog whatever the server replies.
			DialogUtil.showDialog(this);
			new MySatisfyTask().execute();
			break;
		default:

			break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each press the keyboard is hidden when CommonTools decides the touch is outside the
		// focused input, then the event is dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (CommonTools.isShouldHideInput(view, ev)) {
				CommonTools.hideKeyBoard(view, getApplicationContext());
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	private class MySatisfyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			List<NameValuePair> subinfo = CommonTools.subinfo(new String[] { "assess", "review", "id" },
					new String[] { reviewStatus, textContent, id });
			String url = "http://api.service.example/port/assess.php";

			String loadResult = NetworkUtils.PostInfo(url, subinfo);
			Log.d("这个接口请求的数据", loadResult);

			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(MyServiceCustomerActivity.this);
			// Only the reply "1" counts as success: it shows a toast and closes the screen. Any
			// other reply leaves the form open with no message.
			if (result.equals("1")) {
				ToastUtil.showToast(getApplicationContext(), "订单评论提交成功" + result, Toast.LENGTH_SHORT);
				AppManager.getInstance().killActivity(MyServiceCustomerActivity.this);
			}

		}

	}

	private class IsComment extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String url = "http://api.service.example/port/assess_type.php?id=" + id;

			String loadResult = NetworkUtils.httpGet2String(url);
			
			try {
				JSONObject jsonObject=new JSONObject(loadResult);
				// A JSONException is only printed, and whatever was assigned before it stays, so
				// an unparseable reply keeps the defaults and shows the editable form.
				isComment=jsonObject.get("assess").toString();
				Comment=jsonObject.get("review").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		

			// "1" or "满意" means a satisfied rating exists: the saved review is shown read-only,
			// both rating buttons are frozen with the satisfied one highlighted, and confirm is
			// hidden.
			if (isComment.equals("1")|isComment.equals("满意")) {
				content.setVisibility(View.GONE);
				tv_content.setVisibility(View.VISIBLE);
				btn_satisfy.setEnabled(false);
				btn_no_satisfy.setEnabled(false);
				btn_satisfy.setBackgroundResource(R.drawable.btn_background);
				btn_no_satisfy.setBackgroundResource(R.drawable.btn_background2);
				tv_content.setText(Comment);
				btn_service_confirm.setVisibility(View.GONE);
			} else if (isComment.equals("2")|isComment.equals("不满意")) {
				content.setVisibility(View.GONE);
				tv_content.setVisibility(View.VISIBLE);
				btn_satisfy.setEnabled(false);
				btn_no_satisfy.setEnabled(false);
				btn_satisfy.setBackgroundResource(R.drawable.btn_background2);
				btn_no_satisfy.setBackgroundResource(R.drawable.btn_background);
				tv_content.setText(Comment);
				btn_service_confirm.setVisibility(View.GONE);
			} else {
				// No rating yet: shows the input box and the confirm button, whose enabled state
				// still comes from the status check in initView.
				content.setVisibility(View.VISIBLE);
				btn_service_confirm.setVisibility(View.VISIBLE);
			}

		}

	}
}
