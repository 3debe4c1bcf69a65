/*
 * Shows the user's orders for one status tab in a pull-to-refresh list. The title given to the
 * constructor is stored in the arguments and read back in onCreateView. After MyAsynTask posts
 * my_order to app_user.php, the title chooses which part of the reply JSONHelper parses. A view
 * that is still attached is returned without reloading, and a new view triggers a new load.
 */
package com.solvilio.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvilio.adapter.MyBooksAllAdapter;
import com.solvilio.entity.MyBooksGoods;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentMyBooksAll extends Fragment{
	
	private View parentView;
	private PullToRefreshListView lv_MyBooks_All;//全部订单
	private MyBooksAllAdapter myBooksAllAdapter;
	private String str_title;
	private List<MyBooksGoods> listMyBooksGoods = new ArrayList<MyBooksGoods>();
	
	
	public FragmentMyBooksAll() {
		super();
	}
	
	@SuppressLint("ValidFragment")
	public FragmentMyBooksAll(String str_title) {
		super();
		this.str_title=str_title;
		Bundle args = new Bundle();
		args.putString("title", str_title);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The system restores this fragment through the empty constructor, so the title comes
		// back from the arguments.
		str_title=getArguments().getString("title");
		if(parentView!=null){
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				return parentView;
			}
		}
		parentView = inflater.inflate(R.layout.fragment_mybooks_all, container,false);
		initView();
		loadData();
		return parentView;
	}
	private void initView() {
		lv_MyBooks_All = (PullToRefreshListView) parentView.findViewById(R.id.lv_mybooks_all);
		// The adapter starts with the empty list. Rows appear only after onPostExecute hands it
		// the parsed one.
		myBooksAllAdapter = new MyBooksAllAdapter(getActivity(), listMyBooksGoods);
		lv_MyBooks_All.setAdapter(myBooksAllAdapter);
		
	}
	private void loadData(){
		DialogUtil.showDialog(getActivity());
		new MyAsynTask().execute();
	}
	
	private class MyAsynTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			return NetworkUtils.postInfo("app_user.php", true, "my_order", new String[] { "user_id" }, new String[] { 
					CommonTools.getUserID(getActivity()) });
		}
		
		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(getActivity());
			// A null reply only closes the dialog. Each known title maps to one key of the reply;
			// for example, "待付款" reads "daifuk". An unknown title keeps the current list.
			if(result!=null){
				if (str_title
						.equals("全部"))
					listMyBooksGoods = JSONHelper
							.parseMyBooksPageJson(result, "total");
				else if (str_title
						.equals("待付款"))
					listMyBooksGoods = JSONHelper
							.parseMyBooksPageJson(result, "daifuk");
				else if (str_title
						.equals("待发货"))
					listMyBooksGoods = JSONHelper
							.parseMyBooksPageJson(result, "daifah");
				else if (str_title
						.equals("待收货"))
					listMyBooksGoods = JSONHelper
							.parseMyBooksPageJson(result, "daishouh");
				else if (str_title
						.equals("待评价"))
					listMyBooksGoods = JSONHelper
							.parseMyBooksPageJson(result, "wancheng");
				
				// The field now holds the parsed list, so it is passed to the adapter before
				// notifying.
				myBooksAllAdapter.setListMyBooksGoods(listMyBooksGoods);
				myBooksAllAdapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}
		}
		
		
	}
	

	
	
}
