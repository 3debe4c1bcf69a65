/*
 * Shows one service order's progress for the worker side. The order's status, id, time and yytime
 * come from intent extras and are passed with an empty list to MyServiceStateAdapter. The confirm
 * button is enabled only when the status is "4". Pressing it posts the order id to order_edit.php.
 * The screen closes only when the reply is exactly "1".
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvilio.adapter.MyServiceStateAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class MyServiceActivity extends Activity implements View.OnClickListener {

	private MyServiceStateAdapter myServicesAdapter;
	/**
	 * Never filled in this class; the adapter gets its display data from the status and time
	 * strings passed alongside it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView lv_MyService;
	private ImageView iv_Myservice_Back;
	private Button btn_service_confirm;

	private String status;
	private String id;
	private String time;
	private String yytime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service_worker);
		AppManager.getInstance().addActivity(this);

		// The caller must supply the statusPosition extra, because initView calls status.equals on
		// it.
		status = getIntent().getStringExtra("statusPosition");
		id = getIntent().getStringExtra("id");
		time = getIntent().getStringExtra("time");
		yytime = getIntent().getStringExtra("yytime");

		initView();
	}

	private void initView() {
		lv_MyService = (ListView) findViewById(R.id.lv_worker_myservice);
		iv_Myservice_Back = (ImageView) findViewById(R.id.iv_worker_myservice_back);
		iv_Myservice_Back.setOnClickListener(this);
		btn_service_confirm = (Button) findViewById(R.id.btn_worker_service_confirm);
		btn_service_confirm.setOnClickListener(this);
		// The button starts disabled with the btn_background2 look; only status "4" switches it to
		// enabled with btn_background.
		btn_service_confirm.setEnabled(false);
		btn_service_confirm.setBackgroundResource(R.drawable.btn_background2);

		myServicesAdapter = new MyServiceStateAdapter(this, list, status,
				yytime, time);
		lv_MyService.setAdapter(myServicesAdapter);
		// The list is still empty at this point, so the adapter's rows depend on the strings
		// passed to its constructor.
		myServicesAdapter.notifyDataSetChanged();

		if (status.equals("4")) {
			btn_service_confirm.setEnabled(true);
			btn_service_confirm.setBackgroundResource(R.drawable.btn_background);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_worker_myservice_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btn_worker_service_confirm:
			// Each tap on the enabled button starts a new request task.
			new MyAsynTask().execute();
			break;
		default:
			break;
		}
	}

	private class MyAsynTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> subinfo = CommonTools.subinfo(
					new String[] { "id" }, new String[] { id });
			String url = "http://shop.example/port/order_edit.php";
			// Returns the raw response body; onPostExecute compares it with "1".
			return NetworkUtils.PostInfo(url, subinfo);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 服务器回复"1"才算施工完成，否则留在本页
			if (!"1".equals(result)) {
				// Calling equals on the literal "1" means a null result counts as a failure
				// instead of throwing.
				ToastUtil.showToast(getApplicationContext(), "提交失败", Toast.LENGTH_LONG);
				return;
			}
			ToastUtil.showToast(getApplicationContext(), "施工完成", Toast.LENGTH_LONG);
			// The button is given its disabled look again just before the activity is removed
			// through AppManager.
			btn_service_confirm.setBackgroundResource(R.drawable.btn_background2);
			AppManager.getInstance().killActivity(MyServiceActivity.this);
		}

	}

}
