/*
 * Shows a store category list beside a container of floor fragments, one for each category
 * position from 0 to 6. Tapping a category reaches changeColor through the adapter's callback.
 * changeColor marks that row as selected in the shared list and redraws it, then, in a single
 * transaction, hides every floor already added and adds or shows the chosen one. The starting
 * floor comes from the launching intent. The search box opens a search screen when tapped, and
 * opens a results screen with the typed text when the keyboard's search action is pressed.
 */
package com.solvilio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilio.adapter.MallGoodsTypeAdapter;
import com.solvilio.fragment.FragmentMallFloor;
import com.solvilio.solvilio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallActivity extends FragmentActivity implements MallGoodsTypeAdapter.OnChangeColor,View.OnClickListener{
	private LinearLayout ll_mall_search;
	private EditText etSearch;
	private ListView lvGoodsType;
	/**
	 * Row data shared with the adapter. Each map has a "name" and a "boolean" of "true" or
	 * "false", and exactly one row is "true" after changeData runs for a position in range.
	 */
	private List<Map<String,String>> listFloor;
	private MallGoodsTypeAdapter mallGoodsTypeAdapter;
	//各个楼层fragment
	private FragmentMallFloor mallFloor1;
	/**
	 * Floors 1 to 7 map to positions 0 to 6. Each field stays null until its position is first
	 * chosen, then holds the one fragment for that position for the life of the activity.
	 */
	private FragmentMallFloor mallFloor2;
	private FragmentMallFloor mallFloor3;
	private FragmentMallFloor mallFloor4;
	private FragmentMallFloor mallFloor5;
	private FragmentMallFloor mallFloor6;
	private FragmentMallFloor mallFloor7;
	//返回
	private ImageView mallBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 楼层只由setFloor添加和记录，所以重建时不恢复系统保存的楼层
		super.onCreate(null);
		setContentView(R.layout.activity_mall);
		initView();
		bindListener();
		// A missing "floor" extra falls back to position 0, the same row that arrayToList marks as
		// selected.
		changeColor(getIntent().getIntExtra("floor", 0));
	}
	//初始化
	private void initView() {
		lvGoodsType = (ListView) findViewById(R.id.lv_mall_goods_classification);
		mallBack = (ImageView) findViewById(R.id.back_mall);
		mallBack.setOnClickListener(this);
		ll_mall_search = (LinearLayout) findViewById(R.id.ll_mall_search);
		ll_mall_search.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.et_mall_search);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled and consumed; other actions return
				// false, so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) etSearch
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Opens the results screen with the field's current text, which may be empty.
					Intent intent = new Intent();
					intent.setClass(MallActivity.this, GoodsSortActivity.class);
					intent.putExtra("searchContent",etSearch.getText().toString());
					startActivity(intent);
				return true;
				}
			return false;
			}
		});
		
		// Tapping the field opens SearchActivity, the same as tapping the surrounding search bar.
		etSearch.setOnClickListener(this);
		//获取商品分类数据
		String[] array = getResources().getStringArray(R.array.mall_goods_list);
		listFloor = arrayToList(array);
		mallGoodsTypeAdapter = new MallGoodsTypeAdapter(this, listFloor);
		mallGoodsTypeAdapter.setOnchangeColor(this);
		lvGoodsType.setAdapter(mallGoodsTypeAdapter);
	}
	private void bindListener() {
	}
	private void searchLike(String likeType){
		
	}
	/**
	 * 数组转化为list
	 * @param array
	 * @return
	 */
	private List<Map<String, String>> arrayToList(String[] array){
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for(int i=0;i<array.length;i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", array[i]);
			// Marks the first row as selected, so the list has a selection before changeColor
			// runs.
			if(i==0){
				map.put("boolean", "true");
			}else{
				map.put("boolean", "false");
			}
			list.add(map);
		}
		
		return list;
	}

	@Override
	public void changeColor(int position) {
		// The row flags must change before notifyDataSetChanged, so the adapter redraws with the
		// new selection.
		changeData(position);
		mallGoodsTypeAdapter.notifyDataSetChanged();
		setFloor(position);
	}
	private void changeData(int position){
		Map<String, String> map;
		for(int i=0;i<listFloor.size();i++){
			map = listFloor.get(i);
	    	// Example: position 2 in a 7-row list sets row 2 to "true" and rows 0, 1 and 3 to 6 to
	    	// "false". A position outside the list leaves every row "false".
	    	if(i==position){
	    		map.put("boolean", "true");
	    	}else{
	    		map.put("boolean", "false");
	    	}
		}
	}
	/**
	 * 设置楼层
	 * @param position
	 */
	private void setFloor(int position){
		// All floors are hidden first, and the target is added or shown in the same transaction,
		// so only one floor is visible after the commit. Example: moving from position 0 to 2 for
		// the first time hides mallFloor1 and adds mallFloor3; going back to 0 hides both and
		// shows mallFloor1 again.
		FragmentTransaction transaction=getSupportFragmentManager()
				.beginTransaction();
		//隐藏所有已添加的楼层
        hideFragment(transaction);
        //显示当前要显示的楼层
        switch (position) {
		case 0:
			// The first visit creates and adds the fragment; later visits show the kept instance,
			// so its state survives switching between floors.
			if(mallFloor1 == null){
				mallFloor1 = new FragmentMallFloor(this, position);
				transaction.add(R.id.layout_mall_container, mallFloor1);
			}
			else {
				transaction.show(mallFloor1);
			}
			break;
		case 1:
			if (mallFloor2 == null) {
				mallFloor2 = new FragmentMallFloor(this, position);
				transaction.add(R.id.layout_mall_container, mallFloor2);
			}
			else {
				transaction.show(mallFloor2);
			}			
			break;
		case 2:
			if (mallFloor3 == null) {
				mallFloor3 = new FragmentMallFloor(this, position);
				transaction.add(R.id.layout_mall_container, mallFloor3);
			}
			else {
				transaction.show(mallFloor3);
			}				
			break;
		case 3:
			if (mallFloor4 == null) {
				mallFloor4 = new FragmentMallFloor(this, position);
				transaction.add(R.id.layout_mall_container, mallFloor4);
			}
			else {
				transaction.show(mallFloor4);
			}				
			break;
		case 4:
			if (mallFloor5 == null) {
				mallFloor5 = new FragmentMallFloor(this, position);
				transaction.add(R.id.layout_mall_container, mallFloor5);
			}
			else {
				transaction.show(mallFloor5);
			}				
			
			break;
		case 5:
			if (mallFloor6 == null) {
				mallFloor6 = new FragmentMallFloor(this, position);
				transaction.add(R.id.layout_mall_container, mallFloor6);
			}
			else {
				transaction.show(mallFloor6);
			}				
			
			break;
		case 6:
			if (mallFloor7 == null) {
				mallFloor7 = new FragmentMallFloor(this, position);
				transaction.add(R.id.layout_mall_container, mallFloor7);
			}
			else {
				transaction.show(mallFloor7);
			}				
			break;
		}
        // A position outside 0 to 6 matches no case, so the committed transaction only hides
        // floors and leaves none visible.
        transaction.commit();
	}
	
	
	/**
	 * Null fields are skipped because there is no fragment to hide for a floor not yet visited.
	 */
	private void hideFragment(FragmentTransaction transaction){
		//将所有的Fragment都置为隐藏状态。
        if(mallFloor1 != null){
        	transaction.hide(mallFloor1);
        }
        if (mallFloor2 != null) {
			transaction.hide(mallFloor2);
		}
        if (mallFloor3 != null) {
			transaction.hide(mallFloor3);
		}
        if (mallFloor4 != null) {
			transaction.hide(mallFloor4);
		}
        if (mallFloor5 != null) {
			transaction.hide(mallFloor5);
		}
        if (mallFloor6 != null) {
			transaction.hide(mallFloor6);
		}
        if (mallFloor7 != null) {
			transaction.hide(mallFloor7);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_mall:
			finish();
			break;
		// The search bar and the field inside it share one action.
		case R.id.ll_mall_search:
		case R.id.et_mall_search:
			Intent intentSearch = new Intent(this,SearchActivity.class);
			startActivity(intentSearch);
			break;

		default:
			break;
		}
	}
	
}
