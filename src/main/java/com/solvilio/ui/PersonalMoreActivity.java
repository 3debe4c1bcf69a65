/*
 * Presents the personal centre's "more" menu: back, settings, about, an update notice and account
 * sign-out. The sign-out button is relabelled when the user is not logged in, and on click either
 * asks for confirmation or disables itself. Confirming writes isLogin false to the login_config
 * preferences and then closes every activity held by AppManager.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;

/**
 * 个人中心“更多”相关信息界面
 */
public class PersonalMoreActivity extends Activity implements View.OnClickListener {
	private ImageView ivMore;
	private TextView tvSetting, tvUseHelp, tvUpdate, tvAbout;
	private Button btnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that killActivity and killAllActivity below can close it.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_personal_more);
		initView();
		bindclick();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		ivMore = (ImageView) findViewById(R.id.ivMore); // 返回
		tvSetting = (TextView) findViewById(R.id.tvSetting); // 设置
		tvUseHelp = (TextView) findViewById(R.id.tvUseHelp); // 使用帮助
		tvUpdate = (TextView) findViewById(R.id.tvUpdate); // 版本更新
		tvAbout = (TextView) findViewById(R.id.tvAbout); // 关于
		btnExit = (Button) findViewById(R.id.btnExit); // 注销
		// Checked once at creation, so the label does not update if the login state changes while
		// the screen is open.
		if (!CommonTools.getIsLogin(this)) {
			
			btnExit.setText("已退出");
			
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindclick() {
		ivMore.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		tvUpdate.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMore:
			AppManager.getInstance().killActivity(this); // 返回个人中心
			break;
		case R.id.tvSetting: // 跳转到设置界面
			Intent settingIntent = new Intent(this, SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.tvUpdate:
			// No check is made; the toast is shown on every tap.
			CommonTools.makeToast(this.getApplicationContext(), "已经是最新版本", Toast.LENGTH_SHORT);
			break;
		case R.id.tvAbout: // 关于应用
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.btnExit: // 退出程序
			// Login state is read again at click time rather than taken from the label set in
			// initView.
			if (CommonTools.getIsLogin(this)) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("确认退出该账号吗？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// 注销时将保存的登录状态置为未登录
										SharedPreferences preferences = PersonalMoreActivity.this
												.getSharedPreferences(
														"login_config",
														Activity.MODE_PRIVATE);
										SharedPreferences.Editor editor = preferences
												.edit();
										editor.putBoolean("isLogin", false);
										// commit writes synchronously, so the flag is stored
										// before killAllActivity closes the screens.
										editor.commit();
										AppManager.getInstance().killAllActivity();

									}
								})
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {
									// The negative button does nothing beyond the dialog's own
									// dismissal.
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
			} else {
				// When logged out, the tap only disables the button; no dialog is shown.
				btnExit.setClickable(false);
			}
			break;
		default:
			break;
		}
	}

}
