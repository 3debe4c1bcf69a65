/*
 * Form for creating or editing a delivery address. The "type" extra picks the mode: 0, which is
 * also the value when the extra is missing, means edit, so the title changes and GetInfoTask loads
 * the saved address into the fields. Any other value leaves an empty form. Tapping the region row
 * opens LocationActivity for a result that supplies province, city and district ids plus a label.
 * Save checks that every field is filled, then RefreshData posts the address, and on a reply with
 * no error it returns result code 1 and closes.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressActivity extends Activity implements View.OnClickListener {
	private ImageView iv_newaddress_back;
	private ImageView ivMoreAddress;
	private TextView tv_newaddress_title;

	private EditText tvName, tvAddress, tvTel;
	private TextView tvRegion;
	private Button btnSave;
	private RelativeLayout rlRegion;

	private String returnedCode = "";
	/**
	 * These ids are sent as they are until a region is picked or an existing address is loaded.
	 */
	private String provinceId = "2";
	private String cityId = "500";// 市ID
	private String district = "";// 街道、镇ID

	private String receiverName, receiverMobile, receiverAddress;

	/**
	 * Read in onCreate and again in RefreshData, where it decides whether address_id is sent.
	 */
	private int type;// 标记传进来的值为修改地址还是新建地址
	private String userId;
	private String addressId;

	private  EditText et_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();
		// Read after initView, because the edit branch writes the title straight away.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			tv_newaddress_title.setText("修改地址信息");
			userId = getIntent().getStringExtra("user_id");
			addressId = getIntent().getStringExtra("address_id");
			if (NetworkUtils.isNetworkAvailable(this)) {
				new GetInfoTask().execute();
			} else {
				CommonTools.makeToast(this, "网络不可用", Toast.LENGTH_SHORT);
			}
		
		}
	}

	private void initView() {
		tv_newaddress_title = (TextView) findViewById(R.id.tv_newaddress_title);
		iv_newaddress_back = (ImageView) findViewById(R.id.iv_newaddress_back);
		ivMoreAddress = (ImageView) findViewById(R.id.ivMoreAddress);
		tvTel = (EditText) findViewById(R.id.tvTel);
		tvName = (EditText) findViewById(R.id.tvName);
		tvRegion = (TextView) findViewById(R.id.tvRegion);
		tvAddress = (EditText) findViewById(R.id.tvAddress);
		btnSave = (Button) findViewById(R.id.btnSave);
		rlRegion=(RelativeLayout) findViewById(R.id.rlRegion);
	}

	private void bindclick() {
		iv_newaddress_back.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		rlRegion.setOnClickListener(this);
	}

	/** 通过startActivityForResult获得返回的地址信息 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 1 carries region data. Anything else, such as
		// leaving the picker without a choice, clears the region label while the ids keep their
		// old values, so Save then reports an incomplete form.
		if (requestCode == 1 && resultCode == 1) {
			provinceId  = data.getStringExtra("provinceId");
			cityId = data.getStringExtra("cityId");
			district = data.getStringExtra("townID");
			tvRegion.setText(data.getStringExtra("result"));
		} else {
			tvRegion.setText("");
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_newaddress_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.rlRegion:
			Intent intentrlRegion = new Intent(this, LocationActivity.class);
			startActivityForResult(intentrlRegion, 1);
			break;
		case R.id.ivMoreAddress:
			Intent intent = new Intent(this, LocationActivity.class);
			startActivity(intent);
			finish();
			break;
		
		case R.id.btnSave:
			String tempName = tvName.getText().toString();
			String tempMobile = tvTel.getText().toString();
			String tempDetailAddr = tvAddress.getText().toString();// 具体位置的地址。
			String tempRegion = tvRegion.getText().toString();
			// Region label plus street detail with no separator, e.g. "Region X" and "No. 5 Road"
			// give "Region XNo. 5 Road". It is kept in receiverAddress, but the server receives
			// only the street detail.
			String tempAddress = tempRegion + tempDetailAddr;//整个地址
			
			// The non-short-circuit | runs all four checks; any single empty field shows the
			// warning instead of saving.
			if (tempName.equals("") | tempMobile.equals("") | tempDetailAddr.equals("")
					| tempRegion.equals("")) {
				Toast.makeText(this, "亲，信息不完整可能收不到货喔~ ^_^", Toast.LENGTH_SHORT).show();
			} else {
				saveDatatoService(tempName, tempMobile, tempAddress);
			}

			break;
		}

	}

	private void saveDatatoService(String tempName, String tempMobile, String tempAddress) {
		receiverName = tempName;
		receiverMobile = tempMobile;
		receiverAddress = tempAddress;
		if (NetworkUtils.isNetworkAvailable(this)) {
			new RefreshData().execute();
		} else {
			CommonTools.makeToast(this, "网络不可用", Toast.LENGTH_SHORT);
		}
	}

	private void setIntentData(String tempName, String tempMobile, String tempAddress) {
		// Only the result code is set; the three arguments go into no Intent, so the caller gets
		// no data back.
		setResult(1);

	}

	private void setInitView(Map<String, Object> map) {
		// The region ids come from the server reply, but the region label comes from the
		// "newaddress" entry that GetInfoTask took from the Intent.
		provinceId = map.get("province").toString();
		cityId = map.get("city").toString();
		district = map.get("district").toString();
		tvName.setText(map.get("consignee").toString());
		tvTel.setText(map.get("mobile").toString());
		tvRegion.setText(map.get("newaddress").toString());
		tvAddress.setText(map.get("address").toString());
	}

	private class RefreshData extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			String loadResult = "";
			// Both modes call the same act_edit_address action and differ only in the trailing
			// address_id pair sent in edit mode. In both, "address" is the street detail read from
			// tvAddress, not the combined receiverAddress.
			if (type == 0) {
				// 如果是修改地址，需要传入地址id，以便判断那个地址需要进行修改
				loadResult = NetworkUtils.postInfo("app_user.php", true, "act_edit_address",
						new String[] { "user_id", "province", "city", "district",
								"address", "consignee", "mobile", "address_id" },
						new String[] { CommonTools.getUserID(NewAddressActivity.this),
								provinceId, cityId, district, tvAddress.getText().toString(),
								receiverName, receiverMobile, addressId });
				CommonTools.makeLog("", "保存地址" + loadResult);
			} else {
				loadResult = NetworkUtils.postInfo("app_user.php", true, "act_edit_address",
						new String[] { "user_id", "province", "city", "district",
								"address", "consignee", "mobile" },
						new String[] { CommonTools.getUserID(NewAddressActivity.this),
								provinceId, cityId, district, tvAddress.getText().toString(),
								receiverName, receiverMobile });
				CommonTools.makeLog("", "保存地址" + loadResult);
			}
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty reply is ignored with no message.
			if (result != null && !result.equals("")) {
				// 解析数据
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// error "0" means success, so result code 1 is set and the screen finishes.
					// The server's message is toasted in both the success and failure cases, and
					// an unparseable reply is only printed.
					if (jsonObject.getString("error").equals("0")) {
						setIntentData(receiverName, receiverMobile, receiverAddress);
						finish();
					}
					CommonTools.makeToast(NewAddressActivity.this,
							jsonObject.getString("message"), Toast.LENGTH_SHORT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class GetInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// user_id and address_id here come from the Intent, whereas saving uses
			// CommonTools.getUserID.
			String json = NetworkUtils.postInfo("app_user.php", true, "consignee_info",
					new String[] { "user_id", "address_id" }, new String[] { userId, addressId });
			CommonTools.makeLog("", "修改地址" + json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.equals("")) {
				// Only these six keys are taken from the reply; newaddress is added next from the
				// Intent.
				Map<String, Object> map = JSONHelper.jsontoMap(
						result,
						new String[] { "consignee", "province", "city", "district", "address",
								"mobile" });
				map.put("newaddress", getIntent().getStringExtra("newaddress"));
				setInitView(map);
			}
		}
	}

}
