/*
 * Shows the goods of an order being confirmed, one CartGoodsEntity per row. Each row gets the
 * thumbnail through ImageLoader, the name, the price formatted by CommonTools.setStringRMB and the
 * quantity prefixed with "× ". It only displays data and handles no clicks.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.entity.CartGoodsEntity;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {	//购物车结算列表adapter
    /**
     * Read by position on each bind. Replacing it needs notifyDataSetChanged from the caller.
     */
    private List<CartGoodsEntity> cartGoodsEntities;	//购物车商品实体类
    private Context context;	//上下文
    private LayoutInflater inflater;	//布局加载器

    public ConfirmOrderAdapter(List<CartGoodsEntity> listcartGoodsEntities, Context context){
        this.cartGoodsEntities = listcartGoodsEntities;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference and does not notify the list, so the caller must call
     * notifyDataSetChanged.
     */
    public void setcartGoodsEntities(List<CartGoodsEntity> cartGoodsEntities) {
        this.cartGoodsEntities = cartGoodsEntities;
    }

    @Override
    public int getCount() {
        return cartGoodsEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return cartGoodsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the four child views so each recycled row skips findViewById.
     */
    private class HolderView{	//HolderView存放购买商品的图片、名字、价格、数量
        private ImageView iv_confirm_order_view;
        private TextView tv_confirm_order_view;
        private TextView tv_confirm_order_price;
        private TextView tv_confirm_order_number;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Inflates once per new view. Recycled views take their holder from the tag.
        if(convertView == null){
            holderView = new HolderView();
            convertView = inflater.inflate(R.layout.item_confirm_order, null);
            holderView.iv_confirm_order_view = (ImageView) convertView.findViewById(R.id.iv_confirm_order_view);
            holderView.tv_confirm_order_view = (TextView) convertView.findViewById(R.id.tv_confirm_order_view);
            holderView.tv_confirm_order_price = (TextView) convertView.findViewById(R.id.tv_confirm_order_price);
            holderView.tv_confirm_order_number = (TextView) convertView.findViewById(R.id.tv_confirm_order_number);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }
        // The image loads asynchronously into the holder's view, which is reused across rows.
        ImageLoader.getInstance().displayImage(cartGoodsEntities.get(position).getGoods_thumb(), holderView.iv_confirm_order_view);	//商品图片
        holderView.tv_confirm_order_view.setText(cartGoodsEntities.get(position).getGoods_name());		//购买商品名称
        // The raw price goes through CommonTools.setStringRMB before display.
        holderView.tv_confirm_order_price.setText(CommonTools.setStringRMB(cartGoodsEntities.get(position).getGoods_price()));//商品价格
        // Quantity is shown after a multiplication sign, e.g. 2 shows as "× 2".
        holderView.tv_confirm_order_number.setText("× " +cartGoodsEntities.get(position).getGoods_number());				//商品数量
        return convertView;
    }
}
