/*
 * Settings screen that turns push messages on or off, chooses the hour window for pushes, shows
 * the device's current location, clears cached images and several preference files, and opens the
 * push information screen. The fields isReceive, start and end are loaded from the receiverJpush
 * and time preference files when the screen is created and applied to JPushInterface at once. The
 * click handlers change them, and onDestroy writes them back to the same files. All clicks go
 * through the single onClick, which switches on the view id.
 */
package com.solvilio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solvilio.config.Constants;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.LocalNetManager;
import com.solvilio.utils.ToastUtil;

import java.io.File;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;

public class SettingActivity extends Activity implements OnClickListener{
	private ImageView ivSettingback;
	private TextView tvReceivemessage;
	private ImageView ivReceivemessag;
	private ImageView ivWifi;
	private TextView tvClearData;
	private TextView tvSettingAddress;
	private TextView tvInformationPush;
	private TextView tvSettingtime;
	private LocalNetManager manager;
	/**
	 * Whether pushes are on; it defaults to true when nothing is stored and is saved in onDestroy.
	 */
	private boolean isReceive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		// Must be read before initView, which uses isReceive to set the checkbox image and to stop
		// or resume JPush.
		SharedPreferences sp = getSharedPreferences("receiverJpush", MODE_PRIVATE);
		isReceive = sp.getBoolean("isReceive", true);
		initView();
		bindclick();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		ivSettingback = (ImageView) findViewById(R.id.ivSettingback);
		tvReceivemessage = (TextView) findViewById(R.id.tvReceivemessage);
		ivReceivemessag = (ImageView) findViewById(R.id.ivReceivemessag);
		ivWifi = (ImageView) findViewById(R.id.ivWifi);
		tvClearData = (TextView) findViewById(R.id.tvClearData);
		tvSettingAddress=(TextView) findViewById(R.id.tvSettingAddress);
		tvInformationPush=(TextView) findViewById(R.id.tvInformationPush);
		tvSettingtime=(TextView) findViewById(R.id.tSettingtime);
		//根据是否接收消息设置状态
		if(!isReceive){
			ivReceivemessag.setImageResource(R.drawable.order_checkbox_goods_normal);
			JPushInterface.stopPush(getApplicationContext());
		}else{
			ivReceivemessag.setImageResource(R.drawable.order_checkbox_goods_on);
			JPushInterface.resumePush(getApplicationContext());
		}
		
		
		
		
		SharedPreferences sp = getSharedPreferences("time", MODE_PRIVATE);
		start = sp.getInt("start", 0);
		// Defaults of 0 and 23 are used when no window has been saved, for example after the time
		// file is cleared.
		end = sp.getInt("end", 23);
		
		// Reapplies the saved hour window every time the screen starts.
		JPushInterface.setPushTime(getApplicationContext(), null, start, end);
		
	}

	// 绑定监听
	private void bindclick() {
		ivSettingback.setOnClickListener(this);
		tvReceivemessage.setOnClickListener(this);
		ivReceivemessag.setOnClickListener(this);
		ivWifi.setOnClickListener(this);
		tvClearData.setOnClickListener(this);
		tvSettingAddress.setOnClickListener(this);
		tvInformationPush.setOnClickListener(this);
		tvSettingtime.setOnClickListener(this);
	}
	/**
	 * Push window hours from 0 to 23: loaded in initView, replaced on confirm in the time dialog,
	 * and saved in onDestroy.
	 */
	private int start;
	private int end;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSettingback:
			// 关闭当前界面
			AppManager.getInstance().killActivity(SettingActivity.this);
			break;
		case R.id.ivReceivemessag:
			//点击设置是否接收消息
			if(isReceive){
				isReceive=false;
				ivReceivemessag.setImageResource(R.drawable.order_checkbox_goods_normal);
				JPushInterface.stopPush(getApplicationContext());
			}else{
				isReceive=true;
				ivReceivemessag.setImageResource(R.drawable.order_checkbox_goods_on);
				JPushInterface.resumePush(getApplicationContext());
			}
			break;
		case R.id.tSettingtime:
			//设置接收消息的时间
			final Dialog dialog = new Dialog(SettingActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_settingtime);
			WindowManager.LayoutParams dialog_param = dialog.getWindow().getAttributes();
			// Sizes the dialog to five sixths of the screen, dividing first: a 1080-pixel width
			// gives 180 * 5 = 900.
			dialog_param.width = CommonTools.getScreenWidth(SettingActivity.this) / 6 * 5;
			dialog_param.height = CommonTools.getScreentHeight(SettingActivity.this) / 6 * 5;
			dialog.getWindow().setAttributes(dialog_param);
			final NumberPicker startPicker = (NumberPicker) dialog.findViewById(R.id.numberPickerHour);
			startPicker.setMaxValue(23);
			startPicker.setMinValue(0);
			// 解决不能获取焦点的问题
			startPicker.setFocusable(true);
			startPicker.setFocusableInTouchMode(true);
			final NumberPicker endPicker = (NumberPicker) dialog.findViewById(R.id.numberPickerMinute);
			endPicker.setMaxValue(23);
			endPicker.setMinValue(0);
			// 解决不能获取焦点的问题
			endPicker.setFocusable(true);
			endPicker.setFocusableInTouchMode(true);
			
			// Pre-sets the end to one hour after whatever value the start picker begins with,
			// wrapping 23 to 0.
			int value = startPicker.getValue();
			if(value == 23){
				endPicker.setValue(0);
			}
			else{
				endPicker.setValue(value+1);
			}
			// Each start change moves the end to the next hour: start 9 gives end 10, and start 23
			// gives end 0.
			startPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					int value = startPicker.getValue();
					if(value == 23){
						endPicker.setValue(0);
					}
					else{
						endPicker.setValue(value+1);
					}
				}
			});
			
			// 设置监听
			endPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					int value = startPicker.getValue();
					if(newVal <= value&&newVal != 0){
						if(value == 23){
							endPicker.setValue(0);
						}
						else{
							endPicker.setValue(value+1);
						}
					}
				}
			});
			
			
			
			dialog.show();
			Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
			Button btn_ensure = (Button) dialog.findViewById(R.id.btn_ensure);
			
			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_cancel:
						dialog.dismiss();
						break;
					default:
						break;
					}
					
				}
			});
			btn_ensure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_ensure:
						// Only confirming changes start and end. The new window goes to JPush at
						// once, while the preference file is written in onDestroy; cancel leaves
						// the loaded values.
						start = startPicker.getValue();
						end = endPicker.getValue();
						JPushInterface.setPushTime(getApplicationContext(), null, start, end);

						dialog.dismiss();
						break;
					default:
						break;
					}
					
				}
			});
			
			break;
		case R.id.tvSettingAddress:
			//显示当前位置
			tvSettingAddress.setClickable(false);
			manager=new LocalNetManager(SettingActivity.this,new LocalNetManager.LocalInfo(){
				@SuppressLint("NewApi")
				@Override
				public void setLocalInfo(Map<String,String> map) {
					AlertDialog.Builder builder=new AlertDialog.Builder(
							SettingActivity.this);
					builder.setTitle("提示");
					// Builds the text from the province, city and disstrict keys of the callback
					// map.
					builder.setMessage("您现在的位置是"+map.get("province")+"\n"+map.get("city")+map.get("disstrict"));
					builder.setPositiveButton("确定", null);
					AlertDialog	alert = builder.create();
					alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							tvSettingAddress.setClickable(true);
						}
					});
					alert.show();
					// Stops locating once a result has arrived.
					if(manager!=null){
						manager.destroyLocationManagerProxy();
					}
				}
			});
			break;
		case R.id.tvClearData:
			//清除缓存，记住账号密码等
			new AlertDialog.Builder(this).setTitle("提示").setMessage("您确认清除缓存吗？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							File f = new File(Constants.BASE_IMAGE_CACHE);

							if (f.exists()) {
								// 文件夹只有清空后才能删除
								for (File image : f.listFiles()) {
									image.delete();
								}
								f.delete();
							}

							// Each preference file is emptied with clear and then commit, which
							// writes synchronously before the toast is shown.
							SharedPreferences sp_jpush = getSharedPreferences("receiverJpush", MODE_PRIVATE);
							SharedPreferences.Editor editor_jpush = sp_jpush.edit();
							editor_jpush.clear();
							editor_jpush.commit();
							// 清空登录配置
							SharedPreferences sp = getSharedPreferences("login_config", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.clear();
							editor.commit();
							
							SharedPreferences sp_setInfo = getSharedPreferences("invisible", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor_setinfo = sp_setInfo.edit();
							editor_setinfo.clear();
							editor_setinfo.commit();
							SharedPreferences sp_lead = getSharedPreferences("lead_config", MODE_PRIVATE);
							SharedPreferences.Editor editor_lead = sp_lead.edit();
							editor_lead.clear();
							editor_lead.commit();

							SharedPreferences sp_pwd = getSharedPreferences("pwd", MODE_PRIVATE);
							SharedPreferences.Editor editor_pwd = sp_pwd.edit();
							editor_pwd.clear();
							editor_pwd.commit();
							
							SharedPreferences sp_pwd2 = getSharedPreferences("pwd", MODE_PRIVATE);
							SharedPreferences.Editor editor_pwd2 = sp_pwd2.edit();
							editor_pwd2.clear();
							editor_pwd2.commit();
							
							// onDestroy later writes isReceive, start and end back, so those three
							// values are stored again when this screen closes.
							SharedPreferences sp_time =getSharedPreferences("time", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor_time = sp_time.edit();
							editor_time.clear();
							editor_time.commit();
							
							ToastUtil.showToast(getApplicationContext(), "清理完成", Toast.LENGTH_LONG);
						}

					}).setNegativeButton("取消", null).show();
			break;
		case R.id.tvInformationPush:
			startActivity(new Intent(this, InformationPushActivity.class));
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// 位置结果未到就离开时，停止定位
		if(manager!=null){
			manager.destroyLocationManagerProxy();
		}
		// These are this class's only writes of isReceive, start and end, so changes made on this
		// screen reach storage only when the screen is destroyed.
		SharedPreferences sp = getSharedPreferences("receiverJpush", MODE_PRIVATE);
		SharedPreferences.Editor editor_jpush = sp.edit();
		editor_jpush.putBoolean("isReceive", isReceive);
		editor_jpush.commit();
		
		SharedPreferences sp_time = getSharedPreferences("time", MODE_PRIVATE);
		SharedPreferences.Editor editor_time = sp_time.edit();
		editor_time.putInt("start", start);
		editor_time.putInt("end", end);
		editor_time.commit();
		
	}

}
