/*
 * Lists message categories loaded from app_user.php with step "message_list" and opens
 * DiscountMsgActivity for the tapped one. On open it also sends the "com.solvilio.msg" broadcast
 * and stores isVisible as false in the "invisible" preferences, without waiting for the list
 * request. GetMsgContent builds a new adapter on the UI thread from the parsed rows, and the item
 * click listener reads the same msgList field.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvilio.adapter.MsgCenterAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

/**
 * 消息中心的页面
 * 
 */
public class MsgCenterActivity extends Activity implements View.OnClickListener {
	private ListView lvMsg;
	private ImageView ivMsgback;
	/**
	 * Null until GetMsgContent finishes. Each row holds only id, list_name, list_img, list_type
	 * and list_show.
	 */
	private List<Map<String, Object>> msgList;
	private MsgCenterAdapter msgCenterAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_center);
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();

		// Sent each time this screen is created, for any receiver of the "com.solvilio.msg"
		// action.
		Intent intent = new Intent("com.solvilio.msg");
		sendBroadcast(intent);
		new GetMsgContent().execute();
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("invisible",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isVisible", false);
		// commit writes the flag synchronously, so the value is stored by the time onCreate
		// returns.
		editor.commit();
	}

	private void initView() {
		lvMsg = (ListView) findViewById(R.id.lv_msg);
		ivMsgback = (ImageView) findViewById(R.id.iv_mynews_back);
	}

	private void bindclick() {
		ivMsgback.setOnClickListener(this);
		lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MsgCenterActivity.this,
						DiscountMsgActivity.class);
				// The tapped row's id and list_name are passed on as the "id" and "title" extras.
				intent.putExtra("id", msgList.get(position).get("id")
						.toString());
				intent.putExtra("title", msgList.get(position).get("list_name")
						.toString());
				startActivity(intent);
			}
		});
	}

	private class GetMsgContent extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String jsonData = NetworkUtils.postInfo("app_user.php", false,
					"step", new String[] { "step" },
					new String[] { "message_list" });
			CommonTools.makeLog("", "消息列表" + jsonData);
			return jsonData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The response is treated as a JSON array, and each element is reduced to the listed
			// keys.
			msgList = JSONHelper.jsonArraytoList(result, new String[] { "id",
					"list_name", "list_img", "list_type", "list_show" });
			// A new adapter is created for each load rather than updating an existing one.
			msgCenterAdapter = new MsgCenterAdapter(msgList,
					MsgCenterActivity.this);
			lvMsg.setAdapter(msgCenterAdapter);
			msgCenterAdapter.notifyDataSetChanged();
			CommonTools.makeLog("", "消息列表" + msgList.size());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mynews_back:
			finish();
			break;

		default:
			break;
		}

	}
}
