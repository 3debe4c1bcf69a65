/*
 * Shows a grid filled by FindInfoMationAdapter and a city label. Tapping the label opens
 * SearchCityActivity with request code 0, and onActivityResult puts the returned city name in the
 * label.
 */
package com.solvilio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solvilio.adapter.FindInfoMationAdapter;
import com.solvilio.solvilio.R;
import com.solvilio.ui.SearchCityActivity;

public class FragmentFind extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View parentView;
	private GridView gv_find_function;
	private TextView tv_city_select;
	private FindInfoMationAdapter findInfoMationAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view inflated once is reused. A reused view is detached from its previous parent
		// before it is returned, and initView runs only on the first inflate.
		if(parentView!=null){
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
			
		}else{
			parentView = inflater.inflate(R.layout.fragment_find, container,false);
			initView();
		}
		return parentView;
	}

	private void initView() {
		gv_find_function =(GridView) parentView.findViewById(R.id.gv_find_function);
		tv_city_select=(TextView) parentView.findViewById(R.id.tv_select_city);
		bindListener();
		findInfoMationAdapter=new FindInfoMationAdapter(getActivity());
		gv_find_function.setAdapter(findInfoMationAdapter);
	}

	/**
	 * The fragment itself handles both the label click and grid item clicks.
	 */
	private void bindListener() {
		tv_city_select.setOnClickListener(this);
		gv_find_function.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_select_city:
			Intent intent=new Intent(getActivity(),SearchCityActivity.class);
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to request 0 with result code 1. The city name comes from the "cityName"
		// extra and is shown in tv_city_select.
		if(requestCode==0){
			if(resultCode==1){
				String cityName=data.getStringExtra("cityName");
				tv_city_select.setText(cityName);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
