/*
 * Asks the server to send a verification code to the signed-in user's phone, then passes the code
 * the user types on to the next step. The resend button checks the network, shows the phone in the
 * hint text and starts ValidationTask. Its reply starts TimerLeftThread, which locks the button
 * and counts down on the main thread through handler, and it also stores message and any
 * verity_code. The next button forwards the typed code as the "verityCode" extra to
 * LoginPassWordModifyActivity, but only once a verity_code has arrived.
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

public class LoginPassWordConfirmActivity extends Activity implements View.OnClickListener{
	private EditText edt_message_authentication;
	private Button btn_login_confirm_again;
	private Button btn_login_confirm_next;
	private TextView tv_login_pass_word_confirm;
	private ImageView fix_accunt_back;
	//验证码
	private String verity_code;
	/**
	 * The last server message from ValidationTask, shown by the next button.
	 */
	private String message;

	/**
	 * Created on the main thread as a field initializer, so runnables that TimerLeftThread posts
	 * here run on the UI thread, where the button may be changed.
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
		setContentView(R.layout.activity_login_pass_word_confirm);
		initView();
	}
	
	private void initView() {
		edt_message_authentication = (EditText) findViewById(R.id.edt_message_authentication);
		btn_login_confirm_again = (Button) findViewById(R.id.btn_login_confirm_again);
		btn_login_confirm_next = (Button) findViewById(R.id.btn_login_confirm_next);
		tv_login_pass_word_confirm = (TextView) findViewById(R.id.tv_login_pass_word_confirm);
		fix_accunt_back = (ImageView) findViewById(R.id.fix_accunt_back);
		hinClick();
		
	}

	private void hinClick() {
		edt_message_authentication.setOnClickListener(this);
		btn_login_confirm_again.setOnClickListener(this);
		btn_login_confirm_next.setOnClickListener(this);
		fix_accunt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fix_accunt_back:
				AppManager.getInstance().killActivity(LoginPassWordConfirmActivity.this);
				break;
			case R.id.btn_login_confirm_again:
				if(!NetworkUtils.isNetworkAvailable(this)){
					CommonTools.makeToast(LoginPassWordConfirmActivity.this, "网络不可用", Toast.LENGTH_SHORT);
		            return;
		        }
				// Shows the target phone before the request starts, so the hint appears even if
				// the reply is empty.
				setPhoneTextVisible();
				new ValidationTask().execute();
				
				break;
			case R.id.btn_login_confirm_next:
				String verityCode = edt_message_authentication.getText().toString().trim();
				// The code is only checked for being non-empty. Whether it matches is left to the
				// bind_phone request in LoginPassWordModifyActivity, which sends it as old_code.
				if(edt_message_authentication.getText().toString().trim().equals("")){
					CommonTools.makeLog("AAA", "信息不完整");
    				CommonTools.makeToast(LoginPassWordConfirmActivity.this, "信息不完整", Toast.LENGTH_SHORT);
    			}else{
    				//如果已获取验证码，则带着输入的验证码跳转到绑定新手机号的页面（由服务器核对），否则提醒
    				if(verity_code != null){
    					Intent intent =new Intent(LoginPassWordConfirmActivity.this,LoginPassWordModifyActivity.class);
    					intent.putExtra("verityCode", verityCode);
    					startActivity(intent);
    					// finish removes this step from the back stack, so backing out of the next
    					// screen does not return here.
    					finish();
    				}else{
    					CommonTools.makeLog("AAA", "请先获取验证码");
        				CommonTools.makeToast(LoginPassWordConfirmActivity.this, "请先获取验证码", Toast.LENGTH_SHORT);
    				}
    				
    				// Runs after both branches, so the latest server message is shown even when
    				// the user is told to request a code first.
    				CommonTools.makeLog("AAA", message);
    				CommonTools.makeToast(LoginPassWordConfirmActivity.this, message, Toast.LENGTH_SHORT);
    				
    			}
				
				break;

			default:
				break;
		}
	}
	
	private void setPhoneTextVisible() {
		String temp = getResources()
                .getString(R.string.login_pass_word_confirm);
		// The resource string is a format pattern; the phone from CommonTools.getUserPhone fills
		// its placeholder.
		tv_login_pass_word_confirm.setText(String.format(temp, CommonTools
				.getUserPhone(LoginPassWordConfirmActivity.this)));
		tv_login_pass_word_confirm.setVisibility(View.VISIBLE);
	}
	
	/**
     * 获取验证码
     */
    private class ValidationTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result = NetworkUtils.postInfo("app_user.php", true,
                    "pa_getverifycode", new String[] { "telphone" },
                    new String[] { CommonTools.getUserPhone(LoginPassWordConfirmActivity.this) });
            CommonTools.makeLog("AAA", "验证码="+ result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // 判断是否有返回结果
            if (result != null && !result.equals("")) {
            	// An empty or null reply starts no countdown, so the button stays clickable for
            	// another try.
            	new TimerLeftThread().start();
                // 解析，获取验证码
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The returned value is unused. getInt still throws when "error" is missing or
                    // not a number, and that skips reading message and verity_code.
                    jsonObject.getInt("error");
                    
                    message = jsonObject.getString("message");
                    if(jsonObject.has("verity_code")){
                    	verity_code = jsonObject.getString("verity_code");
                    	CommonTools.makeLog("AAA", "验证码获得是"+verity_code);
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
        /**
         * Shared with the posted runnables, which read timeleft when they run, not when they are
         * posted.
         */
        int timeleft = 60;
        boolean flag = true;
        

        @Override
        public void run() {

            super.run();
            // 在主线程上改按钮
            handler.post(new Runnable() {
                @Override
                public void run() {
                    btn_login_confirm_again.setClickable(false);
                }
            });
            
            try {
                // Trace from 60: each pass sleeps one second, decrements and posts a label, from
                // 59s down to 1s. At 0 the runnable restores the resend label and clickability.
                // The next pass sees 0, clears flag, sleeps once more and drops timeleft to -1,
                // whose runnable changes nothing, so the loop ends after about 61 seconds.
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
                            	btn_login_confirm_again.setText("重新发送");
                            	btn_login_confirm_again.setClickable(true);
                            }
                            else if (timeleft > -1)
                            	btn_login_confirm_again.setText(timeleft + "s");
                        }
                    });
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
