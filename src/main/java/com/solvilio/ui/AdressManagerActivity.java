/*
 * Shows the user's saved addresses fetched from the server and lets the user pick, edit, add or
 * delete them. RefreshTask fills addressList, the list the adapter was built on, when the screen
 * is created and whenever a NewAddressActivity launched with request 1 returns result 1. The
 * "type" extra decides what a tap does: with 0 it returns the tapped address to the caller under
 * result code 120, and with 1 it opens that address for editing. Every tap also posts a
 * change_address request for the tapped row. A long press asks to edit (type 0) or delete (type
 * 1), and a confirmed delete removes rows by address id once the server answers error "0".
 */
package com.solvilio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvilio.adapter.CountManagerAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */

public class AdressManagerActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	/**
	 * 返回
	 */
	private ImageView iv_countmanager_back;
	/**
	 * 新增地址
	 */
	private Button btn_newaddress;
	/**
	 * 地址列表
	 */
	private ListView lv_countmanager;
	/**
	 * 地址适配器
	 */
	private CountManagerAdapter adapter;
	/**
	 * 地址数据源
	 */
	private List<Map<String, Object>> addressList = new ArrayList<Map<String, Object>>();
	/**
	 * 类型（0:选择地址并返回结果，1:点击进入地址编辑，默认为1）
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		AppManager.getInstance().addActivity(this);
		// Defaults to 1 when the caller passes no extra. Any other value than 0 or 1 leaves a tap
		// with only the change_address request and a long press with no dialog.
		type = getIntent().getIntExtra("type", 1);
		initView();
		// The request runs off the main thread, and the adapter was created over the still-empty
		// addressList, so the list shows nothing until onPostExecute fills it.
		new RefreshTask().execute();
		bindclick();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_countmanager_back = (ImageView) findViewById(R.id.iv_countmanager_back);
		btn_newaddress = (Button) findViewById(R.id.btn_newaddress);
		lv_countmanager = (ListView) findViewById(R.id.lv_countmanager);
		// The adapter is given addressList itself, so later code changes that list in place and
		// calls notifyDataSetChanged rather than building a new list.
		adapter = new CountManagerAdapter(this, addressList);
		lv_countmanager.setAdapter(adapter);
	}

	/**
	 * 绑定点击事件
	 */
	private void bindclick() {
		iv_countmanager_back.setOnClickListener(this);
		btn_newaddress.setOnClickListener(this);
		lv_countmanager.setOnItemClickListener(this);
		lv_countmanager.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_countmanager_back:// 返回
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btn_newaddress:// 新增地址
			Intent intent = new Intent(this, NewAddressActivity.class);
			// Request code 1 is shared with the edit launches, so onActivityResult handles a new
			// address and an edited one the same way.
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 1 to reload. Any other result, such as RESULT_CANCELED when the user
		// backs out, leaves the list as it is.
		if (requestCode==1&&resultCode==1) {
			new RefreshTask().execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (type==0) {
			Intent intent=new Intent();
			intent.putExtra("new_address", addressList.get(position).get("new_address").toString());
			intent.putExtra("mobile", addressList.get(position).get("mobile").toString());
			// The result's "user_id" extra is filled from the row's consignee field.
			intent.putExtra("user_id", addressList.get(position).get("consignee").toString());
			// The caller must check for result code 120 to read these three extras.
			setResult(120, intent);
			AppManager.getInstance().killActivity(this);
		}else if (type==1) {
			Intent newIntent=new Intent(this,NewAddressActivity.class);
			newIntent.putExtra("type", 0);
			newIntent.putExtra("address_id", addressList.get(position).get("address_id").toString());
			newIntent.putExtra("user_id", addressList.get(position).get("user_id").toString());
			// Province, city and district are joined with no separator; for example "A", "B" and
			// "C" give "ABC".
			newIntent.putExtra("newaddress", addressList.get(position).get("province").toString()+addressList.get(position).get("city").toString()+addressList.get(position).get("district").toString());
			startActivityForResult(newIntent, 1);
		}
		
		// Runs after either branch and for any other type, so every tap posts the tapped address
		// as the change_address target, even when it also opens the editor.
		new ChangeAddressTask(addressList.get(position).get("address_id").toString()).execute();
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if (type==0) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定修改吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A type 0 long press opens the same editor as a type 1 tap, with request code
					// 1, so a saved edit reloads the list.
					Intent newIntent=new Intent(AdressManagerActivity.this,NewAddressActivity.class);
					newIntent.putExtra("type", 0);
					newIntent.putExtra("address_id", addressList.get(position).get("address_id").toString());
					newIntent.putExtra("user_id", addressList.get(position).get("user_id").toString());
					newIntent.putExtra("newaddress", addressList.get(position).get("province").toString()+addressList.get(position).get("city").toString()+addressList.get(position).get("district").toString());
					startActivityForResult(newIntent, 1);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}else if (type==1) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With no network the confirmation does nothing and shows no message.
					if (NetworkUtils.isNetworkAvailable(AdressManagerActivity.this)) {
						// Once the server confirms, DelteTask removes the row with this address id,
						// wherever a refresh or another delete has moved it.
						new DelteTask(addressList.get(position).get("user_id").toString(),addressList.get(position).get("address_id").toString(),position).execute();
					}
					
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
		// Returning true consumes the long press, so onItemClick is not fired for the same
		// gesture.
		return true;
	}

	/**
	 * 刷新地址
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Posts action my_consignee to app_user.php with the current user's id; the key and
			// value arrays are paired by index.
			String loadResult = NetworkUtils.postInfo(
					"app_user.php", true, "my_consignee",
					new String[] { "user_id" },
					new String[] { CommonTools.getUserID(getApplicationContext()) });
			CommonTools.makeLog("地址管理", "地址"+loadResult);
			return loadResult;

		}

		@Override
		protected void onPostExecute(String result) {
			// The old rows are dropped and the new ones put in their place, so a refresh does not
			// pile up duplicates.
			if (addressList.size()!=0) {
				addressList.clear();
			}
			// Each row is parsed with these eight keys, which the click handlers later read back
			// by name.
			addressList.addAll(JSONHelper.jsonArraytoList(result,
					new String[] { "consignee", "new_address", "mobile" ,"user_id" ,"address_id" ,"province","city","district"}));
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * 修改默认地址
	 */
	private class ChangeAddressTask extends AsyncTask<Void, Void, String>{
		/**
		 * Captured when the task is built, so later changes to addressList do not alter which
		 * address is sent.
		 */
		private String addressId;
		
		
		
		public ChangeAddressTask(String addressId) {
			super();
			this.addressId = addressId;
		}



		@Override
		protected String doInBackground(Void... params) {
			return NetworkUtils.postInfo("app_order.php", true, "change_address", new String[]{"user_id","address_id"}, new String[]{CommonTools.getUserID(getApplicationContext()),addressId});
			
		}
		@Override
		protected void onPostExecute(String result) {
			// state stays null when parsing throws, and the constant-first equals then simply
			// skips the toast.
			String state = null;
			try {
				state = new JSONObject(result).get("error").toString();
			} catch (JSONException e) {

				e.printStackTrace();
			}
			if ("0".equals(state)) {
				ToastUtil.showToast(getApplicationContext(), "地址修改成功", Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * 删除地址
	 */
	private class DelteTask extends AsyncTask<Void, Void, String>{
		
		private String userId;
		private String addressId;
		private int position;
		

		public DelteTask(String userId, String addressId, int position) {
			super();
			this.userId = userId;
			this.addressId = addressId;
			this.position = position;
		}

		@Override
		protected String doInBackground(Void... params) {
			return NetworkUtils.postInfo(
					"app_user.php", true, "drop_address", new String[]{"user_id","address_id"}, new String[]{userId,addressId});
		}
		@Override
		protected void onPostExecute(String result) {
			// A null or empty response produces no toast and leaves the list unchanged.
			if (result!=null&&!result.equals("")) {
				Map<String, Object> map = JSONHelper.jsontoMap(result, new String[]{"error","message"});
				if (map.get("error").toString().equals("0")) {
					// Walks from the end so that removing index i does not shift the rows still to
					// be checked; every row with the matching id is removed, duplicates included.
					for (int i = addressList.size() - 1; i >= 0; i--) {
						if (addressId.equals(addressList.get(i).get("address_id").toString())) {
							addressList.remove(i);
						}
					}
					adapter.notifyDataSetChanged();
				}
				// The server's message is shown whether the delete succeeded or not.
				CommonTools.makeToast(AdressManagerActivity.this, map.get("message").toString(), Toast.LENGTH_SHORT);
			}
		}
	}
}
