/*
 * Builds the shop's home screen: the layout is inflated once, its sections are sized from the
 * screen height, and a background request for page 1 of the home feed fills the banners, flash
 * sale, quality mall, theme street and shop recommendation grid from named JSON sections. Pulling
 * from the top reloads everything, and pulling from the bottom fetches page 2 and appends its shop
 * recommendations to the bottom grid. Image clicks route by the Goods type: "1" opens the topic
 * screen, other types open product details, and "2" does nothing. The goods lists are shared
 * state: RefreshTask replaces them and the click handlers read them.
 */
package com.solvilio.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.view3.AbSlidingPlayView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solvilio.adapter.HomeBannerAdapter;
import com.solvilio.adapter.MallHomeBestAdapter;
import com.solvilio.adapter.MallHomeFeatureAdapter;
import com.solvilio.adapter.MallHomeMarketAdapter;
import com.solvilio.entity.Goods;
import com.solvilio.solvilio.R;
import com.solvilio.ui.HotStreetTopicActivity;
import com.solvilio.ui.IntallDetailActivity;
import com.solvilio.ui.MallActivity;
import com.solvilio.ui.MallTopicActivity;
import com.solvilio.ui.MoreServiceActivity;
import com.solvilio.ui.ProductDetailsActivity;
import com.solvilio.ui.SearchActivity;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.AutoScrollViewPager;
import com.solvilio.view.MarqueeTextView;
import com.solvilio.view.MyPagerGalleryView;
import com.solvilio.view.MyPagerGalleryView.MyOnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class FragmentHome extends Fragment implements OnClickListener, OnItemClickListener {
	/**
	 * Pull-to-refresh wrapper around the page's ScrollView; initView sets it to refresh from both
	 * ends.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;
	private MyPagerGalleryView viewPagerBanner;
	private MyPagerGalleryView viewPager_item_home_theme_home;// 主题街
	private ImageView viewPager_item_home_fashion_ants;
	private MyPagerGalleryView viewPager_item_home_fashion_ants_below;
	private LinearLayout layoutHomeSearch;
	private ImageView iV_HasteKillLeft, iV_HasteKillRight, iV_HasteKillBottomLeft, iV_QualityGoodsTop, iV_QualityGoodsLeft, iV_QualityGoodsRight;
	private TextView tvSalesGoodsName, tvSalesGoodsDes, tvSalesGoodsPrice, tvSalesGoodsDiccount, tV_QualityGoodsLeftName, tV_QualityGoodsLeftDec, tV_QualityGoodsLeftPrice,
			tV_QualityGoodsLeftAccount, tV_QualityGoodsRightName, tV_QualityGoodsRightDec, tV_QualityGoodsRightPrice, tV_QualityGoodsRightAccount;
	private TextView tv_quality_market_more;
	private ImageView iV_Printing_House_Left, iV_Printing_House_Right_Top;
	private LinearLayout layout_home_top, layout_mall_home_sale, layout_mall_home_sale_bottom, layout_mall_home_theme;
	private RelativeLayout layout_heyejia_headline;
	/**
	 * Floating back-to-top button. The touch poller in initView shows it when a scroll settles
	 * away from the top, and hides it when the scroll settles at the top or when the button is
	 * tapped.
	 */
	private Button btn_arraw_up;

	/**
	 * Three grids: feature services (0-6 go to install detail, later positions to more services),
	 * market floors, and the shop recommendation goods filled by the two refresh tasks.
	 */
	private GridView gridView_feature, gridView_market, gridView_best;
	private MallHomeFeatureAdapter mallHomeFeatureAdapter;
	private MallHomeMarketAdapter mallHomeMarketAdapter;
	private MallHomeBestAdapter mallHomeBestAdapter;

	/**
	 * Root view, inflated once and kept, so later onCreateView calls return the same tree with its
	 * loaded data instead of inflating and fetching again.
	 */
	private View parentView;
	/**
	 * Holds the ImageViews built by the two initViewPager helpers; each call replaces the list
	 * instead of adding to it.
	 */
	private List<View> listBanner;
	private int[] imgIds = new int[] { R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.home_tab_category_selector };

	private List<Goods> list_dptj_Goods = new ArrayList<Goods>(); // 底部店铺推荐商品--具体商品
	/**
	 * These start as empty lists so the click handlers' size checks pass harmlessly before the
	 * first response arrives; RefreshTask later swaps in new list objects.
	 */
	private List<Goods> list_xsqg_Goods = new ArrayList<Goods>(), list_xsqg1_Goods = new ArrayList<Goods>(), list_xsqg2_Goods = new ArrayList<Goods>(); // 热销限时抢购商品--推荐商品1--推荐商品2
	private List<Goods> list_jpsc_pic = new ArrayList<Goods>(), list_jpsc_Goods = new ArrayList<Goods>(); // 精品商城图片,两个具体商品
	private List<Goods> list_ztjj1_Goods = new ArrayList<Goods>(), list_ztjj2_Goods = new ArrayList<Goods>(), list_ztjj3_Goods; // 主题街三个商品
	private MarqueeTextView tv_HeadLine;// 头条活动信息

	/**
	 * Filled by getWindowSize; setPositionSize reads winH, so getWindowSize must run first or
	 * every section height computes to 0.
	 */
	private int winW, winH;
	private boolean isScroll;

	/**
	 * Gate for pull-from-end loading: at 2 one extra page may load, after which it becomes 3 and
	 * further bottom pulls do nothing until a pull from the top sets it back to 2.
	 */
	private int page = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup parent;
		// A cached view may still be attached to the container from the previous view creation. A
		// View can have only one parent, so it is detached here before being returned, or adding
		// it again would throw IllegalStateException.
		if (parentView != null) {
			parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		} else {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			parentView = inflater.inflate(R.layout.fragment_home, container, false);
			// loadData starts the request before initView runs, which is safe because
			// onPostExecute is posted to the main thread and cannot run until this method has
			// returned with the views bound.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				loadData();
				initView();
				bindListener();
				getWindowSize();
				setPositionSize();
			} else {
				// Offline path: a short toast says the network is off, and the page is laid out
				// without data and without bindListener, so its images and grids do not respond to
				// clicks until a pull from the top succeeds online.
				CommonTools.makeToast(getActivity(), "没有打开网络", Toast.LENGTH_SHORT);
				initView();
				getWindowSize();
				setPositionSize();
			}
		}
		return parentView;
	}

	/**
	 * Starts RefreshTask and returns at once; the page is filled later, in
	 * RefreshTask.onPostExecute on the main thread.
	 */
	private void loadData() {
		new RefreshTask().execute();
	}

	/**
	 * Binds every view field, sets grid spacing, attaches the two adapters that need only a
	 * context, and installs the refresh and touch listeners. A pull from the top calls it again,
	 * which creates new adapters and replaces the listeners on the same views.
	 */
	private void initView() {
		btn_arraw_up = (Button) parentView.findViewById(R.id.btn_arraw_up);
		layout_home_top = (LinearLayout) parentView.findViewById(R.id.layout_home_top);
		layout_heyejia_headline = (RelativeLayout) parentView.findViewById(R.id.layout_heyejia_headline);
		layout_mall_home_sale = (LinearLayout) parentView.findViewById(R.id.layout_mall_home_sale);
		layout_mall_home_sale_bottom = (LinearLayout) parentView.findViewById(R.id.layout_mall_home_sale_bottom);
		layout_mall_home_theme = (LinearLayout) parentView.findViewById(R.id.layout_mall_home_theme);
		tv_HeadLine = (MarqueeTextView) parentView.findViewById(R.id.tv_heyejia_headline);
		// 热销限时抢购
		iV_HasteKillLeft = (ImageView) parentView.findViewById(R.id.iv_home_haste_kill_left);
		iV_HasteKillRight = (ImageView) parentView.findViewById(R.id.iv_home_haste_kill_right);
		iV_HasteKillBottomLeft = (ImageView) parentView.findViewById(R.id.iv_home_haste_kill_bottom_left);
		tvSalesGoodsName = (TextView) parentView.findViewById(R.id.tv_sales_goods_name);
		tvSalesGoodsDes = (TextView) parentView.findViewById(R.id.tv_sales_goods_dec);
		tvSalesGoodsPrice = (TextView) parentView.findViewById(R.id.tv_sales_goods_price);
		tvSalesGoodsDiccount = (TextView) parentView.findViewById(R.id.tv_sales_goods_diccount);
		// 精品墙布商场
		iV_QualityGoodsTop = (ImageView) parentView.findViewById(R.id.iv_home_quality_goods_top);
		tv_quality_market_more = (TextView) parentView.findViewById(R.id.tv_quality_market_more);
		iV_QualityGoodsLeft = (ImageView) parentView.findViewById(R.id.iv_home_quality_goods_left);
		tV_QualityGoodsLeftName = (TextView) parentView.findViewById(R.id.tv_home_quality_goods_left_name);
		tV_QualityGoodsLeftDec = (TextView) parentView.findViewById(R.id.tv_home_quality_goods_left_dec);
		tV_QualityGoodsLeftPrice = (TextView) parentView.findViewById(R.id.tv_home_quality_goods_left_price);
		tV_QualityGoodsLeftAccount = (TextView) parentView.findViewById(R.id.tv_home_quality_goods_left_account);
		iV_QualityGoodsRight = (ImageView) parentView.findViewById(R.id.iv_home_quality_goods_right);
		tV_QualityGoodsRightName = (TextView) parentView.findViewById(R.id.tv_home_quality_goods_right_name);
		tV_QualityGoodsRightDec = (TextView) parentView.findViewById(R.id.tv_home_quality_goods_right_dec);
		tV_QualityGoodsRightPrice = (TextView) parentView.findViewById(R.id.tv_home_quality_goods_right_price);
		tV_QualityGoodsRightAccount = (TextView) parentView.findViewById(R.id.tv_home_quality_goods_right_account);
		// 印花店铺
		iV_Printing_House_Left = (ImageView) parentView.findViewById(R.id.iv_home_printing_house_left);
		iV_Printing_House_Right_Top = (ImageView) parentView.findViewById(R.id.iv_home_printing_house_right_top);
		viewPager_item_home_fashion_ants_below = (MyPagerGalleryView) parentView.findViewById(R.id.viewPager_item_home_fashion_ants_below);
		gridView_feature = (GridView) parentView.findViewById(R.id.gv_mall_home_feature);
		gridView_market = (GridView) parentView.findViewById(R.id.gv_mall_home_market);
		gridView_best = (GridView) parentView.findViewById(R.id.gv_mall_home_best);
		// GridView spacing values are in pixels, so the gaps do not scale with screen density.
		gridView_feature.setVerticalSpacing(10);
		gridView_best.setHorizontalSpacing(15);
		gridView_best.setVerticalSpacing(10);
		viewPagerBanner = (MyPagerGalleryView) parentView.findViewById(R.id.viewPager_home_banner);
		viewPager_item_home_theme_home = (MyPagerGalleryView) parentView.findViewById(R.id.viewPager_item_home_theme_home);
		viewPager_item_home_fashion_ants = (ImageView) parentView.findViewById(R.id.viewPager_item_home_fashion_ants);

		mallHomeFeatureAdapter = new MallHomeFeatureAdapter(getActivity());
		gridView_feature.setAdapter(mallHomeFeatureAdapter);

		mallHomeMarketAdapter = new MallHomeMarketAdapter(getActivity());
		gridView_market.setAdapter(mallHomeMarketAdapter);
		mallHomeMarketAdapter.notifyDataSetChanged();

		layoutHomeSearch = (LinearLayout) parentView.findViewById(R.id.layout_home_search);

		mPullRefreshScrollView = (PullToRefreshScrollView) parentView.findViewById(R.id.pull_refresh_scroll_home);
		// BOTH lets the user pull down from the top to reload and pull up from the bottom to load
		// more.
		mPullRefreshScrollView.setMode(Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Bottom pull: only the first pull after a reset starts LoadRefreshTask; page then
				// moves past 2 so repeated pulls do not append the same page again.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					if (page == 2) {
						new LoadRefreshTask().execute();
						page++;
					}

					// The indicator is closed at once, while LoadRefreshTask is still running, so
					// the new grid cells can appear after the spinner is gone.
					mPullRefreshScrollView.onRefreshComplete();
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// Top pull: resets paging, then stops the banner timer before reloading,
					// because RefreshTask's initViewPagerBanner starts it again once the new data
					// arrives.
					page = 2;
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						viewPagerBanner.stopTimer();
						loadData();
						initView();
						bindListener();
						getWindowSize();
						setPositionSize();
					} else {
						CommonTools.makeToast(getActivity(), "没有打开网络", Toast.LENGTH_SHORT);
					}
					// Called on both the online and the offline branch so the pull indicator never
					// stays open.
					mPullRefreshScrollView.onRefreshComplete();
				}
			}
		});

		// 实现事件监听 --判断滚动的回调顶部
		mPullRefreshScrollView.getRefreshableView().setOnTouchListener(new OnTouchListener() {

			// Last sampled scroll offset. Polling repeats every 5 ms until two samples match,
			// which marks the end of a drag or fling.
			private int lastY = 0;
			// Arbitrary message code, used only to tag this poller's messages on its own Handler.
			private int touchEventId = -9983761;
			// Created during initView on the main thread, so it binds to the main Looper and
			// handleMessage can touch views directly.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						System.out.println(lastY + "---" + scroller.getScrollY());
						// Scroll has settled. Example: a fling ends at 840, two samples both read
						// 840, so the button is shown. If it settles at 0, the button is shown and
						// then hidden in the same pass, so at the top it stays gone.
						if (lastY == scroller.getScrollY()) {
							if (btn_arraw_up.getVisibility() == View.GONE) {
								btn_arraw_up.setVisibility(View.VISIBLE);
							}
							if (lastY == 0 && btn_arraw_up.getVisibility() == View.VISIBLE) {
								btn_arraw_up.setVisibility(View.GONE);
							}
						} else {
							// Still moving: samples again in 5 ms and records the current offset
							// for the next comparison.
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isScroll = false;
				int eventAction = event.getAction();
				switch (eventAction) {
				case MotionEvent.ACTION_DOWN: // 按下
					break;
				case MotionEvent.ACTION_MOVE: // 移动
					break;
				// Polling starts only when the finger lifts, because a fling keeps scrolling after
				// release; the view itself goes in the message so the handler can read its scroll
				// offset.
				case MotionEvent.ACTION_UP: // 抬起
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					break;
				}
				// Returning false leaves the event unconsumed, so the ScrollView still performs
				// its own scrolling and flinging.
				return false;
			}
		});
	}

	// 初始化首页顶部广告UIUIUIUIUI---AutoScollViewPager
	private void initViewPagerBanner(AutoScrollViewPager view, List<String> url, int type) {
		// 设置广告数据
		view.setInterval(2000);

		// Type 0 makes the pager loop from the last page back to the first; any other type stops
		// at the ends. Pages auto-advance every 2000 ms.
		if (type == 0) {
			view.setCycle(true);
		} else {
			view.setCycle(false);
		}
		view.setSlideBorderMode(1);
		view.setBorderAnimation(true);

		// One ImageView is built per URL and loaded asynchronously by the image loader. The scale
		// type follows the type argument: 3 fits inside, 0 stretches to fill, and anything else
		// crops to fill.
		listBanner = new ArrayList<View>();
		List<String> listUrl = new ArrayList<String>();

		for (int i = 0; i < url.size(); i++) {
			listUrl.add(url.get(i));
		}
		for (int i = 0; i < listUrl.size(); i++) {
			ImageView img = new ImageView(getActivity());
			if (type == 3) {
				img.setScaleType(ScaleType.FIT_CENTER);
			} else if (type == 0) {
				img.setScaleType(ScaleType.FIT_XY);
			} else {
				img.setScaleType(ScaleType.CENTER_CROP);
			}
			ImageLoader.getInstance().displayImage(listUrl.get(i), img);
			listBanner.add(img);
		}

		// The adapter is set before startAutoScroll so the pager has pages to advance through.
		view.setAdapter(new HomeBannerAdapter(listBanner));
		view.startAutoScroll();

	}

	// 初始化主题街UIUIUIUIUIUI---AbSlidingPlayView
	private void initViewPager(AbSlidingPlayView view, List<String> url, int type) {

		// Existing children are removed first so a second call shows only the new images instead
		// of adding them after the old ones.
		listBanner = new ArrayList<View>();
		view.removeAllViews();
		List<String> listUrl = new ArrayList<String>();

		for (int i = 0; i < url.size(); i++) {
			listUrl.add(url.get(i));
		}
		for (int i = 0; i < listUrl.size(); i++) {
			ImageView img = new ImageView(getActivity());
			if (type == 3) {
				img.setScaleType(ScaleType.FIT_CENTER);
			} else if (type == 0) {
				img.setScaleType(ScaleType.FIT_XY);
			} else {
				img.setScaleType(ScaleType.CENTER_CROP);
			}
			ImageLoader.getInstance().displayImage(listUrl.get(i), img);
			listBanner.add(img);
		}
		// The page indicator is centred horizontally; the images are then added as its pages in
		// URL order.
		view.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		view.addViews(listBanner);

	}

	// 初始化首页顶部广告UIUIUIUIUI---MyPagerGalleryView
	private void initViewPagerBanner(List<String> url) {
		// Looks up the dot container and caption view that belong to the top banner and hands
		// them, with the selected and default dot drawables, to the gallery along with the image
		// URLs.
		LinearLayout ovalLayout = (LinearLayout) parentView.findViewById(R.id.lla_viewPager_home_banner);
		TextView adgallerytxt = (TextView) parentView.findViewById(R.id.tv_viewPager_home_banner);
		viewPagerBanner.start(getActivity(), url, null, 3000, ovalLayout, R.drawable.adware_style_selected, R.drawable.adware_style_default, adgallerytxt, null);
		// Only the top banner's timer is started here; the theme and lower galleries are set up
		// with the same arguments but without startTimer.
		viewPagerBanner.startTimer();
	}

	// 初始化首页下部广告UIUIUIUIUI---MyPagerGalleryView
	private void initViewPagerBannerAntsBelow(List<String> url) {
		// Same setup as the top banner, using the lower gallery's own dot container and caption
		// view.
		LinearLayout ovalLayout = (LinearLayout) parentView.findViewById(R.id.lla_viewPager_item_home_fashion_ants_below);
		TextView adgallerytxt = (TextView) parentView.findViewById(R.id.tv_viewPager_item_home_fashion_ants_below);
		viewPager_item_home_fashion_ants_below.start(getActivity(), url, null, 3000, ovalLayout, R.drawable.adware_style_selected, R.drawable.adware_style_default, adgallerytxt, null);

	}

	// 初始化主题街抢购图片UIUIUIUIUI---MyPagerGalleryView
	private void initViewPagerThemeHome(List<String> url) {
		// Same setup again, for the theme street gallery's dot container and caption.
		LinearLayout ovalLayout = (LinearLayout) parentView.findViewById(R.id.lla_viewPager_item_home_theme_home);
		TextView adgallerytxt = (TextView) parentView.findViewById(R.id.tv_viewPager_item_home_theme_home);
		viewPager_item_home_theme_home.start(getActivity(), url, null, 3000, ovalLayout, R.drawable.adware_style_selected, R.drawable.adware_style_default, adgallerytxt, null);

	}

	/** 绑定事件监听 */
	private void bindListener() {

		// Every click goes to this fragment's onClick, and every grid item click goes to
		// onItemClick; both dispatch on the view id. The transparent selectors remove the grid's
		// press highlight.
		btn_arraw_up.setOnClickListener(this);
		layoutHomeSearch.setOnClickListener(this);
		gridView_feature.setOnItemClickListener(this);
		gridView_feature.setSelector(new ColorDrawable(Color.TRANSPARENT));

		iV_HasteKillRight.setOnClickListener(this);
		iV_HasteKillLeft.setOnClickListener(this);
		gridView_market.setOnItemClickListener(this);
		gridView_market.setSelector(new ColorDrawable(Color.TRANSPARENT));

		tv_quality_market_more.setOnClickListener(this);
		gridView_best.setOnItemClickListener(this);
		gridView_best.setSelector(new ColorDrawable(Color.TRANSPARENT));
		iV_HasteKillBottomLeft.setOnClickListener(this);
		iV_QualityGoodsTop.setOnClickListener(this);
		iV_QualityGoodsRight.setOnClickListener(this);

		iV_Printing_House_Left.setOnClickListener(this);
		iV_QualityGoodsLeft.setOnClickListener(this);

		iV_Printing_House_Right_Top.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view. The goods cases read lists that RefreshTask
		// has replaced, so a click before data arrives sees the empty starting lists and does
		// nothing.
		switch (v.getId()) {
		case R.id.layout_home_search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_arraw_up: // 返回顶部
			// requestFocus only succeeds on a focusable view, so both flags are set first; the
			// ScrollView then scrolls the focused banner into view, which brings the page back to
			// the top.
			viewPagerBanner.setFocusable(true);
			viewPagerBanner.setFocusableInTouchMode(true); // 这里就是说获得焦点时跳至顶部。
			viewPagerBanner.requestFocus();
			viewPagerBanner.requestFocusFromTouch();
			if (btn_arraw_up.getVisibility() == View.VISIBLE) {
				btn_arraw_up.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_home_haste_kill_left: // 限时抢购 --左侧图
			// Needs exactly two flash-sale goods, the same condition under which their images are
			// loaded. Item 0 belongs to the left image: type "2" does nothing, "1" opens the topic
			// screen, and any other type opens product details with goods_id.
			if (list_xsqg_Goods.size() == 2 && !list_xsqg_Goods.get(0).getType().equals("2")) {
				String goods_left_view_id = null;
				if (list_xsqg_Goods.get(0).getType().equals("1")) {
					goods_left_view_id = list_xsqg_Goods.get(0).getGoods_id();
					Intent intent_haste_kill_left_goods = new Intent(getActivity(), MallTopicActivity.class);
					if (goods_left_view_id != null) {
						intent_haste_kill_left_goods.putExtra("goods_id", goods_left_view_id);
						startActivity(intent_haste_kill_left_goods);
					}
				} else {
					goods_left_view_id = list_xsqg_Goods.get(0).getGoods_id();
					Intent intent_haste_kill_left_goods = new Intent(getActivity(), ProductDetailsActivity.class);
					if (goods_left_view_id != null) {
						intent_haste_kill_left_goods.putExtra("goods_id", goods_left_view_id);
						startActivity(intent_haste_kill_left_goods);
					}
				}
			}
			break;
		case R.id.iv_home_haste_kill_right: // 限时抢购---右侧图
			// Mirror of the left case, using item 1 of the same two-item list.
			if (list_xsqg_Goods.size() == 2 && !list_xsqg_Goods.get(1).getType().equals("2")) {
				String goods_right_view_id = null;
				if (list_xsqg_Goods.get(1).getType().equals("1")) {
					goods_right_view_id = list_xsqg_Goods.get(1).getGoods_id();
					Intent intent_haste_kill_goods = new Intent(getActivity(), MallTopicActivity.class);
					if (goods_right_view_id != null) {
						intent_haste_kill_goods.putExtra("goods_id", goods_right_view_id);
						startActivity(intent_haste_kill_goods);
					}
				} else {
					goods_right_view_id = list_xsqg_Goods.get(1).getGoods_id();
					Intent intent_haste_kill_goods = new Intent(getActivity(), ProductDetailsActivity.class);
					if (goods_right_view_id != null) {
						intent_haste_kill_goods.putExtra("goods_id", goods_right_view_id);
						startActivity(intent_haste_kill_goods);
					}
				}
			}

			break;
		case R.id.iv_home_haste_kill_bottom_left: // 限时抢购---左下图
			// The bottom-left image uses the first entry of the xsqg1_pic section, with the same
			// type routing as the flash-sale images.
			if (list_xsqg1_Goods.size() != 0 && !list_xsqg1_Goods.get(0).getType().equals("2")) {
				String goods_bottom_view_id = null;
				if (list_xsqg1_Goods.get(0).getType().equals("1")) {
					goods_bottom_view_id = list_xsqg1_Goods.get(0).getGoods_id();
					Intent intent_haste_kill_bottom_left = new Intent(getActivity(), MallTopicActivity.class);
					if (goods_bottom_view_id != null) {
						intent_haste_kill_bottom_left.putExtra("goods_id", goods_bottom_view_id);
						startActivity(intent_haste_kill_bottom_left);
					}
				} else {
					goods_bottom_view_id = list_xsqg1_Goods.get(0).getGoods_id();
					Intent intent_haste_kill_bottom_left = new Intent(getActivity(), ProductDetailsActivity.class);
					if (goods_bottom_view_id != null) {
						intent_haste_kill_bottom_left.putExtra("goods_id", goods_bottom_view_id);
						startActivity(intent_haste_kill_bottom_left);
					}
				}

			}
			break;
		case R.id.iv_home_quality_goods_top:
			// Top quality-mall banner from the jpsc_pic section; unlike the flash-sale cases, an
			// empty goods id also leaves the click doing nothing.
			if (list_jpsc_pic.size() != 0 && !list_jpsc_pic.get(0).getType().equals("2")) {
				String goods_top_view_id = null;
				if (list_jpsc_pic.get(0).getType().equals("1")) {
					goods_top_view_id = list_jpsc_pic.get(0).getGoods_id();
					if (!(goods_top_view_id == null || goods_top_view_id.equals(""))) {
						Intent intent_quality_goods_top = new Intent(getActivity(), MallTopicActivity.class);
						if (goods_top_view_id != null) {
							intent_quality_goods_top.putExtra("goods_id", goods_top_view_id);
							startActivity(intent_quality_goods_top);
						}

					}
				} else {
					goods_top_view_id = list_jpsc_pic.get(0).getGoods_id();
					if (!(goods_top_view_id == null || goods_top_view_id.equals(""))) {
						Intent intent_home_quality_goods_top = new Intent(getActivity(), ProductDetailsActivity.class);
						intent_home_quality_goods_top.putExtra("goods_id", goods_top_view_id);
						if (goods_top_view_id != null) {
							startActivity(intent_home_quality_goods_top);
						}
					}
				}
			}
			break;
		case R.id.iv_home_quality_goods_left:
			// Left quality-mall product is item 0 of the two-item jpsc_goods list, the same item
			// whose name, description, price and discount fill the left text views.
			if (list_jpsc_Goods.size() == 2 && !list_jpsc_Goods.get(0).getType().equals("2")) {
				String goods_left_1_view_id = null;
				if (list_jpsc_Goods.get(0).getType().equals("1")) {
					goods_left_1_view_id = list_jpsc_Goods.get(0).getGoods_id();
					Intent intent_home_quality_goods_left = new Intent(getActivity(), MallTopicActivity.class);
					if (goods_left_1_view_id != null) {
						intent_home_quality_goods_left.putExtra("goods_id", goods_left_1_view_id);
						startActivity(intent_home_quality_goods_left);
					}
				} else {
					goods_left_1_view_id = list_jpsc_Goods.get(0).getGoods_id();
					Intent intent_home_quality_goods_left = new Intent(getActivity(), ProductDetailsActivity.class);
					intent_home_quality_goods_left.putExtra("goods_id", goods_left_1_view_id);
					if (goods_left_1_view_id != null) {
						startActivity(intent_home_quality_goods_left);
					}
				}
			}
			break;
		case R.id.iv_home_quality_goods_right:

			// Right quality-mall product is item 1; an empty id, as well as a null one, stops
			// navigation.
			if (list_jpsc_Goods.size() == 2 && !list_jpsc_Goods.get(1).getType().equals("2")) {
				String goods_right_1_view_id = null;
				if (list_jpsc_Goods.get(1).getType().equals("1")) {
					goods_right_1_view_id = list_jpsc_Goods.get(1).getGoods_id();
					if (!(goods_right_1_view_id == null || goods_right_1_view_id.equals(""))) {
						Intent intent_home_quality_goods_right = new Intent(getActivity(), MallTopicActivity.class);
						if (goods_right_1_view_id != null) {
							intent_home_quality_goods_right.putExtra("goods_id", goods_right_1_view_id);
							startActivity(intent_home_quality_goods_right);
						}
					}
				} else {
					goods_right_1_view_id = list_jpsc_Goods.get(1).getGoods_id();
					if (!(goods_right_1_view_id == null || goods_right_1_view_id.equals(""))) {
						Intent intent_home_quality_goods_right = new Intent(getActivity(), ProductDetailsActivity.class);
						intent_home_quality_goods_right.putExtra("goods_id", goods_right_1_view_id);
						if (goods_right_1_view_id != null) {
							startActivity(intent_home_quality_goods_right);
						}
					}
				}

			}
			break;
		case R.id.tv_quality_market_more:
			// Opens the theme street topic list with no extras.
			Intent intent_quality_market_more = new Intent(getActivity(), HotStreetTopicActivity.class);
			startActivity(intent_quality_market_more);
			break;
		case R.id.iv_home_printing_house_left:
			// Left print-shop image is the first entry of ztjj1_pic; it uses the same type routing
			// as the other images.
			if (list_ztjj1_Goods.size() != 0 && !list_ztjj1_Goods.get(0).getType().equals("2")) {
				String goods_printing_house_left_id = null;
				if (list_ztjj1_Goods.get(0).getType().equals("1")) {
					goods_printing_house_left_id = list_ztjj1_Goods.get(0).getGoods_id();
					Intent intent_printing_house_left_goods = new Intent(getActivity(), MallTopicActivity.class);
					if (goods_printing_house_left_id != null) {
						intent_printing_house_left_goods.putExtra("goods_id", goods_printing_house_left_id);
						startActivity(intent_printing_house_left_goods);
					}
				} else {
					goods_printing_house_left_id = list_ztjj1_Goods.get(0).getGoods_id();
					Intent intent_home_printing_house_left = new Intent(getActivity(), ProductDetailsActivity.class);
					intent_home_printing_house_left.putExtra("goods_id", goods_printing_house_left_id);
					if (goods_printing_house_left_id != null) {
						startActivity(intent_home_printing_house_left);
					}
				}
			}
			break;
		case R.id.iv_home_printing_house_right_top:
			// Right-top print-shop image is the first entry of ztjj2_pic.
			if (list_ztjj2_Goods.size() != 0 && !list_ztjj2_Goods.get(0).getType().equals("2")) {
				String goods_printing_house_right_id = null;
				if (list_ztjj2_Goods.get(0).getType().equals("1")) {
					goods_printing_house_right_id = list_ztjj2_Goods.get(0).getGoods_id();
					Intent intent_printing_house_right_goods = new Intent(getActivity(), MallTopicActivity.class);
					if (goods_printing_house_right_id != null) {
						intent_printing_house_right_goods.putExtra("goods_id", goods_printing_house_right_id);
						startActivity(intent_printing_house_right_goods);
					}
				} else {
					goods_printing_house_right_id = list_ztjj2_Goods.get(0).getGoods_id();
					Intent intent_home_printing_house_right_top = new Intent(getActivity(), ProductDetailsActivity.class);
					intent_home_printing_house_right_top.putExtra("goods_id", goods_printing_house_right_id);
					if (goods_printing_house_right_id != null) {
						startActivity(intent_home_printing_house_right_top);
					}
				}
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The three grids share this handler, so the grid's id chooses the action and position is
		// the cell index within that grid.
		switch (parent.getId()) {
		case R.id.gv_mall_home_feature:

			// Cells 0 to 6 open install detail with the cell index as the "feature" extra; for
			// example, position 3 sends feature=3. Position 7 or higher opens the more-services
			// screen.
			if (position <= 6) {
				Intent intentfeature = new Intent(getActivity(), IntallDetailActivity.class);
				intentfeature.putExtra("feature", position);
				startActivity(intentfeature);
			} else {
				Intent moreService = new Intent(getActivity(), MoreServiceActivity.class);
				startActivity(moreService);
			}

			break;
		case R.id.gv_mall_home_market:
			Intent intentmarket = new Intent(getActivity(), MallActivity.class);
			// The tapped cell's index is passed as the "floor" extra to the mall screen.
			intentmarket.putExtra("floor", position);
			startActivity(intentmarket);
			break;
		case R.id.gv_mall_home_best:

			Intent intent_gv_mall_home_best = new Intent(getActivity(), ProductDetailsActivity.class);
			// Indexes list_dptj_Goods, the same list the best grid's current adapter was built
			// over, so cell positions line up with the goods.
			intent_gv_mall_home_best.putExtra("goods_id", list_dptj_Goods.get(position).getGoods_id());
			startActivity(intent_gv_mall_home_best);
			break;
		}

	}

	// 获取屏幕的宽、高
	private void getWindowSize() {
		// Screen size in pixels from CommonTools; only winH is read in this class.
		winW = CommonTools.getScreenWidth(getActivity());
		winH = CommonTools.getScreentHeight(getActivity());
	}

	// 按屏幕高度设置控件的高
	private void setPositionSize() {
		// Sets each section's height as a fraction of the screen height, truncated to whole
		// pixels. Example with winH 1920: 0.08 gives 153, 0.22 gives 422, 0.24 gives 460, 0.16
		// gives 307, 0.18 gives 345, 0.15 gives 288, 0.28 gives 537, and 0.3 gives 576.
		LayoutParams layout_home_top_params = layout_home_top.getLayoutParams();
		LayoutParams viewPagerBanner_params = viewPagerBanner.getLayoutParams();
		LayoutParams viewPager_item_home_theme_home_params = viewPager_item_home_theme_home.getLayoutParams();
		LayoutParams layout_heyejia_headline_params = layout_heyejia_headline.getLayoutParams();
		LayoutParams layout_mall_home_sale_params = layout_mall_home_sale.getLayoutParams();
		LayoutParams layout_mall_home_sale_bottom_params = layout_mall_home_sale_bottom.getLayoutParams();
		LayoutParams iV_QualityGoodsTop_params = iV_QualityGoodsTop.getLayoutParams();
		LayoutParams iV_QualityGoodsLeft_params = iV_QualityGoodsLeft.getLayoutParams();
		LayoutParams iV_QualityGoodsRight_params = iV_QualityGoodsRight.getLayoutParams();
		LayoutParams layout_mall_home_theme_params = layout_mall_home_theme.getLayoutParams();
		LayoutParams viewPager_item_home_fashion_ants_below_params = viewPager_item_home_fashion_ants_below.getLayoutParams();

		// Each changed LayoutParams is set back on its view, which triggers a new layout with the
		// new height.
		layout_home_top_params.height = (int) (winH * 0.08);
		layout_home_top.setLayoutParams(layout_home_top_params);
		viewPager_item_home_theme_home_params.height = (int) (winH * 0.22);
		viewPager_item_home_theme_home.setLayoutParams(viewPager_item_home_theme_home_params);
		viewPagerBanner_params.height = (int) (winH * 0.22);
		viewPagerBanner.setLayoutParams(viewPagerBanner_params);
		layout_heyejia_headline_params.height = (int) (winH * 0.08);
		layout_heyejia_headline.setLayoutParams(layout_heyejia_headline_params);
		layout_mall_home_sale_params.height = (int) (winH * 0.24);
		layout_mall_home_sale.setLayoutParams(layout_mall_home_sale_params);
		layout_mall_home_sale_bottom_params.height = (int) (winH * 0.16);
		layout_mall_home_sale_bottom.setLayoutParams(layout_mall_home_sale_bottom_params);
		iV_QualityGoodsTop_params.height = (int) (winH * 0.18);
		iV_QualityGoodsTop.setLayoutParams(iV_QualityGoodsTop_params);
		iV_QualityGoodsLeft_params.height = (int) (winH * 0.15);
		iV_QualityGoodsLeft.setLayoutParams(iV_QualityGoodsLeft_params);
		iV_QualityGoodsRight_params.height = (int) (winH * 0.15);
		iV_QualityGoodsRight.setLayoutParams(iV_QualityGoodsRight_params);
		layout_mall_home_theme_params.height = (int) (winH * 0.28);
		layout_mall_home_theme.setLayoutParams(layout_mall_home_theme_params);
		viewPager_item_home_fashion_ants_below_params.height = (int) (winH * 0.3);
		viewPager_item_home_fashion_ants_below.setLayoutParams(viewPager_item_home_fashion_ants_below_params);
	}

	// parseHomePageJson gives null for an empty or missing section; the page shows it as empty
	private List<Goods> section(String result, String key) {
		List<Goods> list = JSONHelper.parseHomePageJson(result, key);
		// Callers can then call size, get and addAll on any section without null checks; a missing
		// section shows as an empty block.
		return list == null ? new ArrayList<Goods>() : list;
	}

	// 上拉加载时刷新
	private class LoadRefreshTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread: posts step=index and page=2 to the home endpoint and
			// returns the raw response text.
			return NetworkUtils.postInfo("app_index.php", false, "index", new String[] { "step", "page" }, new String[] { "index", "2" });
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response leaves the bottom grid as it was.
			if (result != null) {
				// Page 2's shop goods are appended to the page 1 list and the adapter is rebuilt
				// over the combined list. Example: 6 goods plus 6 goods give 12 cells, and tapping
				// position 8 opens the third page 2 item.
				list_dptj_Goods.addAll(section(result, "dptj_goods"));
				mallHomeBestAdapter = new MallHomeBestAdapter(getActivity(), list_dptj_Goods);
				gridView_best.setAdapter(mallHomeBestAdapter);
				mallHomeBestAdapter.notifyDataSetChanged();
			}

		}
	}

	// 下拉刷新页面的显示
	private class RefreshTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Same endpoint as LoadRefreshTask, asking for page 1, which carries every home
			// section.
			String loadResult = NetworkUtils.postInfo("app_index.php", false, "index", new String[] { "step", "page" }, new String[] { "index", "1" });
			// Logs the raw response; concatenating with "" lets a null result log as text instead
			// of failing.
			Log.d("网络数据", loadResult + "");
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With no response the method returns early, so every list and view keeps its previous
			// content.
			if (result == null) {
				return;
			}
			try {
				// The headline is the string form of roll_new with square brackets removed. For a
				// JSON array ["a","b"] the text shown is "a","b", quotes included. A parse error
				// skips only the headline, and the sections below still load.
				JSONObject jsonObject = new JSONObject(result);
				String roll_new = jsonObject.get("roll_new").toString().replace("[", "").replace("]", "");
				tv_HeadLine.setText(roll_new);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The banner, theme, wide-image and lower-gallery lists are final locals because the
			// anonymous listeners below capture them. Each refresh installs new listeners bound to
			// the new lists.
			final List<Goods> list_lunbo_Goods = section(result, "lunbo_pic");
			list_xsqg_Goods = section(result, "xsqg_goods");
			list_xsqg1_Goods = section(result, "xsqg1_pic");
			list_xsqg2_Goods = section(result, "xsqg2_pic");
			list_jpsc_pic = section(result, "jpsc_pic");
			list_jpsc_Goods = section(result, "jpsc_goods");
			final List<Goods> list_lunbo1_Goods = section(result, "lunbo1_goods");
			list_ztjj1_Goods = section(result, "ztjj1_pic");
			list_ztjj2_Goods = section(result, "ztjj2_pic");
			list_ztjj3_Goods = section(result, "ztjj3_pic");
			final List<Goods> list_lunbo2_Goods = section(result, "lunbo2_goods");
			final List<Goods> list_ssyz_Goods = section(result, "ssyz_goods");
			// The shop list is replaced, not appended to, so goods added by an earlier bottom pull
			// are dropped, matching the page reset done by the top pull.
			list_dptj_Goods = section(result, "dptj_goods");

			List<String> list_String = new ArrayList<String>(); // 顶部轮播图
			List<String> list1_String = new ArrayList<String>(); // 主题街轮播图
			List<String> list2_String = new ArrayList<String>(); // 热销时尚 图
			List<String> list3_String = new ArrayList<String>(); // 时尚壁纸轮播图
			for (int i = 0; i < list_lunbo_Goods.size(); i++) {
				list_String.add(list_lunbo_Goods.get(i).getGoods_img());
			}
			// 调用首页轮换广告接口
			initViewPagerBanner(list_String);
			// curIndex follows the same order as list_String, so it picks the goods whose image
			// was tapped. Type "1" opens the topic screen and "0" opens product details; type "2",
			// any other type, or an empty id does nothing.
			viewPagerBanner.setMyOnItemClickListener(new MyOnItemClickListener() {
				@Override
				public void onItemClick(int curIndex) {
					if (!list_lunbo_Goods.get(curIndex).getType().equals("2")) {
						String goods_id = list_lunbo_Goods.get(curIndex).getGoods_id();
						if (goods_id == null || goods_id.equals("")) {
						} else {
							if (list_lunbo_Goods.get(curIndex).getType().equals("1")) {
								Intent intent = new Intent(getActivity(), MallTopicActivity.class);
								intent.putExtra("goods_id", goods_id);
								startActivity(intent);
							} else if (list_lunbo_Goods.get(curIndex).getType().equals("0")) {
								Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
								intent.putExtra("goods_id", goods_id);
								startActivity(intent);
							}

						}
					}

				}
			});

			// Theme street gallery: image URLs in section order, with the same click routing as
			// the top banner.
			for (int i = 0; i < list_lunbo1_Goods.size(); i++) {
				list1_String.add(list_lunbo1_Goods.get(i).getGoods_img());
			}

			initViewPagerThemeHome(list1_String);
			viewPager_item_home_theme_home.setMyOnItemClickListener(new MyOnItemClickListener() {
				@Override
				public void onItemClick(int curIndex) {
					if (!list_lunbo1_Goods.get(curIndex).getType().equals("2")) {
						String goods_id = list_lunbo1_Goods.get(curIndex).getGoods_id();
						if (goods_id == null || goods_id.equals("")) {
						} else {
							if (list_lunbo1_Goods.get(curIndex).getType().equals("1")) {
								Intent intent = new Intent(getActivity(), MallTopicActivity.class);
								intent.putExtra("goods_id", goods_id);
								startActivity(intent);
							} else if (list_lunbo1_Goods.get(curIndex).getType().equals("0")) {
								Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
								intent.putExtra("goods_id", goods_id);
								startActivity(intent);
							}
						}

					}

				}
			});

			// Only the first lunbo2_goods image is shown, in a plain ImageView rather than a
			// gallery.
			for (int i = 0; i < list_lunbo2_Goods.size(); i++) {
				list2_String.add(list_lunbo2_Goods.get(i).getGoods_img());
			}
			if (list2_String.size() != 0) {
				ImageLoader.getInstance().displayImage(list2_String.get(0), viewPager_item_home_fashion_ants);
			}
			viewPager_item_home_fashion_ants.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks for emptiness again at click time, since the section may be empty; it
					// routes only the first item.
					if (list_lunbo2_Goods.size() != 0 && !list_lunbo2_Goods.get(0).getType().equals("2")) {
						String goods_id = list_lunbo2_Goods.get(0).getGoods_id();
						if (goods_id == null || goods_id.equals("")) {
						} else {
							if (list_lunbo2_Goods.get(0).getType().equals("1")) {
								Intent intent = new Intent(getActivity(), MallTopicActivity.class);
								intent.putExtra("goods_id", goods_id);
								startActivity(intent);
							} else if (list_lunbo2_Goods.get(0).getType().equals("0")) {
								Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
								intent.putExtra("goods_id", goods_id);
								startActivity(intent);
							}

						}
					}

				}
			});
			// Lower gallery images come from the ssyz_goods section, in order.
			for (int i = 0; i < list_ssyz_Goods.size(); i++) {
				list3_String.add(list_ssyz_Goods.get(i).getGoods_img());
			}
			// 时尚壁纸获取图片
			initViewPagerBannerAntsBelow(list3_String);
			viewPager_item_home_fashion_ants_below.setMyOnItemClickListener(new MyOnItemClickListener() {
				@Override
				public void onItemClick(int curIndex) {

					// Routing here is by type alone: "1" opens the topic screen, "0" opens product
					// details, and there is no check on the goods id.
					if (!list_ssyz_Goods.get(curIndex).getType().equals("2")) {
						String goods_id = list_ssyz_Goods.get(curIndex).getGoods_id();
						if (list_ssyz_Goods.get(curIndex).getType().equals("1")) {
							Intent intent = new Intent(getActivity(), MallTopicActivity.class);
							intent.putExtra("goods_id", goods_id);
							startActivity(intent);
						} else if (list_ssyz_Goods.get(curIndex).getType().equals("0")) {
							Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
							intent.putExtra("goods_id", goods_id);
							startActivity(intent);
						}

					}
				}
			});

			// 限时抢购

			if (list_xsqg_Goods.size() == 2) {
				// Name, description, price and discount come from item 0 only; item 1 supplies
				// just the right image. Adding "" turns a null URL into the text "null" rather
				// than passing null.
				ImageLoader.getInstance().displayImage(list_xsqg_Goods.get(0).getGoods_img() + "", iV_HasteKillLeft);
				tvSalesGoodsName.setText(list_xsqg_Goods.get(0).getGoods_name());
				tvSalesGoodsDes.setText(list_xsqg_Goods.get(0).getGoods_des());
				ImageLoader.getInstance().displayImage(list_xsqg_Goods.get(1).getGoods_img() + "", iV_HasteKillRight);
				tvSalesGoodsPrice.setText(list_xsqg_Goods.get(0).getGoods_price());
				tvSalesGoodsDiccount.setText(list_xsqg_Goods.get(0).getGoods_discount());
			}
			if (list_xsqg1_Goods.size() != 0 && list_xsqg2_Goods.size() != 0) {
				// The bottom-left image needs both xsqg1_pic and xsqg2_pic to be non-empty, yet it
				// shows only the first xsqg1 image.
				ImageLoader.getInstance().displayImage(list_xsqg1_Goods.get(0).getGoods_img() + "", iV_HasteKillBottomLeft);
			}
			if (list_jpsc_pic.size() != 0) {
				// Top quality-mall banner image comes from the first entry of jpsc_pic.
				ImageLoader.getInstance().displayImage(list_jpsc_pic.get(0).getGoods_img() + "", iV_QualityGoodsTop);
			}
			// 精品商城
			if (list_jpsc_Goods.size() == 2) {
				// Both quality-mall images require exactly two goods; with any other count, the
				// images and text from the previous load remain.
				ImageLoader.getInstance().displayImage(list_jpsc_Goods.get(0).getGoods_img() + "", iV_QualityGoodsLeft);
				ImageLoader.getInstance().displayImage(list_jpsc_Goods.get(1).getGoods_img() + "", iV_QualityGoodsRight);
			}

			// 精品商城描述信息
			if (list_jpsc_Goods.size() == 2) {
				// Fills the left and right text blocks from items 0 and 1 under the same two-item
				// condition used by the click handlers.
				tV_QualityGoodsLeftName.setText(list_jpsc_Goods.get(0).getGoods_name());
				tV_QualityGoodsLeftDec.setText(list_jpsc_Goods.get(0).getGoods_des());
				tV_QualityGoodsLeftPrice.setText(list_jpsc_Goods.get(0).getGoods_price());
				tV_QualityGoodsLeftAccount.setText(list_jpsc_Goods.get(0).getGoods_discount());
				tV_QualityGoodsRightName.setText(list_jpsc_Goods.get(1).getGoods_name());
				tV_QualityGoodsRightDec.setText(list_jpsc_Goods.get(1).getGoods_des());
				tV_QualityGoodsRightPrice.setText(list_jpsc_Goods.get(1).getGoods_price());
				tV_QualityGoodsRightAccount.setText(list_jpsc_Goods.get(1).getGoods_discount());
			}
			// 印花商场
			if (list_ztjj1_Goods.size() != 0) {
				// Print-shop images come from the first entries of ztjj1_pic and ztjj2_pic, the
				// same entries the click cases read.
				ImageLoader.getInstance().displayImage(list_ztjj1_Goods.get(0).getGoods_img() + "", iV_Printing_House_Left);
			}
			if (list_ztjj2_Goods.size() != 0) {
				ImageLoader.getInstance().displayImage(list_ztjj2_Goods.get(0).getGoods_img() + "", iV_Printing_House_Right_Top);

			}
			// 底部店铺推荐
			mallHomeBestAdapter = new MallHomeBestAdapter(getActivity(), list_dptj_Goods);
			// The adapter is rebuilt over the replaced list, so onItemClick's index into
			// list_dptj_Goods matches what the grid shows.
			gridView_best.setAdapter(mallHomeBestAdapter);
			mallHomeBestAdapter.notifyDataSetChanged();
		}

	}

}
