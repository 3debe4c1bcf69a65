/*
 * Binds a list of BestSellerGoodsInfo entries to list rows, each showing one banner image and
 * three goods images with their names and descriptions. The constructor reads the screen size
 * once, and getView uses it only when it inflates a new row, to size the banner to screen width
 * and each goods image to 18% of screen height. Each new row caches its views in a HolderView
 * stored as the row's tag. getView tags every image with its row position and sets this adapter as
 * the click listener, so onClick turns the clicked view's id and tag back into a goods id and
 * starts ProductDetailsActivity with it.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.entity.BestSellerGoodsInfo;
import com.solvilio.solvilio.R;
import com.solvilio.ui.ProductDetailsActivity;
import com.solvilio.utils.CommonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BestSellerAdapter extends BaseAdapter implements View.OnClickListener {
	private List<BestSellerGoodsInfo> bestSellerGoodsInfos;//商品组的集合
	private Context context; //本类的环境变量
	/**
	 * Set once by getWindowSize from the constructor; rows inflated later still use these values.
	 */
	private int winW, winH;//窗口的宽高
    
	
		
	/**
	 * 获取窗口的宽高
	 */
	private void getWindowSize() {
		// 获取窗口高度
		winH = CommonTools.getScreentHeight(context);

		// 获取窗口宽度
		winW = CommonTools.getScreenWidth(context);
	}
	
	/**
	 * The caller's list itself is kept, so later changes to it show up in getCount and getView;
	 * getWindowSize must run after context is assigned because it reads it.
	 */
	public BestSellerAdapter(List<BestSellerGoodsInfo> bestSellerGoodsInfos, Context context) {
		super();
		this.bestSellerGoodsInfos = bestSellerGoodsInfos;
		this.context = context;
		//调用获取窗口的宽高
		getWindowSize();
		
	}

	@Override
	public int getCount() {
		return bestSellerGoodsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return bestSellerGoodsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position, not the goods it
		// shows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		// Inflating, sizing and findViewById happen only for new rows; a recycled row already
		// holds sized views in its HolderView tag.
		if (convertView == null) {
			mHolder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_best_seller, null);
			//自动轮播的ImageView
			mHolder.autoScrollImg = (ImageView) convertView.findViewById(R.id.viewPager_best_banner);
			//最新商品的左边图片
			mHolder.imgGoodLeft = (ImageView) convertView.findViewById(R.id.iv_imggoodleft);
			//最新商品的中间图片
			mHolder.imgGoodCenter = (ImageView) convertView.findViewById(R.id.iv_imggoodcenter);
			//最新商品的右边图片
			mHolder.imgGoodRight = (ImageView) convertView.findViewById(R.id.iv_imggoodright);
			// 1、改变轮播大图片的宽度：宽为屏幕的宽
			android.view.ViewGroup.LayoutParams autoScrollImg_params = mHolder.autoScrollImg
					.getLayoutParams();
			autoScrollImg_params.width = winW; // 宽
			mHolder.autoScrollImg.setLayoutParams(autoScrollImg_params);

			// 2、改变最近商品中的左边商品图片的高度
			android.view.ViewGroup.LayoutParams imgGoodLeft_params = mHolder.imgGoodLeft
					.getLayoutParams();
			// Each goods image gets 18% of the screen height, truncated by the cast: a 1920 px
			// screen gives (int)(0.18 * 1920) = (int)345.6 = 345 px.
			imgGoodLeft_params.height = (int) (0.18 * winH);// 高度
			mHolder.imgGoodLeft.setLayoutParams(imgGoodLeft_params);

			// 3、改变最近商品中的中间商品图片的高度
			android.view.ViewGroup.LayoutParams imgGoodCenter_params = mHolder.imgGoodCenter
					.getLayoutParams();
			imgGoodCenter_params.height = (int) (0.18 * winH);// 高度
			mHolder.imgGoodCenter.setLayoutParams(imgGoodCenter_params);

			// 4、改变最近商品中的右边商品图片的高度
			android.view.ViewGroup.LayoutParams imgGoodRight_params = mHolder.imgGoodRight
					.getLayoutParams();
			imgGoodRight_params.height = (int) (0.18 * winH);// 高度
			mHolder.imgGoodRight.setLayoutParams(imgGoodRight_params);
					
			
			//左边一组商品中的商品名称
			mHolder.goodLeftName = (TextView) convertView.findViewById(R.id.tv_goodleftname);
			//左边一组商品中的商品与人数
		    mHolder.goodLeftPerson = (TextView) convertView.findViewById(R.id.tv_goodleftpersion);
			//中间一组商品中的商品名称
			mHolder.goodCenterName = (TextView) convertView.findViewById(R.id.tv_goodcentername);
			//中间一组商品中的商品与人数
			mHolder.goodCenterPerson = (TextView) convertView.findViewById(R.id.tv_goodcenterpersion);
			//右边一组商品中的商品名称
			mHolder.goodRightName = (TextView) convertView.findViewById(R.id.tv_goodrightname);
			//右边一组商品中的商品与人数
			mHolder.goodRightPerson = (TextView) convertView.findViewById(R.id.tv_goodrightpersion);

			// Storing the holder as the tag lets the else branch get the same views back when this
			// row is recycled.
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		//图片显示
		ImageLoader.getInstance().displayImage(bestSellerGoodsInfos.get(position).autoScrollImg_goods.getGoods_img(), mHolder.autoScrollImg);
		// Images and texts are set on every call, recycled rows included, so a reused row shows
		// the goods of its current position rather than those of the row it last held.
		ImageLoader.getInstance().displayImage(bestSellerGoodsInfos.get(position).imgGoodLeft_goods.getGoods_img(), mHolder.imgGoodLeft); 
		ImageLoader.getInstance().displayImage(bestSellerGoodsInfos.get(position).imgGoodCenter_goods.getGoods_img(), mHolder.imgGoodCenter); 
		ImageLoader.getInstance().displayImage(bestSellerGoodsInfos.get(position).imgGoodRight_goods.getGoods_img(), mHolder.imgGoodRight); 
		
		//设置各个商品的名称
		//设置第一组商品的名称
		mHolder.goodLeftName.setText(bestSellerGoodsInfos.get(position).imgGoodLeft_goods.getGoods_name());
		//设置第二组商品的名称
		mHolder.goodCenterName.setText(bestSellerGoodsInfos.get(position).imgGoodCenter_goods.getGoods_name());
		//设置第三组商品的名称
		mHolder.goodRightName.setText(bestSellerGoodsInfos.get(position).imgGoodRight_goods.getGoods_name());
		//设置第一组商品与人数
		mHolder.goodLeftPerson.setText(bestSellerGoodsInfos.get(position).imgGoodLeft_goods.getGoods_des());
		//设置第二组商品与人数
		mHolder.goodCenterPerson.setText(bestSellerGoodsInfos.get(position).imgGoodCenter_goods.getGoods_des());
		//设置第三组商品与人数
		mHolder.goodRightPerson.setText(bestSellerGoodsInfos.get(position).imgGoodRight_goods.getGoods_des());
		
		
		
		// 给图片控件添加tag
		mHolder.autoScrollImg.setTag(position);
		// Tags are reset on every call because a recycled image would otherwise keep the position
		// of its previous row, and onClick would then open the wrong goods.
		mHolder.autoScrollImg.setOnClickListener(this);
		mHolder.imgGoodLeft.setTag(position);
		mHolder.imgGoodLeft.setOnClickListener(this);
		mHolder.imgGoodCenter.setTag(position);
		mHolder.imgGoodCenter.setOnClickListener(this);
		mHolder.imgGoodRight.setTag(position);
		mHolder.imgGoodRight.setOnClickListener(this);
		return convertView;
	}

	/**
	 * 根据点击的图片取得商品id，传给ProductDetailsActivity
	 */
	@Override
	public void onClick(View v) {
		// If the view's id matches none of the four cases, goods_id stays null and is still put
		// into the intent.
		String goods_id = null;
		switch (v.getId()) {
		case R.id.viewPager_best_banner:
			// The tag is the Integer position set in getView; unboxing it gives the row index into
			// the list.
			int position1 = (Integer) v.getTag();
			goods_id = bestSellerGoodsInfos.get(position1).autoScrollImg_goods
					.getGoods_id();
			break;
		case R.id.iv_imggoodleft:
			int position2 = (Integer) v.getTag();
			goods_id = bestSellerGoodsInfos.get(position2).imgGoodLeft_goods
					.getGoods_id();
			break;
		case R.id.iv_imggoodcenter:
			int position3 = (Integer) v.getTag();
			goods_id = bestSellerGoodsInfos.get(position3).imgGoodCenter_goods
					.getGoods_id();
			break;
		case R.id.iv_imggoodright:
			int position4 = (Integer) v.getTag();
			goods_id = bestSellerGoodsInfos.get(position4).imgGoodRight_goods
					.getGoods_id();
			break;
		}

		// 跳转到商品的详细页面
		Intent intent_product_details = new Intent(context,
				ProductDetailsActivity.class);
	   // The goods id is passed to the details screen under the key goods_id.
	   intent_product_details.putExtra("goods_id", goods_id);
		// 启动
		context.startActivity(intent_product_details);
	}

	/**
	 * Holds the ten views of one row, four images and six texts, so recycled rows skip the
	 * lookups; its fields are filled only in getView's inflate branch.
	 */
	private class HolderView {
		// 自动轮播的图片
		private ImageView autoScrollImg;
		// 最新商品左边商品的图片
		private ImageView imgGoodLeft;
		// 最新商品中间商品的图片
		private ImageView imgGoodCenter;
		// 最新商品右边商品的图片
		private ImageView imgGoodRight;

		// 左边一组商品中的商品名称
		private TextView goodLeftName;
		// 左边一组商品中的商品与人数
		private TextView goodLeftPerson;
		// 中间一组商品中的商品名称
		private TextView goodCenterName;
		// 中间一组商品中的商品与人数
		private TextView goodCenterPerson;
		// 右边一组商品中的商品名称
		private TextView goodRightName;
		// 右边一组商品中的商品与人数
		private TextView goodRightPerson;

	}
}
