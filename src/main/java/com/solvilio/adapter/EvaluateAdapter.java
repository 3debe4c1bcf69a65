/*
 * Binds a list of review records, each a string-keyed map, to list rows that show the reviewer,
 * the time, the text and a rank drawn as star images. Each row is inflated once from
 * item_evaluate_listview and then reused. Its looked-up child views are kept in a HolderView
 * stored as the row's tag, so later calls only rebind values. setList swaps the data but does not
 * notify the list view, so the caller must refresh it.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 *商品界面 的评价 
 */
public class EvaluateAdapter extends BaseAdapter{
	/**
	 * Review rows. Each map must hold non-null user_name, content, add_time and comment_rank
	 * values, because getView calls toString on each of them.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Rank of the row bound most recently. It is reassigned before each star update, so it carries
	 * nothing from one row to the next.
	 */
	private int score;
	public EvaluateAdapter(List<Map<String, Object>> list,Context context) {
		this.list=list;
		this.context=context;	
		this.inflater=LayoutInflater.from(context);
	}
	public void setList(List<Map<String, Object>> list){
		
		this.list=list;
		
	}
	@Override
    public int getCount() {
	
	    // A null list counts as empty, so the view shows no rows before data arrives.
	    return list==null?0:list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView=null;
		// convertView is null only when the list view has no row to recycle. In that case the
		// layout is inflated and its children are looked up once.
		if (convertView==null) {
			holderView =new HolderView();
			
			convertView=inflater.inflate(R.layout.item_evaluate_listview, null);
			holderView.tv_evaluete_name_item=(TextView) convertView.findViewById(R.id.tv_evaluete_name_item);
			holderView.tv_evaluete_time_item=(TextView) convertView.findViewById(R.id.tv_evaluete_time_item);
			holderView.tv_evaluate_content=(TextView) convertView.findViewById(R.id.tv_evaluate_content);
			holderView.iv_01=(ImageView) convertView.findViewById(R.id.iv_evaluate_01);
			holderView.iv_02=(ImageView) convertView.findViewById(R.id.iv_evaluate_02);
			holderView.iv_03=(ImageView) convertView.findViewById(R.id.iv_evaluate_03);
			holderView.iv_04=(ImageView) convertView.findViewById(R.id.iv_evaluate_04);
			holderView.iv_05=(ImageView) convertView.findViewById(R.id.iv_evaluate_05);
		
			convertView.setTag(holderView);
		}else{
			
			holderView=(HolderView) convertView.getTag();
		}
		//设置值
		holderView.tv_evaluete_name_item.setText(list.get(position).get("user_name").toString());
		holderView.tv_evaluate_content.setText(list.get(position).get("content").toString());
		holderView.tv_evaluete_time_item.setText(list.get(position).get("add_time").toString());
		
		//图片星星值
		score=Integer.parseInt(list.get(position).get("comment_rank").toString());
		// For a rank n from 1 to 5, the first n-1 of iv_02..iv_05 get icon_grade_star_fause and
		// the rest get icon_grade_star; iv_01 is never changed. For example, rank 3 gives iv_02
		// and iv_03 the _fause image and gives iv_04 and iv_05 the plain one. All four images are
		// set in every case because a recycled row still shows the previous row's images.
		switch (score) {
        case 1:
        	holderView.iv_02.setImageResource(R.drawable.icon_grade_star);  
        	holderView.iv_03.setImageResource(R.drawable.icon_grade_star); 
    		holderView.iv_04.setImageResource(R.drawable.icon_grade_star); 
    		holderView.iv_05.setImageResource(R.drawable.icon_grade_star); 
	        break;
        
		case 2:
	    	holderView.iv_02.setImageResource(R.drawable.icon_grade_star_fause);  
	    	holderView.iv_03.setImageResource(R.drawable.icon_grade_star); 
			holderView.iv_04.setImageResource(R.drawable.icon_grade_star); 
			holderView.iv_05.setImageResource(R.drawable.icon_grade_star); 
	        break;
	        
		case 3:
	    	holderView.iv_02.setImageResource(R.drawable.icon_grade_star_fause);  
	    	holderView.iv_03.setImageResource(R.drawable.icon_grade_star_fause); 
			holderView.iv_04.setImageResource(R.drawable.icon_grade_star); 
			holderView.iv_05.setImageResource(R.drawable.icon_grade_star); 
	        break;
	        
		case 4:
	    	holderView.iv_02.setImageResource(R.drawable.icon_grade_star_fause);  
	    	holderView.iv_03.setImageResource(R.drawable.icon_grade_star_fause); 
			holderView.iv_04.setImageResource(R.drawable.icon_grade_star_fause); 
			holderView.iv_05.setImageResource(R.drawable.icon_grade_star); 
	        break;
	        
		case 5:
	    	holderView.iv_02.setImageResource(R.drawable.icon_grade_star_fause);  
	    	holderView.iv_03.setImageResource(R.drawable.icon_grade_star_fause); 
			holderView.iv_04.setImageResource(R.drawable.icon_grade_star_fause); 
			holderView.iv_05.setImageResource(R.drawable.icon_grade_star_fause); 
	        break;

		// Ranks outside 1..5 change no image, so the row keeps the stars it was already showing.
		default:
	        break;
        }
	    
	    return convertView;
    }
	
	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	class HolderView{
	private TextView tv_evaluete_name_item;
	private TextView tv_evaluete_time_item;
	private TextView tv_evaluate_content;
	private ImageView iv_01;
	private ImageView iv_02;
	private ImageView iv_03;
	private ImageView iv_04;
	private ImageView iv_05;
}
}
