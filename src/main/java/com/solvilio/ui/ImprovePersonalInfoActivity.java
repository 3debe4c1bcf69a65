/*
 * Collects a new user's profile during registration and passes it on to CompleteRegisterActivity.
 * At start it fetches work types from app_user.php with step=reg_show and adds them to
 * workClassList. That list is shared with the WorkClassAdapter shown in the PopWorkClass dropdown.
 * The service area comes back from LocationActivity through onActivityResult together with
 * province, city and district ids. The sex comes from a two-item dialog. The next-step button
 * checks for empty fields and matching passwords, then bundles everything with the register number
 * and verification code from the starting intent.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.adapter.WorkClassAdapter;
import com.solvilio.solvilio.R;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImprovePersonalInfoActivity extends Activity {
	private EditText name, password, confirmPassword, phoneNum;
	private TextView tv_service_area, tv_type_of_work, tv_sex,
			tV_improve_personal_info_next_step;
	private RelativeLayout layout_improve_personal_info_arrow;
	private List<Map<String, Object>> workClassList = new ArrayList<Map<String, Object>>();
	private WorkClassAdapter workClassAdapter;
	private PopWorkClass popWorkClass;
	/**
	 * True while this screen has shown the work-type popup and not yet seen it dismissed.
	 */
	private boolean workClassShow;
	/**
	 * work_type_position is set only when a popup item is picked. provinceId, cityId and district
	 * are set only by onActivityResult, so they are null until an area is chosen.
	 */
	private String jsonWorkClass,register_number, provinceId, cityId, district, work_type_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improve_personal_information);
		// Read under the key "registerMoibel" and forwarded under "register_number".
		register_number=getIntent().getStringExtra("registerMoibel");
		tV_improve_personal_info_next_step = (TextView) this
				.findViewById(R.id.tV_improve_personal_info_next_step);
		layout_improve_personal_info_arrow = (RelativeLayout) this
				.findViewById(R.id.layout_improve_personal_info_arrow);
		tv_service_area = (TextView) this
				.findViewById(R.id.tv_service_area1);
		tv_type_of_work = (TextView) this.findViewById(R.id.edit_type_of_work);
		tv_sex = (TextView) this.findViewById(R.id.tv_sex1);
		name = (EditText) this
				.findViewById(R.id.edit_name);
		password = (EditText) this
				.findViewById(R.id.edit_password);
		confirmPassword = (EditText) this
				.findViewById(R.id.edit_confirm_password);
		phoneNum = (EditText) this
				.findViewById(R.id.edit_emergency_telephone);
		tV_improve_personal_info_next_step.setOnClickListener(clickListener);
		layout_improve_personal_info_arrow.setOnClickListener(clickListener);
		tv_service_area.setOnClickListener(clickListener);
		tv_type_of_work.setOnClickListener(clickListener);
		tv_sex.setOnClickListener(clickListener);
		// Work types are fetched at start. Until the task finishes, workClassList is empty.
		new RefreshData().execute();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tV_improve_personal_info_next_step: {
				String tempName = name.getText().toString().trim();
				String tempPW = password.getText().toString().trim();
				String tempCPW = confirmPassword.getText().toString().trim();
				String tempWP = tv_type_of_work.getText().toString().trim();
				String tempSA = tv_service_area.getText().toString().trim();
				String tempSex = tv_sex.getText().toString().trim();
				String tempPN = phoneNum.getText().toString().trim();
				// The confirm-password field is not in this list. An empty confirmation fails the
				// equality check below instead, e.g. password "abc" with an empty confirmation
				// shows the mismatch toast.
				if ((tempName.equals(""))
						| (tempPW.equals(""))
						| (tempWP.equals(""))
						| (tempWP.equals(""))
						| (tempSA.equals(""))
						| (tempSex.equals(""))
						| (tempPN.equals(""))) {
					Toast.makeText(ImprovePersonalInfoActivity.this, "存在空信息",
							Toast.LENGTH_SHORT).show();
				} else {
					if (tempPW.equals(tempCPW)) {
						Intent intent = new Intent(ImprovePersonalInfoActivity.this,CompleteRegisterActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("register_number", register_number);
						// The verification code is read from the starting intent at click time and
						// is not stored in a field.
						bundle.putString("verityCode", getIntent().getStringExtra("verityCode"));
						bundle.putString("name", tempName);
						bundle.putString("password", tempPW);
						bundle.putString("work_type", tempWP);
						bundle.putString("work_type_position", work_type_position);
						bundle.putString("service_area", tempSA);
						bundle.putString("sex", tempSex);
						bundle.putString("emer_phone", tempPN);
						bundle.putString("provinceId", provinceId);
						bundle.putString("cityId", cityId);
						bundle.putString("district", district);
						intent.putExtras(bundle);
						startActivity(intent);
						
					} else {
						Toast.makeText(ImprovePersonalInfoActivity.this, "密码不一致",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
				break;
			case R.id.layout_improve_personal_info_arrow:
				finish();
				break;
			case R.id.edit_type_of_work: {
				WindowManager.LayoutParams lParams = getWindow()
						.getAttributes();
				// Half alpha dims the whole window while the popup is open. onDismiss sets it back
				// to 1.
				lParams.alpha = 0.5f;
				getWindow().setAttributes(lParams);
				showWorkClassPop(v);
			}
				break;
			case R.id.tv_service_area1: {
				Intent intent = new Intent(
						ImprovePersonalInfoActivity.this,
						LocationActivity.class);
				// Request code 1 is the one onActivityResult matches.
				startActivityForResult(intent, 1);
			}
				break;
			case R.id.tv_sex1: {
				final String[] sex = new String[] { "男", "女" };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ImprovePersonalInfoActivity.this);
				builder.setTitle("性别");
				builder.setItems(sex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The dialog item index picks the text, e.g. index 1 writes "女".
						tv_sex.setText(sex[item]);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with result code 1 fills the area and its ids. Any other result, a cancel
		// included, clears the area text but keeps any ids from an earlier pick.
		if ((requestCode == 1) && (resultCode == 1)) {
			tv_service_area.setText(data.getStringExtra("result"));
			provinceId = data.getStringExtra("provinceId");
			cityId = data.getStringExtra("cityId");
			// The district id arrives under the extra "townID".
			district = data.getStringExtra("townID");
		} else
			tv_service_area.setText("");
	}

	private void showWorkClassPop(View v) {
		// getWorkList returns the same list object, so the adapter and the click handler keep
		// sharing the list that RefreshData fills.
		workClassList = getWorkList();
		setWorkClassList();
		// The popup, its adapter and its item listener are built on the first open only. Later
		// opens reuse them.
		if (this.popWorkClass == null) {
			this.popWorkClass = new PopWorkClass(this);
			ListView listView = popWorkClass.getListview();
			listView.setAdapter(workClassAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_type_of_work.setText(workClassList.get(position)
							.get("work_name").toString());
					// Stored as a string of the list index, e.g. the third item gives "2".
					work_type_position = String.valueOf(position);
					popWorkClass.dismiss();
				}
			});

		}
		// workClassShow records whether the popup is open. onDismiss clears it, so a dismissal from
		// outside lets the next tap show the popup again.
		if (this.workClassShow) {
			this.workClassShow = false;
			this.popWorkClass.dismiss();
		} else {
			this.workClassShow = true;
			this.popWorkClass.showAsDropDown(v);
		}
		// The listener is set again on every call. Each time it restores full window alpha and
		// clears workClassShow.
		this.popWorkClass.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				if (workClassShow) {
					workClassShow = false;
				}
			}
		});
	}

	/**
	 * The adapter is created with workClassList on the first call. Later calls only notify it of
	 * changes.
	 */
	private void setWorkClassList() {
		if (workClassAdapter == null) {
			workClassAdapter = new WorkClassAdapter(this, workClassList);
		} else {
			workClassAdapter.notifyDataSetChanged();
		}
	}

	private List<Map<String, Object>> getWorkList() {
		return workClassList;
	}

	private class PopWorkClass extends PopupWindow {
		private View parentView;

		@SuppressWarnings("deprecation")
		public PopWorkClass(Context context) {
			// The list inside this layout has the id pop_install_address, which getListview looks
			// up.
			parentView = LayoutInflater.from(context).inflate(
					R.layout.popupwindow_address, null);
			setContentView(parentView);
			setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(Color.rgb(253, 253, 253)));
			setOutsideTouchable(false);
			// Being focusable, the popup takes key and touch focus while it is shown.
			setFocusable(true);
		}

		public ListView getListview() {
			return (ListView) this.parentView
					.findViewById(R.id.pop_install_address);
		}
	}

	private class RefreshData extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread. The result goes straight to the JSON helper in
			// onPostExecute.
			return NetworkUtils.postInfo(
					"app_user.php", false, "reg_show",
					new String[] { "step" }, new String[] { "reg_show" });
		}

		@Override
		protected void onPostExecute(String result) {
			// Each map holds "work_id", "work_name" and "work_type". onItemClick reads
			// "work_name".
			// Filled in place, so an adapter made before the fetch ended shows the types.
			workClassList.addAll(JSONHelper.jsonArraytoList(
					result,
					new String[] { "work_id", "work_name", "work_type" }));
			// If the popup has not been opened yet, this creates the adapter that showWorkClassPop
			// attaches later. Otherwise it refreshes the existing adapter.
			setWorkClassList();
		}

	}

}
