/*
 * Shows a list of FindInfoModel entries as icon-and-label rows, using the same item_mall_find
 * layout as the fixed feature grid. Here each entry supplies its image as a bitmap. Child views
 * are cached in a HolderView tag, so recycled rows only rebind.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.entity.FindInfoModel;
import com.solvilio.solvilio.R;

import java.util.List;

public class FindInformationAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null, because getCount reads its size directly.
	 */
	private List<FindInfoModel> findInfo;
	public FindInformationAdapter(List<FindInfoModel> findInfo,Context context){
		this.findInfo=findInfo;
		this.context=context;
	}
	@Override
    public int getCount() {
	
	    return findInfo.size();
    }

	@Override
    public Object getItem(int position) {
	
	    return findInfo.get(position);
    }

	@Override
    public long getItemId(int position) {
	
	    return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
	    if (convertView==null) {
	       mHolder=new HolderView();
	       convertView=LayoutInflater.from(context).inflate(R.layout.item_mall_find, null);
	       mHolder.findInfoImg=(ImageView) convertView.findViewById(R.id.iv_findinfo);
	       mHolder.findInfoText=(TextView) convertView.findViewById(R.id.tv_findinfo_name);
	       convertView.setTag(mHolder);
        }else{
        	mHolder=(HolderView) convertView.getTag();
        }
	    // getImageView supplies the bitmap itself and getTextView supplies the label. The images
	    // must therefore already be decoded when the list is built; nothing is loaded here.
	    mHolder.findInfoImg.setImageBitmap(findInfo.get(position).getImageView());
	    mHolder.findInfoText.setText(findInfo.get(position).getTextView());
	    return convertView;
    }
	private class HolderView{
		private ImageView findInfoImg;
		private TextView findInfoText;
	}

}
