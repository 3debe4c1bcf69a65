/*
 * Fills a floor of mall goods with one row per MallGoods item, using the item_mall_floor layout.
 * Each row shows an image loaded by URL and the brand as its caption. Image height is derived from
 * the screen width, so tiles keep the same shape across devices. Looked-up views are cached in a
 * HolderView tag. setListMallGoods swaps the data without refreshing the view.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilio.entity.MallGoods;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MallGoodsAdapter extends BaseAdapter {
	private List<MallGoods>listMallGoods;
	private LayoutInflater inflater;
	private Context context;
	public MallGoodsAdapter(Context context,List<MallGoods>list){
		listMallGoods=list;
		inflater=LayoutInflater.from(context);
		this.context=context;
	}
	
	public void setListMallGoods(List<MallGoods> listMallGoods) {
		this.listMallGoods = listMallGoods;
	}

	@Override
    public int getCount() {
	
	    return listMallGoods.size();
    }

	@Override
    public Object getItem(int position) {
	
	    return listMallGoods.get(position);
    }

	@Override
    public long getItemId(int position) {
	
	    return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mholder;
	    if (convertView==null) {
	      mholder=new HolderView();
	      convertView=inflater.inflate(R.layout.item_mall_floor, null);
	      mholder.ivGoods=(ImageView) convertView.findViewById(R.id.iv_goods);
	      mholder.tvGoodName=(TextView) convertView.findViewById(R.id.tv_goods_name);
	      convertView.setTag(mholder);
	    }else{
	    	mholder=(HolderView) convertView.getTag();
	    }
	    ImageLoader.getInstance().displayImage(listMallGoods.get(position).getGoods_img(), mholder.ivGoods);
	    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) mholder.ivGoods.getLayoutParams();
	    // Integer division runs before the multiplication: on a screen 1080 pixels wide, 1080/24
	    // is 45, and 45 times 7 gives 315 pixels. The params object is edited in place, and the
	    // cast needs a LinearLayout parent.
	    params.height=CommonTools.getScreenWidth(context)/24*7;
	    
	    // The caption shows getGoods_brand, not the goods name.
	    mholder.tvGoodName.setText(listMallGoods.get(position).getGoods_brand());
	 
	    return convertView;
    }
	private class HolderView{
		private ImageView ivGoods;
		private TextView tvGoodName;	
	}

}
