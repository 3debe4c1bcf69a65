/*
 * Shows the user's personal page: a login button, collection and history counts, a "guess you
 * like" goods grid, and a red dot for new messages. onCreateView inflates the layout once and
 * caches it. On that first inflation it also registers two broadcast receivers that show or hide
 * the dot. Each onResume reads the "isLogin" flag from the "login_config" preferences. If the user
 * is not logged in it shows the login button; otherwise it runs PersonInfoTask, whose result fills
 * the counts and, through getLikeInfo, the grid. onClick routes each entry to an activity, with
 * several entries sending users who are not logged in to LoginActivity instead.
 */
package com.solvilio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilio.adapter.PersonalInfoAdapter;
import com.solvilio.solvilio.R;
import com.solvilio.receiver.MyJpushReceiver;
import com.solvilio.receiver.PointInvisibleReceiver;
import com.solvilio.ui.FeedbackActivity;
import com.solvilio.ui.HeYiBiActivity;
import com.solvilio.ui.HistoryActivity;
import com.solvilio.ui.LoginActivity;
import com.solvilio.ui.MsgCenterActivity;
import com.solvilio.ui.MyAccountActivity;
import com.solvilio.ui.MyBookActivity;
import com.solvilio.ui.MyCollectionActivity;
import com.solvilio.ui.MyServiceAActivity;
import com.solvilio.ui.PersonalMoreActivity;
import com.solvilio.ui.ProductDetailsActivity;
import com.solvilio.ui.SmallAssistantActivity;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.NewGridview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPersonal extends Fragment implements View.OnClickListener {

	private LinearLayout layoutPersonalMybook;
	private LinearLayout layoutPersonalMyservice;
	private LinearLayout layoutPersonalHeyeMoney;
	private LinearLayout layoutPersonalMyfocus;
	private LinearLayout layoutPersonalCookies;
	private LinearLayout layoutPersonalMyaccount;
	private LinearLayout layoutPersonalHeyeaid;
	private LinearLayout layoutPersonalAdviseback;

	private TextView tvMore;
	private LinearLayout layoutCollection;
	private TextView tvCollectNum, tvHistoryNum;
	private String userID;
	private Button tv_personal_user_login;
	// 猜你喜欢
	private NewGridview gv_mall_person_favourite;
	/**
	 * Shared by reference with personalInfoAdapter, so getLikeInfo must change this list in place
	 * rather than assign a new one, or the grid would keep showing the old list.
	 */
	private List<Map<String, Object>> personalGoodsInfoModels = new ArrayList<Map<String, Object>>();
	private PersonalInfoAdapter personalInfoAdapter;
	private LinearLayout layout_personal_mybook;
	/**
	 * Non-null once onCreateView has inflated the layout the first time; onDestroy uses that as
	 * the sign that both receivers were registered.
	 */
	private View parentView;// 缓存Fragment view
	private RelativeLayout layoutPersonalMessage;
	private ImageView ivPoint;
	private MyJpushReceiver jpushReceiver;
	private PointInvisibleReceiver invisibleReceiver;

	/**
	 * Runs on every resume, so returning from LoginActivity or another screen re-reads the login
	 * flag and fetches the counts again. The "登录/注册" label set here is also what onClick checks
	 * before opening LoginActivity.
	 */
	@Override
	public void onResume() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("login_config", Context.MODE_PRIVATE);
		boolean isLogin = sharedPreferences.getBoolean("isLogin", false);
		if (!isLogin) {
			tv_personal_user_login.setVisibility(View.VISIBLE);
			tv_personal_user_login.setText("登录/注册");
		} else {
			tv_personal_user_login.setVisibility(View.GONE);
			// A new task instance is needed on each call, since an AsyncTask can be executed only
			// once.
			new PersonInfoTask().execute();

		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, and adding the cached view to the new container while
		// it is still attached to the old one would throw IllegalStateException. So it is detached
		// first, and the existing receivers and listeners are kept.
		if (parentView != null) {
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		} else {
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			parentView = inflater.inflate(R.layout.fragment_personal,
					container, false);

			jpushReceiver = new MyJpushReceiver();
			// Must run before the preference check and receiver callbacks below, because they use
			// ivPoint, which initView finds.
			initView();
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("invisible", Context.MODE_PRIVATE);
			// The dot is forced visible only when the stored flag is true; with the default false
			// it keeps the visibility set in the layout.
			boolean isVisible = sharedPreferences.getBoolean("isVisible", false);
			if (isVisible) {
				ivPoint.setVisibility(View.VISIBLE);
			}
			// The callback changes the dot only from GONE to VISIBLE, so an INVISIBLE dot is left
			// as it is.
			jpushReceiver.setOnPoint(new MyJpushReceiver.OnsetPoint() {

				@Override
				public void setPointVisible() {
					if (ivPoint.getVisibility() == View.GONE) {
						ivPoint.setVisibility(View.VISIBLE);
					}

				}
			});
			// 注册MyJPushReceiver和PointInvisibleReceiver
			getActivity().registerReceiver(jpushReceiver,
					new IntentFilter("cn.jpush.android.intent.NOTIFICATION"));
			// Counterpart to the push receiver: a "com.solvilio.msg" broadcast hides the dot, but
			// only when it is currently VISIBLE.
			invisibleReceiver = new PointInvisibleReceiver();
			invisibleReceiver.setOnPoint(new PointInvisibleReceiver.OnsetPointInvisible() {

				@Override
				public void setPointInVisible() {
					if (ivPoint.getVisibility() == View.VISIBLE) {
						ivPoint.setVisibility(View.GONE);
					}
				}
			});
			getActivity().registerReceiver(invisibleReceiver,
					new IntentFilter("com.solvilio.msg"));

			// Needs the views found by initView, so it must come after that call.
			bindListener();
		}
		return parentView;

	}

	@Override
	public void onDestroy() {
		// The receivers were registered with the first view, so there are none without it.
		if (parentView != null) {
			getActivity().unregisterReceiver(jpushReceiver);
			getActivity().unregisterReceiver(invisibleReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Looks up every view once, against the cached parentView, and connects the grid to the
	 * adapter over the shared list.
	 */
	private void initView() {
		tv_personal_user_login = (Button) parentView
				.findViewById(R.id.tv_personal_user_login);
		tv_personal_user_login.setOnClickListener(this);

		layoutPersonalMybook = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_mybook);
		layoutPersonalMyservice = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_myservice);
		layoutPersonalHeyeMoney = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_heyemoney);
		layoutPersonalMyfocus = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_myfocus);
		layoutPersonalCookies = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_cookies);
		layoutPersonalMyaccount = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_myaccount);
		layoutPersonalMessage = (RelativeLayout) parentView
				.findViewById(R.id.layout_personal_message);
		layoutPersonalHeyeaid = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_heyeaid);
		layoutPersonalAdviseback = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_adviseback);
		tvMore = (TextView) parentView.findViewById(R.id.tv_personal_more);
		// Same id as layoutPersonalMyfocus, so both fields refer to one view and its clicks reach
		// the layout_personal_myfocus case in onClick.
		layoutCollection = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_myfocus);
		tvCollectNum = (TextView) parentView
				.findViewById(R.id.tv_personal_collection_number);
		tvHistoryNum = (TextView) parentView
				.findViewById(R.id.tv_personal_histroy_number);
		gv_mall_person_favourite = (NewGridview) parentView
				.findViewById(R.id.gv_mall_person_favourite);
		// GridView spacing is given in pixels, so 10 is not scaled for screen density.
		gv_mall_person_favourite.setHorizontalSpacing(10);
		gv_mall_person_favourite.setVerticalSpacing(10);
		personalInfoAdapter = new PersonalInfoAdapter(personalGoodsInfoModels,
				getActivity());
		gv_mall_person_favourite.setAdapter(personalInfoAdapter);
		layout_personal_mybook = (LinearLayout) parentView
				.findViewById(R.id.layout_personal_mybook);
		// The booking row is made focusable in touch mode so that it can take the initial focus.
		layout_personal_mybook.setFocusableInTouchMode(true);
		layout_personal_mybook.setFocusable(true);
		layout_personal_mybook.requestFocus();

		ivPoint = (ImageView) parentView.findViewById(R.id.iv_remain_point);
	}

	private void bindListener() {
		layoutPersonalMybook.setOnClickListener(this);
		layoutPersonalMyservice.setOnClickListener(this);
		layoutPersonalHeyeMoney.setOnClickListener(this);
		layoutPersonalMyfocus.setOnClickListener(this);
		layoutPersonalCookies.setOnClickListener(this);
		layoutPersonalMyaccount.setOnClickListener(this);
		layoutPersonalMessage.setOnClickListener(this);
		layoutPersonalHeyeaid.setOnClickListener(this);
		layoutPersonalAdviseback.setOnClickListener(this);
		/* 更多设置 */
		tvMore.setOnClickListener(this);
		layoutCollection.setOnClickListener(this);
		// position indexes straight into personalGoodsInfoModels, which getLikeInfo keeps in step
		// with the adapter. Each row must carry a non-null "goods_id", or toString() throws.
		gv_mall_person_favourite
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(getActivity(),
								ProductDetailsActivity.class);
						intent.putExtra("goods_id", personalGoodsInfoModels
								.get(position).get("goods_id").toString());
						startActivity(intent);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; every view given this listener in initView and bindListener has a
		// case here.
		switch (v.getId()) {
		case R.id.tv_personal_more:// 设置
			Intent moreIntent = new Intent(getActivity(),
					PersonalMoreActivity.class);
			startActivity(moreIntent);
			break;
		case R.id.tv_personal_user_login:
			// When logged in, onResume hides the button, so in practice this branch only fires
			// while it shows the logged-out label.
			if (tv_personal_user_login.getText().toString()
					.equals("登录/注册")) {
				Intent myLoginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(myLoginIntent);
			}

			break;
		case R.id.layout_personal_mybook:// 我的预约
			// Login is checked again at click time through CommonTools rather than taken from
			// onResume. A user who is not logged in is sent to LoginActivity instead of the
			// target; the same pattern repeats in each gated case below.
			boolean isLoginMyBook = CommonTools.getIsLogin(getActivity());
			if (!isLoginMyBook) {
				Intent myLoginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(myLoginIntent);
			} else {
				Intent myBookIntent = new Intent(getActivity(),
						MyBookActivity.class);
				startActivity(myBookIntent);
			}
			break;
		case R.id.layout_personal_myservice:// 我的服务
			boolean isLoginMyService = CommonTools.getIsLogin(getActivity());
			if (!isLoginMyService) {
				Intent myLoginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(myLoginIntent);
			} else {
				Intent myServiceAIntent = new Intent(getActivity(),
						MyServiceAActivity.class);
				startActivity(myServiceAIntent);
			}
			break;
		case R.id.layout_personal_heyemoney:// 合意币
			boolean isLoginMyHeYiMoney = CommonTools.getIsLogin(getActivity());
			if (!isLoginMyHeYiMoney) {
				Intent myLoginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(myLoginIntent);
			} else {
				Intent myHeYiBiIntent = new Intent(getActivity(),
						HeYiBiActivity.class);
				startActivity(myHeYiBiIntent);
			}
			break;
		case R.id.layout_personal_myfocus:
			boolean isLoginShouCang = CommonTools.getIsLogin(getActivity());
			if (!isLoginShouCang) {
				Intent myLoginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(myLoginIntent);
			} else {
				Intent collectIntent = new Intent(getActivity(),
						MyCollectionActivity.class);
				startActivity(collectIntent);
			}
			break;
		case R.id.layout_personal_cookies:
			boolean isLoginHistory = CommonTools.getIsLogin(getActivity());
			if (!isLoginHistory) {
				Intent myLoginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(myLoginIntent);
			} else {
				Intent historyIntent = new Intent(getActivity(),
						HistoryActivity.class);
				startActivity(historyIntent);
			}
			break;
		case R.id.layout_personal_myaccount:
			boolean isLoginMyAccount = CommonTools.getIsLogin(getActivity());
			if (!isLoginMyAccount) {
				Intent myLoginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(myLoginIntent);
			} else {
				Intent myAccountIntent = new Intent(getActivity(),
						MyAccountActivity.class);
				startActivity(myAccountIntent);
			}
			break;
		// The message centre, the assistant and the settings entry open without a login check.
		case R.id.layout_personal_message:// 消息中心

			Intent msgCenterIntent = new Intent(getActivity(),
					MsgCenterActivity.class);
			startActivity(msgCenterIntent);
			break;
		case R.id.layout_personal_heyeaid:
			Intent smallIntent = new Intent(getActivity(),
					SmallAssistantActivity.class);
			startActivity(smallIntent);
			break;
		case R.id.layout_personal_adviseback:
			boolean isLoginAdviseBack = CommonTools.getIsLogin(getActivity());
			if (!isLoginAdviseBack) {
				Intent myLoginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(myLoginIntent);
			} else {
				Intent adviseIntent = new Intent(getActivity(),
						FeedbackActivity.class);
				startActivity(adviseIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the personal summary off the main thread and applies it on the main thread in
	 * onPostExecute, where touching views is allowed.
	 */
	private class PersonInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Posts the action "my_per" with the current user id to "app_user.php" and returns the
			// raw response text.
			return NetworkUtils.postInfo("app_user.php", true,
					"my_per", new String[] { "user_id" },
					new String[] { CommonTools.getUserID(getActivity()) });
		}

		@Override
		protected void onPostExecute(String result) {
			// When there is no response text, the counts and grid keep whatever they showed
			// before.
			if (result == null) {
				return;
			}
			// Expects an object with "collect", "history" and a "like" array. A missing key throws
			// JSONException and aborts the rest. For example, if "like" is absent, neither count
			// is updated, because the setText calls come after getLikeInfo.
			try {
				JSONObject object = new JSONObject(result);
				String collect = object.getString("collect");
				String history = object.getString("history");
				JSONArray array = object.getJSONArray("like");
				// The array is turned back into text because JSONHelper parses from a JSON string.
				getLikeInfo(array.toString());

				tvCollectNum.setText(collect);
				tvHistoryNum.setText(history);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 载入猜你喜欢商品并刷新列表
	 * 
	 * @param json
	 */
	private void getLikeInfo(String json) {

		// Clears first so repeated resumes replace the rows instead of appending duplicates. Only
		// the five listed keys are requested for each row, and the adapter is notified once after
		// the whole swap.
		personalGoodsInfoModels.clear();
		personalGoodsInfoModels.addAll(JSONHelper.jsonArraytoList(json,
				new String[] { "goods_id", "goods_name", "goods_img",
						"goods_title", "shop_price" }));
		personalInfoAdapter.notifyDataSetChanged();
	}

}
