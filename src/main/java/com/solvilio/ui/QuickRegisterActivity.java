/*
 * Runs a phone-number registration screen: the user enters a number, fetches an SMS code, picks a
 * registration type and moves on to one of two follow-up screens. Tapping the fetch view starts
 * GetMessageTask, which posts the number off the main thread. On a successful reply it stores the
 * returned code in verityCode and starts TimerLeftThread, which counts the fetch view down through
 * handler. The next-step handler checks the agreement box, the fields, verityCode and chooseWhich
 * in turn. It then passes the number and typed code to ImprovePersonalInfoActivity or
 * PersonalRegisterActivity and finishes.
 */
package com.solvilio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;

import java.util.Map;

/**
 * 快速注册界面
 */
public class QuickRegisterActivity extends Activity implements View.OnClickListener {
	/** 返回键 */
	private ImageView iV_quick_register_arrow;
	/** 选择类型 */
	private TextView tV_quick_register_classification;
	/** 点击进入下一步 */
	private TextView tV_quick_register_next_step,tV_to_obtain_the;
	/** 输入手机号 */
	private EditText edit_input_mobile_numbers,edit_input_message_code;
	private CheckBox checkBox;
	private Context context = this;
	private String City_id = "86";
	/**
	 * Order matters: the tapped label's index becomes chooseWhich, so index 0 leads to
	 * ImprovePersonalInfoActivity and index 1 to PersonalRegisterActivity.
	 */
	private String[] type = {"工人","客户"};

	private TextView agreementInto;
	/**
	 * -1 means no type has been picked in the dialog yet; next step stops with a toast while it
	 * stays -1.
	 */
	private int chooseWhich = -1;
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_register);
		AppManager.getInstance().addActivity(this);
		initView();
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initView() {
		iV_quick_register_arrow = (ImageView) findViewById(R.id.iV_quick_register_arrow);
		iV_quick_register_arrow.setOnClickListener(this);

		tV_to_obtain_the = (TextView) findViewById(R.id.tV_to_obtain_the);
		tV_to_obtain_the.setOnClickListener(this);
		edit_input_mobile_numbers = (EditText) findViewById(R.id.edit_input_mobile_numbers);
		edit_input_message_code = (EditText) findViewById(R.id.edit_input_message_code);
		tV_quick_register_next_step = (TextView) findViewById(R.id.tV_quick_register_next_step);
		tV_quick_register_next_step.setOnClickListener(this);
		// Next step starts unclickable; GetMessageTask.onPostExecute makes it clickable once the
		// code request has returned.
		tV_quick_register_next_step.setClickable(false);

		tV_quick_register_classification = (TextView) findViewById(R.id.tV_quick_register_classification);
		tV_quick_register_classification.setOnClickListener(this);

		checkBox = (CheckBox) findViewById(R.id.checkBox_quick_register);
		// Starts checked. Unchecking only greys the button; the isChecked test in onClick is what
		// actually blocks progress.
		checkBox.setChecked(true);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tV_quick_register_next_step.setBackgroundResource(R.drawable.newaddress);
				}else{
					tV_quick_register_next_step.setBackgroundColor(Color.GRAY);
				}

			}
		});

		agreementInto = (TextView) findViewById(R.id.tv_regist_agreement_into);
		agreementInto.setOnClickListener(this);

	}
	/**
	 * Created on the main thread, so runnables that TimerLeftThread posts through it touch views
	 * on the UI thread.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	class SendMsg extends Thread
	{
		@Override
		public void run()
		{
		}
	}
	public void RegistPhone(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iV_quick_register_arrow:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.tV_to_obtain_the:
			// Each tap starts a new request; the view only becomes unclickable after a successful
			// reply starts the countdown.
			new GetMessageTask().execute();

			break;
		case R.id.tV_quick_register_classification:
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("请选择：")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(type, -1,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

									// The label and the index are stored together; the text checks
									// test emptiness while chooseWhich picks the target screen.
									tV_quick_register_classification.setText(type[which]);

									chooseWhich = which;
									dialog.dismiss();

								
								}

							}).show();
			break;
		case R.id.tV_quick_register_next_step:

			/**同意协议、非空、是否已获取验证码（验证码由服务器在注册时核对）*/
			if(!checkBox.isChecked()){
				CommonTools.makeToast(context,"请先同意注册协议", Toast.LENGTH_SHORT);
			}else if(edit_input_message_code.getText().toString().trim().equals("")
					|tV_quick_register_classification.getText().toString().trim().equals("")){
				Toast.makeText(this, "信息不完整", Toast.LENGTH_SHORT).show();
			}else if(verityCode == null) {

				CommonTools.makeToast(context,"请先获取验证码", Toast.LENGTH_SHORT);
			}else if(tV_quick_register_classification.getText().toString().trim().equals("")){
				/**注册类型*/
				CommonTools.makeToast(context,"请选择类别", Toast.LENGTH_SHORT);
			}else{
				/**跳转到下一页*/

				if (chooseWhich== -1) {
					ToastUtil.showToast(getApplicationContext(), "请选择注册类别", Toast.LENGTH_LONG);
					// Leaving the switch here skips finish(), so the user stays on this screen to
					// choose a type.
					break;
				}
				else if(chooseWhich == 0)
				{
					Intent intentQuickRegister = new Intent(this,ImprovePersonalInfoActivity.class);
					// The receiving screen must read the same "registerMoibel" key; the number is
					// passed as typed, without trim, unlike the code.
					intentQuickRegister.putExtra("registerMoibel",edit_input_mobile_numbers.getText().toString());
					intentQuickRegister.putExtra("verityCode", edit_input_message_code.getText().toString().trim());
					startActivity(intentQuickRegister);
				}
				else if(chooseWhich  == 1)
				{

					Intent intentQuickRegister = new Intent(this,PersonalRegisterActivity.class);
					intentQuickRegister.putExtra("registerMoibel", edit_input_mobile_numbers.getText().toString());
					intentQuickRegister.putExtra("verityCode", edit_input_message_code.getText().toString().trim());

					startActivity(intentQuickRegister);

				}

				// Runs after either branch so this screen is closed once the next one opens.
				finish();
			}


			break;
		case R.id.tv_regist_agreement_into:
			/** 跳转到注册协议 */
			Intent agreeIntent = new Intent(this, RegisterAgreementActivity.class);
			startActivity(agreeIntent);
			break;
		}
	}

	/**
	 * onTick shows whole seconds by integer division (59500 ms gives "59秒") and keeps the fetch
	 * view unclickable; onFinish re-enables it with a retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
		    super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tV_to_obtain_the.setText("重新验证");
			tV_to_obtain_the.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tV_to_obtain_the.setClickable(false);
			tV_to_obtain_the.setText(millisUntilFinished / 1000 + "秒");
		    
		}
	}
	
	
	/**
	 * Stays null until a reply with error "0" arrives; next step treats null as no code requested
	 * yet.
	 */
	private String verityCode;
	private class GetMessageTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			// Posts the trimmed number under key "telphone" with action "getverifycode"; the raw
			// reply is logged and handed to onPostExecute.
			String result = NetworkUtils.postInfo("app_user.php", true, "getverifycode",
					new String[]{"telphone"},
					new String[]{edit_input_mobile_numbers.getText().toString().trim()});
			CommonTools.makeLog("短信验证", "短信验证" + result);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Map<String, Object> map = JSONHelper.jsontoMap(result, new String[]{
				"error", "message", "verity_code"
			});
			// Only an error value of "0" counts as success; only then is the code kept and the
			// countdown started.
			if(map.get("error").equals("0")){

				verityCode = map.get("verity_code").toString();
				new TimerLeftThread().start();
			}
			// Next step becomes usable after any reply, and the server's message is toasted
			// whether or not it succeeded.
			tV_quick_register_next_step.setClickable(true);
			tV_quick_register_next_step.setBackgroundResource(R.drawable.btn_background);
			CommonTools.makeToast(context,map.get("message").toString(), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Each pass sleeps 1 s and decrements timeleft, then posts an update that reads timeleft when
	 * it runs. The label goes 59s … 1s, and at 0 it resets and becomes clickable. The pass that
	 * sees 0 clears flag, so one more pass takes timeleft to -1, which the > -1 test ignores.
	 */
	class TimerLeftThread extends Thread {
		int timeleft = 60;
		boolean flag = true;

		@Override
		public void run() {
			super.run();
			// 在主线程上改按钮
			handler.post(new Runnable() {
				@Override
				public void run() {
					tV_to_obtain_the.setClickable(false);
				}
			});
			try {
				while(flag) {
					if (timeleft == 0) {
						flag = !flag;
					}
					Thread.sleep(1000);
					timeleft--;

					handler.post(new Runnable() {

						@Override
						public void run() {
							if (timeleft == 0) {
								tV_to_obtain_the.setText("获取验证码");
								tV_to_obtain_the.setClickable(true);
							} else if (timeleft > -1) {
								tV_to_obtain_the.setText(timeleft + "s");
							}
						}
					});

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden when CommonTools.isShouldHideInput approves for the
		// focused view, then normal dispatch runs. Other actions go straight to the window,
		// falling back to onTouchEvent if nothing handles them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonTools.isShouldHideInput(v, ev)) {
				CommonTools.hideKeyBoard(v, getApplicationContext());
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
}
