/*
 * Signs a user in with a name and password and keeps the results in two preference files. onCreate
 * registers the screen with AppManager, binds the views, refills the fields from the "pwd" file
 * when its "state" flag is set, and wires the focus underlines. Tapping login trims both fields,
 * starts RefreshTask and, if the remember box is ticked, saves the entered text to "pwd".
 * RefreshTask posts the credentials in the background and, when "error" is "0", writes the session
 * to "login_config" and closes the screen through AppManager. The register and find-password rows
 * each open their own activity.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private CheckBox checkBox;
    private TextView tv_personal_login_press;
    private TextView tV_register_now;
    private EditText edit_user_name;
    private EditText edit_user_pwd;
    private RelativeLayout layout_register_now;
    private RelativeLayout layout_find_password;
    private ImageView iV_bottom1;
    private ImageView iV_bottom2;

    /**
     * userType and userId come from the login reply before savePreferences stores them; userName
     * and userPassWord hold the trimmed input that the background request reads.
     */
    private String userType;
    private String userName;
    private String userPassWord;
    private String userId;

    private ImageView icon_title_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered with AppManager, which the back arrow and a successful login later call
        // through killActivity for this screen.
        AppManager.getInstance().addActivity(LoginActivity.this);
        initView();
        // Must run after initView, because it writes into the EditText and CheckBox fields that
        // initView looks up; in the other order those fields would still be null.
        setPassword();
        isFoucsEdit();

    }

    // 自动填写记住的账号密码
    private void setPassword() {
        // The fields are filled only when "state" is true. Unticking the box flips "state" but
        // leaves the stored name and password in place, so a later launch after re-ticking brings
        // back the old pair.
        SharedPreferences pwd = getSharedPreferences("pwd",
                Context.MODE_PRIVATE);
        boolean getState = pwd.getBoolean("state", false);
        if (getState) {
            edit_user_name.setText(pwd.getString("userName", ""));
            edit_user_pwd.setText(pwd.getString("password", ""));
            // Checking the box here fires the change listener set in initView, which just writes
            // "state" as true again.
            checkBox.setChecked(true);

        }

    }

    private void initView() {
        tv_personal_login_press = (TextView) findViewById(R.id.tv_personal_login_press);
        tV_register_now = (TextView) findViewById(R.id.tV_register_now);
        layout_register_now = (RelativeLayout) findViewById(R.id.layout_register_now);
        layout_find_password = (RelativeLayout) findViewById(R.id.layout_find_password);
        edit_user_name = (EditText) findViewById(R.id.edit_user_name);
        edit_user_pwd = (EditText) findViewById(R.id.edit_user_pwd);
        iV_bottom1 = (ImageView) findViewById(R.id.iV_bottom1);
        iV_bottom2 = (ImageView) findViewById(R.id.iV_bottom2);
        icon_title_back = (ImageView) findViewById(R.id.iV_login_arrow_back);
        checkBox = (CheckBox) findViewById(R.id.checkBox_login);

        tv_personal_login_press.setOnClickListener(clickListener);
        layout_register_now.setOnClickListener(clickListener);
        layout_find_password.setOnClickListener(clickListener);
        icon_title_back.setOnClickListener(clickListener);
        // Both branches store the new checked value under "state". Only this flag is written here;
        // the name and password are saved on the login click.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // 如果选中记住密码
                    SharedPreferences pwd = getSharedPreferences("pwd",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pwd.edit();
                    editor.putBoolean("state", isChecked);
                    editor.commit();

                } else {
                    SharedPreferences pwd = getSharedPreferences("pwd",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pwd.edit();
                    editor.putBoolean("state", isChecked);
                    editor.commit();

                }

            }
        });

    }


    // 获取输入框焦点，改变底部线条颜色
    private void isFoucsEdit() {
        // Each field swaps only its own underline image: red_bottom while focused and hui_bottom
        // otherwise. Moving from name to password therefore switches iV_bottom1 back and sets
        // iV_bottom2.
        edit_user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    iV_bottom1.setImageResource(R.drawable.red_bottom);
                } else {
                    iV_bottom1.setImageResource(R.drawable.hui_bottom);
                }
            }
        });

        edit_user_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    iV_bottom2.setImageResource(R.drawable.red_bottom);
                } else {
                    iV_bottom2.setImageResource(R.drawable.hui_bottom);
                }
            }
        });

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, CommonTools.isShouldHideInput decides from the focused view and the
        // touch whether to hide the keyboard before normal dispatch. Other actions go to the
        // window first and fall back to onTouchEvent when the window does not consume them.
        boolean flag = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (CommonTools.isShouldHideInput(view, ev)) {
                CommonTools.hideKeyBoard(view, getApplicationContext());
            }
            flag = super.dispatchTouchEvent(ev);
        } else {
            flag = getWindow().superDispatchTouchEvent(ev) ? true
                    : onTouchEvent(ev);
        }
        return flag;
    }

    //点击事件的监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_personal_login_press:

                    // Both values are trimmed, so input made only of spaces counts as empty and
                    // shows the toast instead of sending a request.
                    userName = edit_user_name.getText().toString().trim();
                    userPassWord = edit_user_pwd.getText().toString().trim();
                    //如果用户名密码都不为空
                    if(!userName.equals("") && !userPassWord.equals("")) {
                        // The task reads userName and userPassWord on its background thread, which
                        // is why both are assigned just above, before execute.
                        new RefreshTask().execute();
                        // 验证用户名和密码,通过网络验证
                        if (checkBox.isChecked()) {
                            // 如果选中记住密码
                            SharedPreferences pwd = getSharedPreferences("pwd",
                                    Context.MODE_PRIVATE);
                            // The remembered pair is saved as soon as the request starts, before
                            // any reply. It uses the untrimmed field text, so any leading or
                            // trailing spaces come back in setPassword.
                            SharedPreferences.Editor editor = pwd.edit();
                            editor.putString("userName", edit_user_name
                                    .getText().toString());
                            editor.putString("password", edit_user_pwd.getText()
                                    .toString());
                            editor.commit();

                        }

                    }else{
                        CommonTools.makeToast(LoginActivity.this,"用户名和密码不能为空",Toast.LENGTH_SHORT);
                    }



                    break;
                case R.id.layout_register_now:
                    Intent intent = new Intent(LoginActivity.this,QuickRegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_find_password:
                    Intent intentRetrieve = new Intent(LoginActivity.this,RetrievePasswordActivity.class);
                    // RetrievePasswordActivity receives a label string under the "activityName"
                    // extra.
                    intentRetrieve.putExtra("activityName", "找回密码");
                    startActivity(intentRetrieve);
                    break;
                case R.id.edit_user_pwd:

                    iV_bottom2.setImageResource(R.drawable.red_bottom);
                    iV_bottom1.setImageResource(R.drawable.hui_bottom);
                    break;
                case R.id.iV_login_arrow_back:
                    // The back arrow leaves through AppManager rather than finish, matching the
                    // registration in onCreate.
                    AppManager.getInstance().killActivity(LoginActivity.this);
                    break;

                default:
                    break;
            }
        }
    };

	/**
     * 登录向后台提交数据，判断此次登录是否成功
     */
	private class RefreshTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... param) {

            // Posts action "login" to app_user.php with matching key and value arrays; the raw
            // reply string is handed to onPostExecute on the main thread.
            String loadResult = NetworkUtils.postInfo("app_user.php", true,
                    "login", new String[]{"username", "password"},
                    new String[]{userName, userPassWord});
            CommonTools.makeLog("登录", "登录" + loadResult);
            return loadResult;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {

                // A reply that is not valid JSON, or that lacks "error", throws JSONException,
                // which is only printed, so the user sees no message.
                JSONObject jsonObject = new JSONObject(result);
                String error = jsonObject.getString("error");
                // Only "0" and "1" are handled; any other error value leaves the screen unchanged
                // and shows no toast.
                if (error.equals("0")) {//登录成功
                    // 弹出提示
                    ToastUtil.showToast(getApplicationContext(),
                            jsonObject.getString("message"),
                            Toast.LENGTH_SHORT);
                    userId = jsonObject.getString("user_id");
                    userType = jsonObject.getString("user_type");
                    // Has to follow the two reads above, since savePreferences stores userId and
                    // userType as they are when it is called.
                    savePreferences();

                    AppManager.getInstance().killActivity(LoginActivity.this);

                } else if (error.equals("1")) {
                    //弹出提示，“登录失败”
                    ToastUtil.showToast(getApplicationContext(),
                            jsonObject.getString("message"),
                            Toast.LENGTH_SHORT);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 登录成功保存用户信息
     */
    private void savePreferences() {
        // Writes the session to "login_config": the isLogin flag, the trimmed name and password,
        // and the server's user id and type. LoginPassWordModifyActivity later overwrites "name"
        // in this same file after binding a new phone.
        SharedPreferences preferences = getSharedPreferences("login_config",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isLogin", true);
        editor.putString("name", userName);
        editor.putString("pwd", userPassWord);
        editor.putString("userId", userId);
        editor.putString("userType", userType);
        editor.commit();
    }

}
