/*
 * Completes registration for a worker account. It reads the nickname, password, phone number, work
 * type, service area, sex, region ids and emergency phone from the starting intent, shows them,
 * and converts the work type and sex into the codes the server expects. Tapping submit posts a
 * "work_reg" request. On success it chains a login with the phone number from step one; that login
 * either saves the session to "login_config" and opens MainActivity, or on error "1" opens
 * LoginActivity and shows the server's message. setData fills the fields that both tasks and
 * savePreferences read, so onCreate must finish before any click.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * R.layout.activity_complete_register 页面的数据（注册第二步 服务商注册信息完善页面）
 */
public class CompleteRegisterActivity extends Activity implements
		View.OnClickListener {

	/** 注册第一步手机号码 */
	private String register_number;
	/** 第一步填写的昵称 */
	private TextView nameContent;
	/** 第一步填写的密码 */
	private TextView passwordContent;
	/** 工作类型 */
	private TextView workTypeContent;
	/** 服务范围 */
	private TextView serviceAreaContent;
	/** 性别 */
	private TextView sexContent;
	/** 紧急联系电话 */
	private TextView phoneNumContent;
	/** 注册提交 */
	private TextView personal_info_next_step;
	/** 账号昵称 */
	private String nameStrContent;
	/** 口令 */
	private String passStrwordContent;
	/** 选择填写的工种 */
	private String workStrTypeContent;

	/**
	 * This holds the list index of the chosen work type; setData turns it into the type number
	 * that is sent as work_type.
	 */
	private String work_type_position;
	/** 选择填写的服务范围 */
	private String serviceStrAreaContent;
	/** 选择填写的性别 */
	private String sexStrContent;
	/** 选择填写的紧急联系电话 */
	private String phoneStrNumContent;

	private String userName;
	/** 口令 */
	private String userPassWord;
	/** 用户ID */
	private String userId;

	/** 用户类型 */
	private String userType;
	
	/**
	 * provinceId, cityId and district are sent unchanged as server_province, server_city and
	 * server_area.
	 */
	private String provinceId;
	private String cityId;
	private String district;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_register);
		// initView must run first because setData writes into the TextViews it looks up.
		initView();
		setData();
	}

	private void setData() {
		Intent intent = getIntent();
		register_number = intent.getStringExtra("register_number");
		nameStrContent = intent.getStringExtra("name");
		nameContent.setText(nameStrContent);
		passStrwordContent = intent.getStringExtra("password");
		passwordContent.setText(passStrwordContent);
		workStrTypeContent = intent.getStringExtra("work_type");
		workTypeContent.setText(workStrTypeContent);
		work_type_position = intent.getStringExtra("work_type_position");
		// 下标加1即工种编号
		work_type_position = Integer.parseInt(work_type_position) + 1 + "";

		serviceStrAreaContent = intent.getStringExtra("service_area");
		serviceAreaContent.setText(serviceStrAreaContent);
		sexStrContent = intent.getStringExtra("sex");
		// The TextView gets the original text; only the field is replaced with a code below.
		sexContent.setText(sexStrContent);

		// "男" is sent as "1" and "女" as "0"; any other value is sent exactly as received.
		if ("男".equals(sexStrContent)) {
			sexStrContent = "1";
		} else if ("女".equals(sexStrContent)) {
			sexStrContent = "0";
		}

		provinceId = intent.getStringExtra("provinceId");
		cityId = intent.getStringExtra("cityId");
		district = intent.getStringExtra("district");
		
		phoneStrNumContent = intent.getStringExtra("emer_phone");
		// The emergency phone is posted as need_telphone. Unlike the other extras it is
		// dereferenced, so a missing "emer_phone" throws here and onCreate fails.
		String phoneNum = intent.getStringExtra("emer_phone").toString();
		phoneNumContent.setText(phoneNum);

		ToastUtil.showToast(getApplicationContext(), work_type_position
				+ "====", 3000);

	}

	private void initView() {
		// 第一步的昵称
		nameContent = (TextView) findViewById(R.id.tV_name_content);
		// 第一步的密码
		passwordContent = (TextView) findViewById(R.id.tV_pwd_content);
		// 工种
		workTypeContent = (TextView) findViewById(R.id.tV_type_of_work_content);
		// 服务范围
		serviceAreaContent = (TextView) findViewById(R.id.tV_service_area_content);
		// 性别
		sexContent = (TextView) findViewById(R.id.tV_sex_content);
		// 紧急联系人电话
		phoneNumContent = (TextView) findViewById(R.id.tV_emergency_telephone_content);
		// 提交
		personal_info_next_step = (TextView) findViewById(R.id.tV_improve_personal_info_next_step);
		personal_info_next_step.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		new RefreshTask().execute();
	}

	/**
	 * 提交注册信息，注册成功后自动登录
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// The ten names and ten values are matched by position: the phone number goes as
			// telphone, the nickname as work_name, the sex code as sex and the computed number as
			// work_type.
			String loadResult = NetworkUtils.postInfo("app_user.php",
					true, "work_reg", new String[] { "telphone", "password",
							"work_name", "sex", "work_type", "server_province","server_city","server_area", "need_telphone", "verity_code" },
					new String[] { register_number, passStrwordContent,
							nameStrContent, sexStrContent, work_type_position,
							provinceId,cityId,district,
							phoneStrNumContent, getIntent().getStringExtra("verityCode") });
			android.util.Log.d("123", loadResult);
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// get(...).toString() treats a numeric 0 and the string "0" the same way.
				String error = jsonObject.get("error").toString();
				// 如果成功弹出的提示框文字
				if (error.equals("0")) {
					// After registration succeeds, a separate LoginTask makes the login request,
					// so a login failure does not undo the registration.
					Toast.makeText(getApplicationContext(), "注册成功",
							Toast.LENGTH_SHORT).show();
					// 如果注册成功，登录账号跳转页面，实现直接登录
					new LoginTask().execute();
				} else {
					// 如果失败弹出的提示框文字
					Toast.makeText(getApplicationContext(), "注册失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 注册成功后自动登录
	 * 
	 */
	private class LoginTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// The username is register_number rather than the nickname, so the account is
			// identified by the phone number from step one.
			String loadResult = NetworkUtils.postInfo("app_user.php",
					true, "login", new String[] { "username", "password" },
					new String[] { register_number, passStrwordContent });
			CommonTools.makeLog("登录", "登录" + loadResult);
			return loadResult;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String error = jsonObject.getString("error");
				if (error.equals("0")) {
					// userId and userType must be assigned before savePreferences is called,
					// because it stores them.
					userId = jsonObject.getString("user_id");
					userType = jsonObject.getString("user_type");
					savePreferences();
					Intent intentLogin = new Intent(
							CompleteRegisterActivity.this, MainActivity.class);
					startActivity(intentLogin);
				} else if (error.equals("1")) {
					// On error "1" the login screen opens and the server's message is shown over
					// it; any other code does nothing.
					Intent intentLogin = new Intent(
							CompleteRegisterActivity.this, LoginActivity.class);
					startActivity(intentLogin);
					CommonTools.makeToast(getApplicationContext(),
							jsonObject.getString("message"), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 登录后保存用户信息
	 */
	private void savePreferences() {
		SharedPreferences pre = getSharedPreferences("login_config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("isLogin", true);
		// The phone number is stored under "name" because that is the username the login request
		// used.
		editor.putString("name", register_number);
		editor.putString("pwd", passStrwordContent);
		editor.putString("userId", userId);
		editor.putString("userType", userType);
		// commit writes synchronously, so MainActivity can read the saved login as soon as it
		// starts.
		editor.commit();
	}

}
