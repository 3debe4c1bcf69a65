/*
 * Renders a list of goods categories in which one entry is marked as selected, and reports taps on
 * a category name to a registered OnChangeColor listener. Each entry is a map holding a name and a
 * "boolean" flag stored as the text true or false. The adapter only reads the flag, so whoever
 * owns the listener must update the maps and refresh the list for the highlight to move.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

public class MallGoodsTypeAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
    private LayoutInflater inflater;

	public MallGoodsTypeAdapter(Context context,List<Map<String, String>> list){
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
	}
	@Override
    public int getCount() {
	
	    return list.size();
    }

	@Override
    public Object getItem(int position) {
	
	    return list.get(position);
    }

	@Override
    public long getItemId(int position) {
	
	    return position;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
	    if (convertView==null) {
	    	mHolder=new HolderView();
	    	convertView=inflater.inflate(R.layout.item_mall_type, null);
	    	mHolder.tvRedLine=(TextView) convertView.findViewById(R.id.tv_item_mall_line1);
	    	mHolder.tvGrayLine=(TextView) convertView.findViewById(R.id.tv_item_mall_line2);
	    	mHolder.tvTypeShow=(TextView) convertView.findViewById(R.id.tv_item_mall_show);
	    	mHolder.layoutBg=(RelativeLayout) convertView.findViewById(R.id.layout_item_mall_bg);
	    	convertView.setTag(mHolder);
        }else{
        	mHolder=(HolderView) convertView.getTag();
        }
	   // The flag must be present: a missing key gives null, and equals then throws
	   // NullPointerException. Any value other than exactly "true" counts as unselected.
	   if (list.get(position).get("boolean").equals("true")) {
		   mHolder.tvGrayLine.setVisibility(View.INVISIBLE);
		   mHolder.tvRedLine.setVisibility(View.VISIBLE);
		   mHolder.layoutBg.setBackgroundColor(Color.WHITE);
	   }else{
		   mHolder.tvGrayLine.setVisibility(View.VISIBLE);
		   mHolder.tvRedLine.setVisibility(View.INVISIBLE);
		   // Unselected rows show the gray line on a light gray background of 248,248,248.
		   // Selected rows instead get a white background, with the red line shown and the gray
		   // line hidden.
		   mHolder.layoutBg.setBackgroundColor(Color.rgb(248, 248, 248));
	   }
	   mHolder.tvTypeShow.setText(list.get(position).get("name"));
	   
	   // A new listener is attached at every bind so that it captures this call's position.
	   // Keeping the listener from a recycled row would report the old index.
	   mHolder.tvTypeShow.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Taps made before a listener is registered are ignored.
			if (changeColor!=null) {
				changeColor.changeColor(position);
			}
		}
	});

	   
	    return convertView;
    }
	
	private class HolderView{
		private TextView tvRedLine;
		private TextView tvGrayLine;
		private TextView tvTypeShow;
		private RelativeLayout layoutBg;
	}

	/**
	 * Callback for category taps; it stays null until setOnchangeColor is called.
	 */
	private  OnChangeColor changeColor;
	/**
	 * 定义接口
	 */
    public interface OnChangeColor{
    
    	public void changeColor(int position);
    }
    
    public void setOnchangeColor(OnChangeColor changeColor) {
	    this.changeColor = changeColor;
    }
}
