/*
 * Shows a product topic page. It reads a goods_id extra, posts it as the "type" field of an
 * "activity" request to app_goods.php, and fills a two-column grid with the goods that come back.
 * onCreate finds the views, styles the grid, attaches listeners and then starts RefreshTask, and
 * the refresh icon starts another one. RefreshTask's onPostExecute takes the border colour, title,
 * header image and item colours from one response, then swaps the goods list into the adapter. The
 * searchGoods field is shared between that task and onItemClick, which looks up the tapped
 * goods_id in it.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilio.adapter.HotStreetTopicAdapter;
import com.solvilio.entity.SearchGoods;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.NewGridview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallTopicActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout layout_hot_street_background;
	private ImageView iv_hot_topic_top;
	private TextView tvTitleBack;
	private ImageView ivRefresh;
	private NewGridview topicGrid;
	private TextView tv_mall_topic_title;
	/**
	 * Holds the goods rows shown in the grid. Each completed refresh replaces it, and item taps
	 * index into whichever list it currently holds.
	 */
	private List<Map<String, Object>> searchGoods = new ArrayList<Map<String, Object>>();
	private HotStreetTopicAdapter adapter;
	/**
	 * Topic identifier taken from the launching intent's "goods_id" extra and sent as the
	 * request's "type" parameter on every refresh.
	 */
	private String goods_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_street_topic);

		AppManager.getInstance().addActivity(this);
		initView();
		setPropertyToGrid(topicGrid);
		bindListener();
		loadData();
	}

	private void loadData() {
		new RefreshTask().execute();
	}

	private void initView() {
		goods_id = getIntent().getStringExtra("goods_id");
		// This field and tvTitleBack are bound to the same view id, so the topic name set after
		// loading appears on the view that also closes the screen.
		tv_mall_topic_title = (TextView) findViewById(R.id.tv_hottopic_titleback);
		layout_hot_street_background = (RelativeLayout) findViewById(R.id.layout_hot_street_background);
		iv_hot_topic_top = (ImageView) findViewById(R.id.iv_hot_topic_top);
		topicGrid = (NewGridview) findViewById(R.id.gv_hot_topic_list);
		tvTitleBack = (TextView) findViewById(R.id.tv_hottopic_titleback);
		ivRefresh = (ImageView) findViewById(R.id.iv_hottopic_refresh);
		iv_hot_topic_top.setFocusableInTouchMode(true);
		iv_hot_topic_top.setFocusable(true);
		iv_hot_topic_top.requestFocus();
		// The adapter is built on this empty list so the grid can be attached before any data
		// arrives; RefreshTask later hands it the loaded list.
		searchGoods = new ArrayList<Map<String, Object>>();
		adapter = new HotStreetTopicAdapter(MallTopicActivity.this, searchGoods);
		topicGrid.setAdapter(adapter);

	}

	private void bindListener() {
		tvTitleBack.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		topicGrid.setOnItemClickListener(this);
	}

	private void setPropertyToGrid(NewGridview gridView) {
		gridView.setNumColumns(2);// 每行显示的图标数
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setVerticalSpacing(4);// 设置图标的纵向间距
		gridView.setHorizontalSpacing(4);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hottopic_titleback:
			AppManager.getInstance().killActivity(MallTopicActivity.this);
			break;
		case R.id.iv_hottopic_refresh:
			// Each tap starts a new task and earlier ones keep running, so whichever finishes last
			// sets the data shown.
			new RefreshTask().execute();
			break;

		default:
			break;
		}

	}

	private class RefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread; the returned string reaches onPostExecute on the UI
			// thread, where the views can be changed.
			String loadResult = NetworkUtils.postInfo("app_goods.php", true,
					"activity", new String[] { "type" },
					new String[] { goods_id });
			CommonTools.makeLog("热卖街专题", "==" + loadResult);
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response leaves the page exactly as it was.
			if (!(result == null || result.equals(""))) {
				String[] background_colors = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("border_color")) {
						// Drops the first two and last two characters of the printed value, so a
						// value printed as ["255,0,0"] becomes 255,0,0, which then splits into
						// three parts.
						String border_color = jsonObject.get("border_color")
								.toString().substring(2,
										jsonObject.get("border_color")
												.toString().length() - 2);
						System.out.println(border_color + "----");
						String[] rgb = border_color.split(",");
						// Only an exact three-part split sets the background colour; any other
						// count leaves it unchanged.
						if (rgb.length==3) {
							layout_hot_street_background.setBackgroundColor(Color
									.rgb(Integer.valueOf(rgb[0]), Integer
											.valueOf(rgb[1]), Integer
											.valueOf(rgb[2])));
						}
					}
					if (jsonObject.has("background_color")) {
						String backgrouond_color = jsonObject
								.getString("background_color").substring(2,
										jsonObject.getString("background_color")
												.length() - 2);
						System.out.println(backgrouond_color);
						// Stays null when the key is absent, and that null is what the adapter
						// receives later.
						background_colors = backgrouond_color.split(",");
					}

					if (jsonObject.has("name")) {
						// Only the square brackets are removed, so a name of [Summer] is shown as
						// Summer.
						String name = jsonObject.getString("name").replace("[",
								"");
						name = name.replace("]", "");

						tv_mall_topic_title.setText(name);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even if the colour and title parsing above threw, because it follows that
				// try block rather than sitting inside it.
				SearchGoods searchGood = JSONHelper.parseMarketSinglePageJson(
						result, "background");
				ImageLoader.getInstance().displayImage(
						searchGood.getGoods_img(), iv_hot_topic_top);
				JSONArray array;
				try {
					// The goods array is parsed again from the raw response, and each element is
					// reduced to a map of the five listed keys.
					array = new JSONObject(result).getJSONArray("goods");
					searchGoods = JSONHelper
							.jsonArraytoList(array.toString(), new String[] {
									"goods_id", "goods_name", "goods_title",
									"shop_price", "goods_img" });

					// The adapter and the searchGoods field now point to the same list, so
					// positions from onItemClick match the rows shown.
					adapter.setSearchGoods(searchGoods);
					adapter.setColor(background_colors);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private List<Map<String, Object>> strToList(String string) {
		return new ArrayList<Map<String, Object>>();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MallTopicActivity.this,
				ProductDetailsActivity.class);
		// Opens product details for the tapped row, passing its goods_id taken from the list most
		// recently loaded by RefreshTask.
		intent.putExtra("goods_id", searchGoods
				.get(position).get("goods_id").toString());
		startActivity(intent);

	}

	private void setSize() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_hot_topic_top
				.getLayoutParams();
		// Header height becomes a quarter of the screen height, e.g. 1920 px gives 480 px; the
		// cast requires the image to sit in a LinearLayout.
		params.height = CommonTools.getScreentHeight(MallTopicActivity.this) / 4;
		iv_hot_topic_top.setLayoutParams(params);
	}

}
