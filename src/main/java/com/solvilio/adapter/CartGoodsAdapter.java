/*
 * Binds shopping-cart rows, each a map of string keys, into list items that switch between a
 * display layout and an edit layout through each map's "isEdit" flag. In edit mode the quantity
 * control writes "buy_num" into the row, and tapping 完成 posts that count with the row's chosen
 * "spec" through UpdateTask. The spec popup stores a new "spec" array and posts it through
 * UpdatePropertiesTask. Delete removes the row locally before DeleteTask tells the server. The row
 * maps are the shared state between the view listeners and the tasks, and successful updates and
 * any parsed delete response ask the host to reload through InLoadData.
 */
package com.solvilio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.R;
import com.solvilio.ui.ProductDetailsActivity;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.AddAndSubView;
import com.solvilio.view.CartPopSelectType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车listView的adapter
 *
 */
public class CartGoodsAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Must be an Activity: the spec popup casts it to Activity to dim and restore the window.
	 */
	private Context context;		//上下文
	/**
	 * Each map must supply goods_thumb, goods_name, goods_number, subtotal, goods_title, goods_id
	 * and rec_id. The adapter adds isEdit, buy_num and spec to the same maps.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Only stored and returned here; getView decides edit mode from each row's own isEdit instead.
	 */
	private boolean isAllEdit;		//是否整体编辑（自己的编辑按钮）
	/**
	 * Reassigned on every getView call, so it holds whichever row was bound last.
	 */
	private ViewHolder holder;
	/**
	 * May be null; every task checks it before asking the host to reload the cart.
	 */
	private InLoadData inLoadData;

	public void setInLoadData(InLoadData inLoadData) {
		this.inLoadData = inLoadData;
	}

	public boolean isAllEdit() {
		return isAllEdit;
	}

	public void setAllEdit(boolean isAllEdit) {
		this.isAllEdit = isAllEdit;
	}
	
	/**
	 * Mutates the caller's maps in place, putting every row back into display mode. An empty list
	 * leaves nothing to seed.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
		for(int i=0;i<list.size();i++){	//循环list数量
			list.get(i).put("isEdit", false);//标记每项是否打开编辑
		}
	}
	
	/**
	 * Keeps each map's current isEdit value, so rows already in edit mode stay open.
	 */
	public void setReshList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	private List<Boolean> isVisible;	//是否可见

	public void setIsVisible(List<Boolean> isVisible) {		//同上
		this.isVisible = isVisible;
	}

	/**
	 * Does not seed isEdit, so getView would throw when unboxing it unless the maps already carry
	 * the flag or setList runs first.
	 */
	public CartGoodsAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {									//总数量
		return list.size();
	}

	@Override
	public Object getItem(int position) {					//单个
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {					//id
		// The position serves as the id, so ids shift after a row is deleted.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and looks up the child views only for a new row. Recycled rows reuse the
		// ViewHolder stored in the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cart_goods_list, null);
			holder = new ViewHolder();
			holder.layout_item_cart_addandsubview = (AddAndSubView) convertView.findViewById(R.id.layout_item_cart_addandsubview);				//增减数量控件
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_item_cart_photo);														//商品图片
			holder.iv_type_select = (ImageView) convertView.findViewById(R.id.iv_item_type_select);												//规格选择键
			holder.tvEdit = (TextView) convertView.findViewById(R.id.item_cart_edit);															//编辑按钮
			holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_item_cart_name);													//商品名
			holder.tvDesctibe = (TextView) convertView.findViewById(R.id.tv_item_cart_describe);												//商品描述
			holder.tvGoodsType = (TextView) convertView.findViewById(R.id.tv_item_cart_type);													//商品款式
			holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_item_cart_price);													//商品价格
			holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_item_cart_num);														//商品数量
			holder.layout_cart_price_num = (RelativeLayout) convertView.findViewById(R.id.layout_item_cart_price_num);							//价格数量排版
			holder.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layout_item_cart_info);											//layoutinfo
			holder.tvEditType = (TextView) convertView.findViewById(R.id.tv_item_cart_edit_type);												//编辑款式
			holder.editTypeLayout = (LinearLayout) convertView.findViewById(R.id.layout_item_type_select);										//编辑款式选择排版 linearLayout
			holder.tvEditDelete = (TextView) convertView.findViewById(R.id.tv_item_cart_delete);												//编辑删除
			holder.layoutInfoEdit = (RelativeLayout) convertView.findViewById(R.id.layout_item_cart_info_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.layout_item_cart_addandsubview.setButtonBgResource(R.drawable.select_add_selector,R.drawable.select_minus_selector);//增减选择键图片
		holder.layout_item_cart_addandsubview.setEditBgResource(R.drawable.addandsum);
		// The adapter itself handles the info-area click, and onClick reads the row index back
		// from this tag.
		holder.layoutInfo.setOnClickListener(this);
		holder.layoutInfo.setTag(position);
		holder.layout_item_cart_addandsubview.setTag(position);
		holder.iv_type_select.setTag(position);
		// Captured by the listeners below, so the tasks act on this map even if the list later
		// shifts.
		final Map<String, Object> map = list.get(position);
		
		holder.iv_type_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index comes from the tag at click time, because a recycled view may now show
				// another row.
				int clickPosition=(Integer) v.getTag();//position（规格）
				Map<String, Object> mapRec_id=list.get(clickPosition);
				goods_id = list.get(clickPosition).get("goods_id").toString();
				// The popup receives the goods id and the row map. Its callback then hands back
				// the chosen specs.
				final CartPopSelectType selectType = new CartPopSelectType(context, goods_id, mapRec_id);	//调用相关规格信息
				selectType
						.setCartRefreshProperties(new CartPopSelectType.CartRefreshProperties() {
							public void cartRefreshProperties(String[] ArrayProperties) {
								// Kept on this row's map, so the update tasks send this row's own
								// choice.
								map.put("spec", ArrayProperties);	//获取规格数据
								new UpdatePropertiesTask(map).execute();//更新商品属性任务
							}
						});
				// Opens the popup at the bottom of the screen with zero offsets.
				selectType.showAtLocation(LayoutInflater.from(context)
						.inflate(R.layout.activity_product_details, null),
						Gravity.BOTTOM, 0, 0);	//弹窗显示在底部
				// 设置层级透明度
				WindowManager.LayoutParams lParams = ((Activity) context).getWindow()
						.getAttributes();
				// Dims the activity window to 20% opacity while the popup is open. The dismiss
				// listener below resets it to 1, and without it the screen would stay dim.
				lParams.alpha = 0.2f;
				((Activity) context).getWindow().setAttributes(lParams);
				selectType.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = ((Activity) context)
								.getWindow().getAttributes();
						lp.alpha = 1f;
						((Activity) context).getWindow().setAttributes(lp);

					}
				});
			}
		});
		
		holder.tvEdit.setTag(position);//记录每个position
		
		// Stores the new count as a string under buy_num, e.g. 3 becomes "3". goods_number, which
		// setInfo displays, is left unchanged.
		holder.layout_item_cart_addandsubview.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {	//数量更改监听
			@Override
			public void onNumChange(View view, int num) {
				final int pos = (Integer) view.getTag();//获取单项数量的位置
				String number=Integer.toString(num);
				list.get(pos).put("buy_num", number);	//更改购物车buy_num的值
			}
		});
		
		// Unboxes the flag, so a map without isEdit throws NullPointerException here.
		boolean isEdit = (Boolean) map.get("isEdit");	//是否打开编辑
		if (isEdit) {
			holder.layoutInfo.setVisibility(View.GONE);				//不可见
			holder.layoutInfoEdit.setVisibility(View.VISIBLE);		//可见
			holder.tvEdit.setText("完成");							//完成标记
			holder.tvEditDelete.setVisibility(View.VISIBLE);		//编辑删除可见
			holder.layout_cart_price_num.setVisibility(View.GONE);	//价格数量部分不可见
		} else {
			holder.layoutInfo.setVisibility(View.VISIBLE);			//同上
			holder.layoutInfoEdit.setVisibility(View.GONE);
			holder.tvEdit.setText("编辑");
			holder.tvEditDelete.setVisibility(View.GONE);
			holder.layout_cart_price_num.setVisibility(View.VISIBLE);
		}
		
		// Toggles edit mode for the row. Closing it shows a progress dialog and sends UpdateTask,
		// whose onPostExecute cancels that dialog. notifyDataSetChanged then rebinds every row
		// into its new layout.
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {	//编辑监听
			@Override
			public void onClick(View v) {
				int clickPosition = (Integer) v.getTag();
				boolean isEdit = (Boolean) list.get(clickPosition).get("isEdit");
				if (isEdit) {
					DialogUtil.showDialog(context);
					list.get(position).put("isEdit", false);			//更改isEdit状态
					holder.layout_item_cart_addandsubview.getNum();		//获取更改后的数量
					new UpdateTask(map).execute();						//发送更改的数量到服务器
				} else {
					list.get(position).put("isEdit", true);
				}
				notifyDataSetChanged();	//更新
			}
		});
		// Runs after the listeners are attached, so values set here reach a control that already
		// has its change listener.
		setInfo(holder, map);				//设置单个列表内数据
		// Removes the row from the screen first and only then asks the server. DeleteTask reloads
		// the cart on either server outcome, but does nothing if the response is empty.
		holder.tvEditDelete.setOnClickListener(new View.OnClickListener() {			//删除按钮
			@Override
			public void onClick(View v) {
				// Later rows shift down by one, and notifyDataSetChanged rebinds them with their
				// new positions as tags.
				list.remove(position);											//remove
				notifyDataSetChanged();											//notifyDataSetChanged
				new DeleteTask(map).execute();									//调用删除网络服务
			}
		});
		return convertView;
	}

	/**
	 * Tapping a row's info area opens ProductDetailsActivity, passing that row's goods_id as the
	 * "goods_id" extra.
	 */
	@Override
	public void onClick(View v) {	//传递goods_id，打开新的activity
		switch (v.getId()) {
		case R.id.layout_item_cart_info:
			Intent intent = new Intent(context, ProductDetailsActivity.class);
			int pos = (Integer) v.getTag();
			intent.putExtra("goods_id", list.get(pos).get("goods_id").toString());
			context.startActivity(intent);
			break;
		case R.id.layout_item_cart_info_edit:
			Toast.makeText(context, "123", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	private class ViewHolder {	//holder设置界面数据
		private ImageView ivPhoto,iv_type_select;
		private TextView tvGoodsName, tvDesctibe, tvGoodsType, tvGoodsPrice,
				tvGoodsNum, tvEdit,tvEditType,tvEditDelete;
		private RelativeLayout layoutInfo,layoutInfoEdit,layout_cart_price_num;
		private LinearLayout editTypeLayout;
		private AddAndSubView layout_item_cart_addandsubview;
		private ImageView ivEditType;
	}
	private CartPopSelectType.CartRefreshProperties cart_refreshProperties;
	private String goods_id;

	/**
	 * Every value goes through toString, so a missing key throws NullPointerException.
	 * goods_number must parse as an int, or a NumberFormatException follows.
	 */
	private void setInfo(ViewHolder holder, Map<String, Object> map) {				//设置holder数据
		ImageLoader.getInstance().displayImage(map.get("goods_thumb").toString(),			//photo
				holder.ivPhoto);
		holder.tvGoodsName.setText(map.get("goods_name").toString());					//名字
		holder.tvGoodsNum.setText("× " + map.get("goods_number").toString());			//数量
		holder.tvGoodsPrice.setText(map.get("subtotal").toString());					//金额
        holder.tvEditType.setText(map.get("goods_title").toString());
        holder.tvDesctibe.setText(map.get("goods_title").toString());
        holder.layout_item_cart_addandsubview.setNum(Integer.parseInt(map.get("goods_number").toString()));	//设置增减数量默认
	}
	
	/**
	 * Sends the edited count and the spec chosen for one cart row. On success it asks the host to
	 * reload through inLoadData.
	 */
	private class UpdateTask extends AsyncTask<Void, Void, String> {			//更新任务网络请求
		private Map<String, Object> map;
		private String number;	// read here: the row's rebind after 完成 sets buy_num back to goods_number
		
		/**
		 * The count is taken when the task is created on the UI thread, not when the request runs.
		 */
		public UpdateTask(Map<String, Object> map){
			this.map=map;
			number=(String)map.get("buy_num");
		}
		@Override
		protected String doInBackground(Void... params) {
			String goodsProperties="";
			String[] myArrayProperties=(String[]) map.get("spec");	//规格属性
	// Joins the specs with commas, e.g. {"12","15"} gives "12,15". A null entry stops the loop, so
	// {"12",null} gives "12". A null array sends an empty string.
	if(myArrayProperties!=null){
	                for(int i=0;i<myArrayProperties.length;i++){
		                  if(myArrayProperties[i]== null){
				             break;
		                  }else if(i==myArrayProperties.length-1||myArrayProperties[i+1]==null){
			                     goodsProperties+=myArrayProperties[i];
		                }else{
			                goodsProperties+=myArrayProperties[i]+",";
		               }
	               }
	         }
			// Posts update_cart to app_order.php with user_id, rec_id, number and spec. rec_id
			// picks out the cart line on the server.
			String result=NetworkUtils.postInfo("app_order.php", true, "update_cart", new String[]{"user_id","rec_id","number","spec"}, new String[]{CommonTools.getUserID(context),map.get("rec_id").toString(),number,goodsProperties});
			Log.d("更新购物车", "更新购物车"+result);
			//传递user_id,rec_id,number（数量）,spec（规格）
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response skips parsing, but the dialog below is still cancelled.
			if(result != null && !result.equals("")){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A reply without an "error" key throws JSONException, which is only logged,
					// and the dialog is still cancelled.
					String error = jsonObject.getString("error");
					if(error.equals("0")){
						CommonTools.makeToast(context, "更新成功", Toast.LENGTH_SHORT);
						if(inLoadData != null){
							inLoadData.inLoadData();
						}
					}else{
						CommonTools.makeToast(context, "更新失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Closes the progress dialog opened when 完成 was tapped.
			DialogUtil.cancelDialog(context);
		}
	}
	
	/**
	 * Sends the same update_cart request as UpdateTask, but reads buy_num in the background when
	 * the request runs. It shows a toast and never asks the host to reload.
	 */
	private class UpdatePropertiesTask extends AsyncTask<Void, Void, String> {//更新规格任务网络请求
		private Map<String, Object> map;
		public UpdatePropertiesTask(Map<String, Object> map){
			this.map=map;
		}
		@Override
		protected String doInBackground(Void... params) {
			// Joins the spec array the same way as UpdateTask: the loop stops at the first null
			// entry.
			String goodsProperties="";
			String[] myArrayProperties=(String[]) map.get("spec");
	if(myArrayProperties!=null){
	                for(int i=0;i<myArrayProperties.length;i++){
		                  if(myArrayProperties[i]== null){
				             break;
		                  }else if(i==myArrayProperties.length-1||myArrayProperties[i+1]==null){
			                     goodsProperties+=myArrayProperties[i];
		                }else{
			                goodsProperties+=myArrayProperties[i]+",";
		               }
	               }
	         }
			String result=NetworkUtils.postInfo("app_order.php", true, "update_cart", new String[]{"user_id","rec_id","number","spec"}, new String[]{CommonTools.getUserID(context),map.get("rec_id").toString(),(String)map.get("buy_num"),goodsProperties});
			//传递user_id,rec_id,number,spec
			Log.d("更新购物车", "更新购物车"+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null && !result.equals("")){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String error = jsonObject.getString("error");
					if(error.equals("0")){
						CommonTools.makeToast(context, "商品属性更新成功", Toast.LENGTH_SHORT);
					}else{
						CommonTools.makeToast(context, "商品属性更新失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			DialogUtil.cancelDialog(context);
		}
	}
	
	/**
	 * Tells the server to drop one cart line identified by rec_id, after the row has already left
	 * the list.
	 */
	private class DeleteTask extends AsyncTask<Void, Void, String> {	//删除任务网络请求
		private Map<String, Object> map;
		
		public DeleteTask(Map<String, Object> map){
			this.map=map;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Posts the action string dorp_goods exactly as written, with user_id and rec_id.
			String result=NetworkUtils.postInfo("app_order.php", true, "dorp_goods", new String[]{"user_id","rec_id"}, new String[]{CommonTools.getUserID(context),map.get("rec_id").toString()});
			Log.d("数据", result+"数据");
			//传递user_id,rec_id
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// No dialog is shown for deletes, so there is none to cancel. A null or empty reply
			// leaves the local list without the row and triggers no reload.
			if(result != null && !result.equals("")){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String error = jsonObject.getString("error");
					// Only error codes "1" and "0" are handled. Any other value shows nothing and
					// does not reload.
					if(error.equals("1")){
						CommonTools.makeToast(context, "删除失败", Toast.LENGTH_SHORT);
						// The row is already gone from the screen, so the server's cart is loaded again.
						if(inLoadData != null){
							inLoadData.inLoadData();
						}
					}else if(error.equals("0")){
						// Reloads before the toast, so the host can rebuild the cart from the
						// server's copy.
						if(inLoadData != null){
							inLoadData.inLoadData();
						}
						
						CommonTools.makeToast(context, "删除成功", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
