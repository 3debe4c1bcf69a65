/*
 * Hosts the app's four bottom tabs in a fragment tab host driven by a radio group, and keeps a
 * cart-count badge and an unread-dot image in step with login state, the server and two
 * broadcasts. onCreate builds the tabs, registers both receivers and restores the dot from
 * preferences. onDestroy unregisters the receivers and saves the dot. The badge text comes from
 * LoadCartNumber, which starts on each onResume and whenever inLoadNumber() is called, and its
 * last result in number decides whether tab switches show the badge. Back presses return to the
 * home tab first, and two presses there are needed to leave.
 */
package com.solvilio.ui;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.view3.InLoadNumber;
import com.solvilio.fragment.FragmentBestSeller;
import com.solvilio.fragment.FragmentCart;
import com.solvilio.fragment.FragmentHome;
import com.solvilio.fragment.FragmentPersonal;
import com.solvilio.solvilio.R;
import com.solvilio.receiver.MyJpushReceiver;
import com.solvilio.receiver.PointInvisibleReceiver;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;

public class MainActivity extends FragmentActivity implements InLoadNumber{

	private FragmentTabHost mTabHost;
	private RadioGroup mTabRg;
	private RadioButton rb_main_home, rb_main_Cart;
	private TextView iv_mall_cart_number;
	/**
	 * Last cart count returned by the server, as text. It starts at "0", so the badge stays hidden
	 * until a load succeeds.
	 */
	private String number = "0";

	/**
	 * The array index is the tab index: the tab tags "0" to "3" and the setCurrentTab calls in the
	 * radio listener both rely on this order.
	 */
	private final Class fragments[] = {FragmentHome.class, FragmentBestSeller.class, FragmentCart.class, FragmentPersonal.class};

	private MyJpushReceiver jpushReceiver;
	private PointInvisibleReceiver invisibleReceiver;
	private ImageView ivPoint;
	/**
	 * Set by the first back press on the home tab; once it is true, the next back press there goes
	 * to the default handling.
	 */
	private boolean isExit = false;
	/**
	 * Index of the tab last chosen through the radio group, read by onBackPressed to decide
	 * between leaving and going to the home tab.
	 */
	private int currentRecord = 0;

	private InLoadNumber inLoadNumber;

	/**
	 * Screen width, filled by getWindowSize and used only to place the badge.
	 */
	private int winW;
	
	public InLoadNumber getInLoadNumber() {
        return inLoadNumber;
    }
 
    public void setInLoadNumber(InLoadNumber inLoadNumber) {
        this.inLoadNumber = inLoadNumber;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A true "isVisible" flag saved by onDestroy makes the dot reappear on the next start; the
		// default false keeps it hidden.
		SharedPreferences pointInvisible = getSharedPreferences("invisible", MODE_PRIVATE);
		boolean pointVisible = pointInvisible.getBoolean("isVisible", false);
		jpushReceiver = new MyJpushReceiver();
		// initView must run first, because the receiver callbacks and the restore step below all
		// touch ivPoint.
		initView();

		// 动态注册广播接收
		jpushReceiver.setOnPoint(new MyJpushReceiver.OnsetPoint() {
			@Override
			public void setPointVisible() {
				// Called by the receiver when the registered notification action arrives; acting
				// only from GONE leaves an already visible dot untouched.
				if(ivPoint.getVisibility() == View.GONE){
					ivPoint.setVisibility(View.VISIBLE);
				}
			}
		});
		// Paired with unregisterReceiver in onDestroy, so both receivers live exactly as long as
		// this activity.
		registerReceiver(jpushReceiver, new IntentFilter("cn.jpush.android.intent.NOTIFICATION"));
		invisibleReceiver = new PointInvisibleReceiver();
		invisibleReceiver.setOnPoint(new PointInvisibleReceiver.OnsetPointInvisible() {
			@Override
			public void setPointInVisible() {
				if(ivPoint.getVisibility() == View.VISIBLE){
					ivPoint.setVisibility(View.GONE);
				}
			}
		});
		// Hides the dot when a broadcast with this app action arrives, the counterpart of the
		// notification receiver above.
		registerReceiver(invisibleReceiver, new IntentFilter("com.solvilio.msg"));
		if(pointVisible){
			ivPoint.setVisibility(View.VISIBLE);
		}
		CommonTools.makeLog("Oncreate", "M===create==");
		// Runs after initView, so iv_mall_cart_number is already bound when its margin is set.
		setPosition();
	}
	
	@Override
	protected void onRestart() {
	    super.onRestart();
	}

	// 初始化
	private void initView() {
		rb_main_home = (RadioButton) findViewById(R.id.rb_main_home);
		rb_main_Cart = (RadioButton) findViewById(R.id.rb_main_cart);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		ivPoint = (ImageView) findViewById(R.id.iv_remain_point);
		iv_mall_cart_number = (TextView) findViewById(R.id.iv_mall_cart_number);

		// setup must come before addTab; realtabcontent is the container the tab host puts each
		// tab's fragment into.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		for (int i = 0; i < fragments.length; i++) {
			// The tag and the indicator are both the index as text, which is how setCurrentTab's
			// index lines up with the fragments array.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
			mTabHost.addTab(tabSpec, fragments[i], null);
		}

		mTabRg = (RadioGroup) findViewById(R.id.rg_main);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case picks its tab and records it. When the login check fails, the badge is
				// hidden and the method returns at once, skipping the count check at the end.
				switch (checkedId) {
				case R.id.rb_main_home:
					mTabHost.setCurrentTab(0);
					currentRecord = 0;
					if (!CommonTools.getIsLogin(MainActivity.this.getApplicationContext())) {
						iv_mall_cart_number.setVisibility(View.INVISIBLE);
						return;
					} else {
						iv_mall_cart_number.setVisibility(View.VISIBLE);
					}
					break;

				case R.id.rb_main_best_seller:
					mTabHost.setCurrentTab(1);
					currentRecord = 1;
					if (!CommonTools.getIsLogin(MainActivity.this.getApplicationContext())) {
						iv_mall_cart_number.setVisibility(View.INVISIBLE);
						return;
					} else {
						iv_mall_cart_number.setVisibility(View.VISIBLE);
					}
					break;
				
				case R.id.rb_main_cart:
					mTabHost.setCurrentTab(2);
					currentRecord = 2;
					if (!CommonTools.getIsLogin(MainActivity.this.getApplicationContext())) {
						iv_mall_cart_number.setVisibility(View.INVISIBLE);
						return;
					} else {
						// On the cart tab the badge is set invisible in both branches, so it is
						// not shown while the cart itself is open.
						iv_mall_cart_number.setVisibility(View.INVISIBLE);
					}
					break;

				case R.id.rb_main_personal:
					SharedPreferences loginConfig = MainActivity.this.getSharedPreferences("login_config", MODE_PRIVATE);
					boolean isLogin = loginConfig.getBoolean("isLogin", false);
					mTabHost.setCurrentTab(3);
					currentRecord = 3;
					if (!CommonTools.getIsLogin(MainActivity.this.getApplicationContext())) {
						iv_mall_cart_number.setVisibility(View.INVISIBLE);
						return;
					} else {
						iv_mall_cart_number.setVisibility(View.VISIBLE);
					}
					break;
				}

				// Reached only when logged in. A count of "0", including the initial value before
				// any load, hides the badge the case just showed. Example: number "3" on the home
				// tab keeps it visible, while "0" hides it.
				if (number.equals("0")) {
					iv_mall_cart_number.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Opens on the home tab, matching currentRecord's starting value of 0.
		mTabHost.setCurrentTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When logged out there is no badge and no request; when logged in, a fresh count load
		// starts each time the activity comes to the front.
		if (!CommonTools.getIsLogin(MainActivity.this.getApplicationContext())) {
			iv_mall_cart_number.setVisibility(View.INVISIBLE);
		} else {
			if(CommonTools.getIsLogin(MainActivity.this.getApplicationContext())){
				new LoadCartNumber().execute();
			}
			CommonTools.makeLog("onResume", "M===onResume==");
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 动态取消注册广播
		unregisterReceiver(jpushReceiver);
		unregisterReceiver(invisibleReceiver);
		// Only the visible case is written, as true, for onCreate to read on the next start.
		if(ivPoint.getVisibility() == View.VISIBLE){
			SharedPreferences pointInvisible = getSharedPreferences("invisible", MODE_PRIVATE);
			SharedPreferences.Editor editor = pointInvisible.edit();
			editor.putBoolean("isVisible", true);
			editor.commit();
		}
	}

	private void savePreferences() {
		SharedPreferences loginConfig = MainActivity.this.getSharedPreferences("login_config", MODE_PRIVATE);
		SharedPreferences.Editor editor = loginConfig.edit();
		editor.putBoolean("isLogin", false);
		editor.commit();
	}

	// 连按两次退出
	@Override
	public void onBackPressed() {
		// Away from home, checking the home button fires the radio listener, which switches to tab
		// 0 and sets currentRecord to 0, so the next press takes the home path.
		if (currentRecord == 0) {
			if (!isExit) {
				ToastUtil.showToast(this, "再按一次返回键退出", Toast.LENGTH_SHORT);
				isExit = true;
			} else {
				super.onBackPressed();
			}
		} else {
			rb_main_home.setChecked(true);
		}
	}
	
	@Override
	public void inLoadNumber(){
		// InLoadNumber entry point that other screens use to ask for a fresh badge count; it does
		// nothing when not logged in.
		if(CommonTools.getIsLogin(MainActivity.this.getApplicationContext())){
			new LoadCartNumber().execute();
		}
	}
	
	private class LoadCartNumber extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			// Runs off the main thread; the raw response body is the count text, which is shown as
			// it is.
			return NetworkUtils.postInfo("app_index.php", true, "cart_count",
					new String[] { "user_id" }, new String[] { CommonTools.getUserID(MainActivity.this.getApplicationContext()) });
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed request keeps the last count and badge.
			if (result == null) {
				return;
			}
			// Stored before the view is updated, so later tab switches judge the badge by this
			// value.
			number = result;
			if (result.equals("0")) {
				iv_mall_cart_number.setVisibility(View.INVISIBLE);
				iv_mall_cart_number.setText(result);
			} else {
				iv_mall_cart_number.setVisibility(View.VISIBLE);
				iv_mall_cart_number.setText(result);
			}
		}
	}
	
	private void getWindowSize(){
		winW = CommonTools.getScreenWidth(this);
	}

	private void setPosition(){
		getWindowSize();
		RelativeLayout.LayoutParams iv_mall_cart_number_params = (RelativeLayout.LayoutParams) iv_mall_cart_number.getLayoutParams();
		// Example: with a screen 1080 pixels wide, 1080 / 3.4 = 317.6, which the cast truncates to
		// a right margin of 317. The params object is changed in place rather than set on the view
		// again.
		iv_mall_cart_number_params.rightMargin = (int) (winW / 3.4);
	}
}
