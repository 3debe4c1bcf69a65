/*
 * Shows one product's details screen and its buy, cart and favorite actions. onCreate reads the
 * goods id from the launching intent and builds the views; when an id is present it shows a
 * progress dialog and starts two background requests, one for the favorite state and one for the
 * full product record. RefreshTask's result fills the image banner, texts, property rows and
 * comments, stores basic goods data in goodsMap, parses selectable spec groups into list and
 * label, and sets isClick. After that, add-to-cart and buy open a PopSelectType chooser built from
 * those shared structures. CollectTask switches the favorite state and updates the star icon and
 * label.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solvilio.adapter.HomeBannerAdapter;
import com.solvilio.adapter.ProductCommentsAdapter;
import com.solvilio.adapter.ProductImgListAdapter;
import com.solvilio.adapter.ProductParamsAdapter;
import com.solvilio.entity.MallGoods;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;
import com.solvilio.view.AutoScrollViewPager;
import com.solvilio.view.NewListView;
import com.solvilio.view.PopSelectType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener both for its own header and bottom buttons and for the two
 * entries of the popup menu, dispatching on the view id.
 */
public class ProductDetailsActivity extends Activity implements
		View.OnClickListener {
	private ImageView ivBack, ivCart, ivMore;
	private TextView tvCollect, tvAddCart, tv_goods_number, tv_goods_number1;
	private Button btnBuyNow;

	/**
	 * Created by the first showPopWindow call and reused afterwards; the popup-entry cases in
	 * onClick act only once it exists.
	 */
	private PopupWindow window;
	private TextView tvHome, tvMessage;
	private PullToRefreshScrollView scrollView;
	private NewListView paramListView, commentListView,
			lv_product_details_img;
	private TextView tvMoreComment;
	private AutoScrollViewPager iv_product_show;

	private TextView tv_product_details_name;

	private TextView tv_product_details_produce;
	private TextView tv_product_details_price;
	private TextView tv_product_details_num;

	private String good_id;

	private LinearLayout layout_product_details;

	/**
	 * Stays false until RefreshTask receives a non-empty response; add and buy open the chooser
	 * only when it is true, so taps before loading finishes do nothing.
	 */
	private boolean isClick; // 点击可用 true 连接成功可用

	private ProductImgListAdapter productImgListAdapter;

	// 属性
	private List<String> properties_list = new ArrayList<String>();

	/**
	 * One inner list per spec group with attr_type "1", each entry a map of label, price and id;
	 * getArrayParam appends a group's name to label just before its entries here.
	 */
	private List<List<Map<String, Object>>> list;
	/**
	 * Gallery thumbnail addresses, built in RefreshTask.onPostExecute; the banner's page listener
	 * reads its size for the counter.
	 */
	List<String> list_String;
	private PopSelectType selectType;
	/**
	 * Filled after a successful load with goods_id, goods_img, shop_price and goods_name, then
	 * handed to PopSelectType together with list and label.
	 */
	private Map<String, Object> goodsMap;

	/**
	 * Stays null when the response has no spec entries, because getArrayParam returns before
	 * creating it.
	 */
	private List<Map<String, Object>> label;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		// Registering with AppManager pairs with the killActivity calls used by the back and cart
		// buttons.
		AppManager.getInstance().addActivity(this);
		
		// Can be null when the intent carries no goods_id; then no request is sent and no product
		// data is shown.
		good_id = getIntent().getStringExtra("goods_id");
		goodsMap = new HashMap<String, Object>();
		list = new ArrayList<List<Map<String, Object>>>();
		// initView must run first, because bindListener, setPullScrollView and the tasks all use
		// the views it looks up.
		initView();
		bindListener();
		setPullScrollView();
		if (good_id != null)
			loadData();
	}

	/**
	 * 加载网络数据
	 */
	private void loadData() {
		// The dialog is cancelled only at the end of RefreshTask.onPostExecute; DecideCollectTask
		// does not touch it.
		DialogUtil.showDialog(this);
		// The two tasks run independently and update different views, so the order in which their
		// results arrive does not matter.
		new DecideCollectTask().execute();
		new RefreshTask().execute();
	}

	private void initView() {
		layout_product_details = (LinearLayout) findViewById(R.id.layout_product_details);
		lv_product_details_img = (NewListView) findViewById(R.id.lv_product_details_img);

		tv_goods_number = (TextView) findViewById(R.id.tv_goods_number);
		tv_goods_number1 = (TextView) findViewById(R.id.tv_goods_number1);
		ivBack = (ImageView) findViewById(R.id.iv_product_details_back);
		ivCart = (ImageView) findViewById(R.id.iv_product_details_cart);
		ivMore = (ImageView) findViewById(R.id.iv_product_details_more);
		tvCollect = (TextView) findViewById(R.id.tv_product_details_collect);
		btnBuyNow = (Button) findViewById(R.id.btn_product_details_buy);
		// bindListener later calls setOnClickListener, which makes the button clickable again, so
		// taps are gated by isClick in onClick.
		btnBuyNow.setClickable(false);
		tvAddCart = (TextView) findViewById(R.id.tv_product_details_add);

		iv_product_show = (AutoScrollViewPager) findViewById(R.id.iv_product_show);
		iv_product_show.setFocusableInTouchMode(true);
		iv_product_show.setFocusable(true);
		iv_product_show.requestFocus();
		iv_product_show
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

						// position is zero-based, so the first page shows "1/" with the total in
						// the second view; the adapter is attached only after list_String is
						// built, so this runs with the list set.
						tv_goods_number.setText(position + 1 + "/");
						tv_goods_number1.setText(list_String.size() + "");
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		// Must follow the lookup of iv_product_show, whose layout params it changes.
		setHeightPagerBanner();

		tv_product_details_name = (TextView) findViewById(R.id.tv_product_details_name);
		tv_product_details_produce = (TextView) findViewById(R.id.tv_product_details_produce);
		tv_product_details_price = (TextView) findViewById(R.id.tv_product_details_price);
		tv_product_details_num = (TextView) findViewById(R.id.tv_product_details_num);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollView_product_details);
		paramListView = (NewListView) findViewById(R.id.lv_product_details_param);
		commentListView = (NewListView) findViewById(R.id.lv_product_details_comments);
		tvMoreComment = (TextView) findViewById(R.id.tv_product_details_comments_more);
	}

	private void bindListener() {
		ivBack.setOnClickListener(this);
		ivCart.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		tvCollect.setOnClickListener(this);
		btnBuyNow.setOnClickListener(this);
		tvAddCart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The flag is read on every click, so a login completed in LoginActivity takes effect when
		// the user comes back, without recreating this screen.
		SharedPreferences sp = getSharedPreferences("login_config", Context.MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("isLogin", false);
		
		switch (v.getId()) {
		case R.id.iv_product_details_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.iv_product_details_more:
			showPopWindow(v);
			break;
		case R.id.tv_product_details_collect:
			if (!isLogin) {// 如果没有登录 则跳转到登陆界面
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			} else {
				new CollectTask().execute();
			}
			break;
		case R.id.tv_product_details_add:
			if (!isLogin) {// 如果没有登录 则跳转到登陆界面
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			} else {
				if (isClick) {
					// The fourth argument is 1 for add-to-cart and 0 for buy now below;
					// PopSelectType decides what each value does.
					selectType = new PopSelectType(this, list, goodsMap, 1,label);
					selectType
							.showAtLocation(LayoutInflater.from(this).inflate(
									R.layout.activity_product_details, null),
									Gravity.BOTTOM, 0, 0);
					// 设置背景颜色变暗
					WindowManager.LayoutParams lParams = getWindow()
							.getAttributes();
					// The window is dimmed to 20% alpha while the chooser is open; the dismiss
					// listener restores 1f, so any way of closing the chooser undoes the dimming.
					lParams.alpha = 0.2f;
					getWindow().setAttributes(lParams);
					// 添加pop窗口关闭事件
					selectType.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
				}
			}

			break;
		case R.id.btn_product_details_buy:

			if (!isLogin) {// 如果没有登录 则跳转到登陆界面
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			} else {
				if (isClick) {
					selectType = new PopSelectType(this, list, goodsMap, 0,label);
					selectType
							.showAtLocation(LayoutInflater.from(this).inflate(
									R.layout.activity_product_details, null),
									Gravity.BOTTOM, 0, 0);
					// 设置背景颜色变暗
					WindowManager.LayoutParams lParams = getWindow()
							.getAttributes();
					lParams.alpha = 0.2f;
					getWindow().setAttributes(lParams);
					// 添加pop窗口关闭事件
					selectType.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
				}
			}
			break;
		case R.id.iv_product_details_cart:
			// This screen is closed before the cart screen is started.
			AppManager.getInstance().killActivity(this);
			Intent intentProduct = new Intent(this, MallCartActivity.class);
			startActivity(intentProduct);
			break;
		// These two ids belong to the popup's content view, whose entries register this activity
		// as listener in showPopWindow.
		case R.id.tv_pop_product_home:
			if (window != null) {
				window.dismiss();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_pop_product_message:
			if (window != null) {
				window.dismiss();
				Intent intent = new Intent(this, MsgCenterActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public void showPopWindow(View view) {
		// The first call inflates and configures the popup; later calls only show the same
		// instance again below the tapped view.
		if (window == null) {
			window = new PopupWindow(this);
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.pop_product_more, null);
			tvHome = (TextView) contentView
					.findViewById(R.id.tv_pop_product_home);
			tvMessage = (TextView) contentView
					.findViewById(R.id.tv_pop_product_message);
			window.setContentView(contentView);
			window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable plus outside-touchable lets a tap elsewhere close the popup.
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			window.setBackgroundDrawable(new ColorDrawable(Color.rgb(255, 0, 0)));
			tvHome.setOnClickListener(this);
			tvMessage.setOnClickListener(this);
		}
		window.showAsDropDown(view);
	}

	/**
	 * 关闭PullToRefreshScrollView的下拉刷新
	 */
	private void setPullScrollView() {
		// With pull-to-refresh disabled the view only scrolls; data is loaded once, from onCreate.
		scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * 设置商品参数列表
	 */
	private void setProductParam(List<String> params) {
		// A new adapter is created on each call, replacing the rows shown before.
		ProductParamsAdapter paramsAdapter = new ProductParamsAdapter(this,
				params);
		paramListView.setAdapter(paramsAdapter);
	}

	/**
	 * 虚构商品大小参数
	 */
	private List<String> getProductParams() {
		List<String> paList = new ArrayList<String>();
		paList.add("品牌1：德国当代");
		paList.add("品牌2：德国当代");
		paList.add("品牌3：德国当代");
		paList.add("品牌4：德国当代");
		paList.add("品牌5：德国当代");
		paList.add("品牌6：德国当代");
		paList.add("品牌7：德国当代");
		return paList;
	}

	/**
	 * 虚构商品评论
	 */
	private List<Map<String, String>> getComments() {
		return new ArrayList<Map<String, String>>();
	}

	/**
	 * 设置评论列表
	 */
	private void setCommentsList(List<Map<String, Object>> list) {
		ProductCommentsAdapter commentsAdapter = new ProductCommentsAdapter(
				this, list);
		commentListView.setAdapter(commentsAdapter);
	}

	/**
	 * 解析JSONArray对象
	 */
	private void getArrayParam(JSONArray array) {
		// 判断是否有属性
		if (array.length() == 0)
			return;
		// Created only for a non-empty array; each call replaces label while list keeps growing,
		// because list is allocated once in onCreate.
		label = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			try {
				// A JSONException is caught per entry, so the loop moves on to the next entry.
				JSONObject object = array.getJSONObject(i);
				//加入标签
				if(object.getString("attr_type").equals("1")){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", object.getString("name"));
					label.add(map);
					
					List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
					JSONArray jsonArray = object.getJSONArray("values");
					for (int j = 0; j < jsonArray.length(); j++) {
						Map<String, Object> dataMap = new HashMap<String, Object>();
						JSONObject jsonObject = jsonArray.getJSONObject(j);
						dataMap.put("label",jsonObject.getString("label"));
						// price and id are stored with get, so they keep the JSON type the
						// response uses, number or string.
						dataMap.put("price", jsonObject.get("price"));
						dataMap.put("id", jsonObject.get("id"));
						dataList.add(dataMap);
					}
					list.add(dataList);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 初始化Banner
	private void initViewPagerBanner(AutoScrollViewPager view, List<String> url,
			int type) {
		// Pages advance every 2000 ms.
		view.setInterval(2000);// 2秒
		// Only type 0 cycles; this screen passes 1, which means no cycling and CENTER_CROP images.
		if (type == 0)
			view.setCycle(true);// 循环播放
		else
			view.setCycle(false);// 不循环播放
		// 设置边界动画
		view.setBorderAnimation(true);
		List<View> listBanner = new ArrayList<View>();// 所有要显示的View
		List<String> listUrl = new ArrayList<String>();// 所有图片的url
		// 把网络数据保存的url保存到本地listUrl中
		for (int i = 0; i < url.size(); i++) {
			listUrl.add(url.get(i));
		}
		// 通过一个循环，把要展示的所有View统一添加到listBanner中，作为Banner的数据源
		for (int i = 0; i < listUrl.size(); i++) {
			/**
			 * 动态创建出一个ImageView对象
			 */
			ImageView img = new ImageView(this);
			if (type == 3) {
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else if (type == 0) {
				img.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// ImageLoader fills each view from its address while the pager already holds the view.
			ImageLoader.getInstance().displayImage(listUrl.get(i), img);
			listBanner.add(img);
		}
		// The adapter receives one ImageView per address, in list order.
		view.setAdapter(new HomeBannerAdapter(listBanner));
	}

	// 设置ViewPager的高度
	private void setHeightPagerBanner() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_product_show
				.getLayoutParams();
		// The cast needs the banner's parent to be a RelativeLayout. The division runs first: a
		// height of 1920 gives 1920 / 5 = 384, times 2 = 768, i.e. two fifths of the screen.
		params.height = CommonTools.getScreentHeight(this) / 5 * 2;
		iv_product_show.setLayoutParams(params);
	}

	/**
	 * 获取用户评应列表
	 */
	private List<Map<String, Object>> getCommentList(JSONArray array) {
		// Each comment object is passed to JSONHelper.jsonArraytoList with the three keys
		// user_name, content and add_time; the resulting maps feed ProductCommentsAdapter.
		return JSONHelper.jsonArraytoList(
				array.toString(), new String[] { "user_name", "content",
						"add_time" });
	}

	// 获取商品详情数据
	private class RefreshTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread and posts goods_id with the current user id under the
			// goods_info action; good_id is non-null here because loadData runs only for a
			// non-null id.
			String loadResult = NetworkUtils.postInfo("app_goods.php", true,
					"goods_info", new String[] { "goods_id", "user_id" },
					new String[] { good_id, CommonTools.getUserID(ProductDetailsActivity.this) });
			CommonTools.makeLog("商品详情" ,"商品== " + loadResult);
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// On a null or empty result nothing below runs but the cancel of the dialog opened in
			// loadData; isClick stays false and the details stay hidden.
			if (result != null && !result.equals("")) {
				// 数据加载结束，购物按钮可用
				isClick = true;
				try {
					// 值为json格式时
					List<MallGoods> mallGoods = JSONHelper.parseMallsPageJson(
							result, "gallery");
					// Rebuilt from the gallery entries of the same response before the banner is
					// set up.
					list_String = new ArrayList<String>();
					for (int i = 0; i < mallGoods.size(); i++) {

						list_String.add(mallGoods.get(i).getThumb_url());

					}
					// Type 1 gives a non-cycling banner with center-cropped images.
					initViewPagerBanner(iv_product_show, list_String, 1);
					JSONObject jsonObject = new JSONObject(result);
					// get throws JSONException for a missing key; the catch then skips everything
					// below, while isClick is already true and the layout is still shown.
					tv_product_details_name.setText(jsonObject.get(
							"goods_title").toString());

					tv_product_details_produce.setText(jsonObject.get(
							"goods_name").toString());
					tv_product_details_price.setText(CommonTools
							.setStringRMB(jsonObject.get("shop_price")
									.toString()));

					tv_product_details_num.setText("已销售："
							+ jsonObject.get("sale_number").toString());

					// Each property row is added only when its key exists; rows appear in the
					// order brand, model, item number, style, material, volume.
					if (jsonObject.has("goods_brand")) {
						properties_list.add("品牌: "
								+ jsonObject.getString("goods_brand"));
					}
					if (jsonObject.has("goods_model")) {
						properties_list.add("型号: "
								+ jsonObject.get("goods_model").toString());
					}
					if (jsonObject.has("goods_sn")) {
						properties_list.add("货号: "
								+ jsonObject.getString("goods_sn"));
					}
					if (jsonObject.has("goods_style")) {
						properties_list.add("风格: "
								+ jsonObject.get("goods_style").toString());
					}
					if (jsonObject.has("material")) {
						properties_list.add("材质: "
								+ jsonObject.getString("material"));
					}
					if (jsonObject.has("volume")) {
						properties_list.add("规格: "
								+ jsonObject.get("volume").toString());
					}

					// Resets the counter to the first page; with 3 gallery images it shows "1/"
					// and "3".
					tv_goods_number.setText(1 + "" + "/");
					tv_goods_number1.setText(list_String.size() + "");
					// getJSONArray throws when "comment" is absent, which skips the property rows
					// and goodsMap.
					setCommentsList(getCommentList(jsonObject
							.getJSONArray("comment")));
					setProductParam(properties_list);
					// 保存商品的基本信息
					goodsMap.put("goods_id", good_id);
					// goods_img is stored as a full address by prefixing the relative path from
					// the response; shop_price is stored already formatted by setStringRMB.
					goodsMap.put("goods_img", "http://www.shop.example/"+jsonObject.get("goods_img"));
					goodsMap.put("shop_price", CommonTools
							.setStringRMB(jsonObject.get("shop_price")
									.toString()));
					goodsMap.put("goods_img", "http://www.shop.example/"+jsonObject.get("goods_img"));
					goodsMap.put("shop_price", CommonTools
							.setStringRMB(jsonObject.get("shop_price")
									.toString()));
					goodsMap.put("goods_name", jsonObject.get("goods_name")
							.toString());
					// The spec groups are parsed last, so a missing "properties" object leaves the
					// fields above already set.
					JSONObject object = jsonObject.getJSONObject("properties");
					getArrayParam(object.getJSONArray("spe"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try, so the details are shown even when parsing stopped partway.
				layout_product_details.setVisibility(View.VISIBLE);
			}
			// Reached for every result, empty or not, closing the dialog opened in loadData.
			DialogUtil.cancelDialog(getApplicationContext());
		}
	}

	/** 判断当前商品是否被收藏 **/
	private class DecideCollectTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Asks the is_collect action for the current user and goods id.
			return NetworkUtils.postInfo("app_goods.php", true,
					"is_collect", new String[] { "goods_id", "user_id" },
					new String[] { good_id, CommonTools.getUserID(getApplicationContext()) });
		}

		@Override
		protected void onPostExecute(String result) {
			// Only null is skipped here; an empty or non-JSON body makes the constructor throw,
			// and the catch leaves tvCollect unchanged.
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					// "0" shows the icon_grade_star_fause drawable with the 已收藏 label, "1" the
					// icon_grade_star drawable with 收藏; any other value leaves tvCollect as it is.
					if (object.getString("error").equals("0")) {
						Drawable img = getResources().getDrawable(
								R.drawable.icon_grade_star_fause);
						// setCompoundDrawables draws with the drawable's own bounds, so they are
						// set to its minimum size first.
						img.setBounds(0, 0, img.getMinimumWidth(),
								img.getMinimumHeight());
						tvCollect.setCompoundDrawables(null, img, null, null);
						tvCollect.setText("已收藏");
					} else if (object.getString("error").equals("1")) {
						Drawable img = getResources().getDrawable(
								R.drawable.icon_grade_star);
						img.setBounds(0, 0, img.getMinimumWidth(),
								img.getMinimumHeight());
						tvCollect.setCompoundDrawables(null, img, null, null);
						tvCollect.setText("收藏");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/** 收藏商品 **/
	private class CollectTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// The same request handles both directions: the reply "0" switches the view to the
			// collected state, "2" back to the plain star, and "1" shows the server's message.
			return NetworkUtils.postInfo("app_goods.php", true,
					"collect", new String[] { "goods_id", "user_id" },
					new String[] { good_id,
						CommonTools.getUserID(getApplicationContext()) });
		}

		@Override
		protected void onPostExecute(String result) {
			// Logs the user id together with the raw response.
			Log.d("用户",CommonTools.getUserID(getApplicationContext())+"用户"+result);
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("error").equals("0")) {
						Drawable img = getResources().getDrawable(
								R.drawable.icon_grade_star_fause);
						img.setBounds(0, 0, img.getMinimumWidth(),
								img.getMinimumHeight());
						tvCollect.setCompoundDrawables(null, img, null, null);
						// The toast stays up for 1000 ms.
						ToastUtil.showToast(ProductDetailsActivity.this, "收藏成功",
								1000);
						tvCollect.setText("已收藏");
					} else if (object.getString("error").equals("1")) {
						CommonTools.makeToast(ProductDetailsActivity.this,
								object.getString("message"),
								Toast.LENGTH_SHORT);
					} else if (object.getString("error").equals("2")) {
						Drawable img = getResources().getDrawable(
								R.drawable.icon_grade_star);
						img.setBounds(0, 0, img.getMinimumWidth(),
								img.getMinimumHeight());
						tvCollect.setCompoundDrawables(null, img, null, null);
						ToastUtil.showToast(ProductDetailsActivity.this, "取消收藏成功",
								1000);
						tvCollect.setText("收藏");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
