/*
 * Binds a new phone number to the current account in a second round of verification. The user
 * types the number and taps resend. After network and empty checks, ValidationTask asks the server
 * to text a code to that number, and its reply starts TimerLeftThread and stores message and
 * verity_code. The next button then runs BindPhoneTask, which sends the user id, the new number,
 * the first-round code from the "verityCode" extra and the newly typed code. On success the number
 * is saved as the login name and LoginPassWordFinishActivity opens.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPassWordModifyActivity extends Activity implements View.OnClickListener{
	private Button btn_login_modify_again;
	private Button btn_login_modify_next;
	//验证码
	private String verity_code;
	private String message;
	private ImageView image_fix_accunt_back;
	//_02包括第二次弹出的提示语
	private TextView tv_login_pass_word_confirm_02;
	private EditText edt_phonenumber_authentication;
	private EditText edt_sms_authentication;
	/**
	 * The trimmed number captured when resend is tapped. The hint and both tasks use this value,
	 * not whatever the field holds later.
	 */
	private String phoneNumber;
	
	/**
	 * Built on the main thread, so the countdown's posted runnables can update the button there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_pass_word_modify);
		initView();
	}
	private void initView() {
		//重新验证和下一步
		btn_login_modify_again = (Button) findViewById(R.id.btn_login_modify_again);
		btn_login_modify_next = (Button) findViewById(R.id.btn_login_modify_next);
		
		tv_login_pass_word_confirm_02 = (TextView) findViewById(R.id.tv_login_pass_word_confirm_02);
		
		//手机号码和验证码手动输入的填写框的定义
		edt_phonenumber_authentication = (EditText)findViewById(R.id.edt_phonenumber_authentication);
		edt_sms_authentication = (EditText)findViewById(R.id.edt_sms_authentication);
		//左上角返回
		image_fix_accunt_back = (ImageView) findViewById(R.id.image_fix_accunt_back);
		
		hinClick();
		
	}

	private void hinClick() {
		btn_login_modify_again.setOnClickListener(this);
		btn_login_modify_next.setOnClickListener(this);
		image_fix_accunt_back.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_fix_accunt_back:
				AppManager.getInstance().killActivity(LoginPassWordModifyActivity.this);
				
				break;
			case R.id.btn_login_modify_again:
				if(!NetworkUtils.isNetworkAvailable(this)){
					CommonTools.makeToast(LoginPassWordModifyActivity.this, "网络不可用", Toast.LENGTH_SHORT);
		            return;
		        }
				// Tests the raw field text; the copy stored in phoneNumber below is trimmed.
				if(edt_phonenumber_authentication.getText().toString().equals("")){
                	CommonTools.makeToast(LoginPassWordModifyActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
        			
        		} else {
        			//需要获取电话号码
        			phoneNumber = edt_phonenumber_authentication.getText().toString().trim();
        			// phoneNumber must be assigned first, because both the hint text and
        			// ValidationTask read it.
        			setPhoneTextVisible();
    				new ValidationTask().execute();
                }
			    
				break;
			case R.id.btn_login_modify_next:
				String verityCode = edt_sms_authentication.getText().toString().trim();
				//判断第二次输入的信息是否完整
				if(verityCode.equals("")){
					CommonTools.makeLog("AAA", "信息不完整_02");
    				CommonTools.makeToast(LoginPassWordModifyActivity.this, "信息不完整_02", Toast.LENGTH_SHORT);
    			}else{
    				//如果已获取验证码，则绑定新手机号（两次的验证码由服务器核对），成功后跳转到完成页面，否则提醒
    				if(verity_code != null){
    					// BindPhoneTask reads the SMS field again itself, so the checked local
    					// verityCode is not passed along.
    					new BindPhoneTask().execute();
    				}else{
    					CommonTools.makeLog("AAA", "请先获取验证码_02");
        				CommonTools.makeToast(LoginPassWordModifyActivity.this, "请先获取验证码_02", Toast.LENGTH_SHORT);
    				}
    				
    				// Runs after both branches, so the last message from ValidationTask is shown
    				// either way.
    				CommonTools.makeLog("AAA", message);
    				CommonTools.makeToast(LoginPassWordModifyActivity.this, message, Toast.LENGTH_SHORT);
    			}
				
				break;

			default:
				break;
		}
		
	}
	
	private void setPhoneTextVisible() {
		String temp = getResources()
                .getString(R.string.login_pass_word_confirm);
		// Fills the format placeholder with the number just entered, not the account's stored
		// phone.
		tv_login_pass_word_confirm_02.setText(String.format(temp, phoneNumber));
		tv_login_pass_word_confirm_02.setVisibility(View.VISIBLE);
	}
	
	/**
     * 获取验证码
     */
    private class ValidationTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result = NetworkUtils.postInfo("app_user.php", true,
                    "pa_getverifycode", new String[] { "telphone" },
                    new String[] { phoneNumber });
            CommonTools.makeLog("AAA", "02验证码="+ result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // 判断是否有返回结果
            if (result != null && !result.equals("")) {
            	// The countdown starts for any non-empty reply, before its JSON is parsed.
            	new TimerLeftThread().start();
                // 解析，获取验证码
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The value is discarded; a missing or non-numeric "error" throws and skips
                    // storing message and verity_code.
                    jsonObject.getInt("error");
                    
                    message = jsonObject.getString("message");
                    if(jsonObject.has("verity_code")){
                    	verity_code = jsonObject.getString("verity_code");
                    	CommonTools.makeLog("AAA", "02_验证码获得是"+verity_code);
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    
                }

            }

        }

    }
    /**
     * 绑定新手机号
     */
    private class BindPhoneTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // old_code is the code typed on LoginPassWordConfirmActivity and passed in the intent;
            // verity_code is the one typed here. The user id comes from CommonTools.getUserID.
            return NetworkUtils.postInfo("app_user.php", true,
                    "bind_phone", new String[] { "user_id", "telphone", "old_code", "verity_code" },
                    new String[] { CommonTools.getUserID(LoginPassWordModifyActivity.this), phoneNumber,
                            getIntent().getStringExtra("verityCode"), edt_sms_authentication.getText().toString().trim() });
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On "0", only the "name" key of login_config changes; the password, id and
                    // type stored at login stay as they were.
                    if (jsonObject.getString("error").equals("0")) {
                        // 新手机号作为登录名保存
                        getSharedPreferences("login_config", MODE_PRIVATE).edit().putString("name", phoneNumber).commit();
                        startActivity(new Intent(LoginPassWordModifyActivity.this, LoginPassWordFinishActivity.class));
                        finish();
                    } else {
                        // Any other error shows the server message and keeps this screen open, so
                        // the user can retry.
                        CommonTools.makeToast(LoginPassWordModifyActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 倒计时线程，在获取验证码后进行调用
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
                    btn_login_modify_again.setClickable(false);
                }
            });
            
            try {
                // Same countdown as in the confirm step: passes from 60 down to 0 re-enable the
                // button, and one extra pass at -1 ends the loop.
                while (flag) {
                    if (timeleft == 0) {
                        flag = !flag;
                    }

                    Thread.sleep(1000);
                    timeleft--;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (timeleft == 0) {
                            	btn_login_modify_again.setText("重新发送");
                            	btn_login_modify_again.setClickable(true);
                            }
                            else if (timeleft > -1)
                            	btn_login_modify_again.setText(timeleft + "s");
                        }
                    });
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
