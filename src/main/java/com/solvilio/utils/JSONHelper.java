/*
 * Converts JSON text, using org.json, either into lists of entities mapped by fastjson or into
 * plain maps of selected keys. The typed parsers read an array stored under a given key of a
 * top-level object and return null on an empty array or an org.json error. The map-based helpers
 * start from an empty collection and return whatever was filled before an error stopped them.
 * Caught errors are printed rather than thrown, while fastjson mapping errors are not org.json
 * exceptions and escape the typed parsers.
 */
package com.solvilio.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.solvilio.entity.CartGoodsEntity;
import com.solvilio.entity.Goods;
import com.solvilio.entity.MallGoods;
import com.solvilio.entity.MyBooksGoods;
import com.solvilio.entity.SearchGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
	
	/**
	 * getJSONArray throws for a missing or non-array key, which leads to the null return below; an
	 * empty array also yields null, so callers never receive an empty list. The other list parsers
	 * below follow the same steps with other entity classes.
	 */
	public static List<Goods> parseHomePageJson(String JsonString , String key){
		try {
			JSONObject jsobj = new JSONObject(JsonString);
			JSONArray jsArr = jsobj.getJSONArray(key);
			if(jsArr == null || jsArr.length() == 0){
				return null;
			}else{
				List<Goods> productsList = new ArrayList<Goods>();
				for(int i = 0; i<jsArr.length(); i++){
					Goods g = JSON.parseObject(jsArr.getJSONObject(i).toString(), Goods.class);
					productsList.add(g);
				}
				return productsList;
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static List<MyBooksGoods> parseMyBooksPageJson(String JsonString , String key){
		try {
			JSONObject jsobj = new JSONObject(JsonString);
			JSONArray jsArr = jsobj.getJSONArray(key);
			if(jsArr == null || jsArr.length() == 0){
				return null;
			}else{
				List<MyBooksGoods> productsList = new ArrayList<MyBooksGoods>();
				for(int i = 0; i<jsArr.length(); i++){
					MyBooksGoods g = JSON.parseObject(jsArr.getJSONObject(i).toString(), MyBooksGoods.class);
					productsList.add(g);
				}
				return productsList;
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * 	市场部尖货
	 * @param JsonString
	 * @param key
	 * @return
	 */
	public static List<SearchGoods> parseMarketPageJson(String JsonString , String key){
		try {
			JSONObject jsobj = new JSONObject(JsonString);
			JSONArray jsArr = jsobj.getJSONArray(key);
			if(jsArr == null || jsArr.length() == 0){
				return null;
			}else{
				List<SearchGoods> productsList = new ArrayList<SearchGoods>();

				for(int i = 0; i<jsArr.length(); i++){
					SearchGoods g = JSON.parseObject(jsArr.getJSONObject(i).toString(), SearchGoods.class);
					productsList.add(g);
				}
				return productsList;
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;		
	}
	/**
	 * 	单个市场部尖货
	 * @param JsonString
	 * @param key
	 * @return
	 */
	public static SearchGoods parseMarketSinglePageJson(String JsonString , String key){
		SearchGoods searchGoodsBean = null;
		try {
			JSONObject jsobj = new JSONObject(JsonString);
			
			JSONArray jsArr = jsobj.getJSONArray(key);
			if(jsArr == null || jsArr.length() == 0){
				return null;
			}else{
				// Only element 0 is mapped and any further elements are ignored; null comes back
				// on an empty array or a parse error.
				searchGoodsBean = JSON.parseObject(jsArr.getJSONObject(0).toString(), SearchGoods.class);
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchGoodsBean;
		
	}
	
	/**
	 *	 	解析购物车
	 */
	public static List<CartGoodsEntity> parseCartGoodsEntityPageJson(String JsonString , String key){
		try {
			JSONObject jsobj = new JSONObject(JsonString);
			JSONArray jsArr = jsobj.getJSONArray(key);
			if(jsArr == null || jsArr.length() == 0){
				return null;
			}else{
				List<CartGoodsEntity> productsList = new ArrayList<CartGoodsEntity>();
				for(int i = 0; i<jsArr.length(); i++){
					CartGoodsEntity g = JSON.parseObject(jsArr.getJSONObject(i).toString(), CartGoodsEntity.class);
					productsList.add(g);
				}
				return productsList;
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 *	 	售后 商城
	 */
	public static List<MallGoods> parseMallsPageJson(String JsonString , String key){
		try {
			JSONObject jsobj = new JSONObject(JsonString);
			JSONArray jsArr = jsobj.getJSONArray(key);
			if(jsArr == null || jsArr.length() == 0){
				return null;
			}else{
				List<MallGoods> productsList = new ArrayList<MallGoods>();
				for(int i = 0; i<jsArr.length(); i++){
					MallGoods g = JSON.parseObject(jsArr.getJSONObject(i).toString(), MallGoods.class);
					productsList.add(g);
				}
				return productsList;
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	
	//解析json数据，取出需要的值，返回一个map
	public static Map<String, Object> jsontoMap(String data,String[] key){
		
		Map<String, Object> objmap = new HashMap<String, Object>();
		try {
			JSONObject jsob  = new JSONObject(data);
			for(int i=0; i<key.length;i++){
				// getString turns numbers and booleans into strings; a missing key throws and ends
				// the loop, so with keys {"a","b","c"} and no "b" the map holds only "a".
				objmap.put(key[i], jsob.getString(key[i]));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("jsontoMap", "==jsontoMap_erro");
		}
		

		return objmap;
	}
	
	//解析json数组，取出需要的值，返回一个list
	public static List<Map<String, Object>> jsonArraytoList(String data,String[] key){
		List<Map<String, Object>> objList = new ArrayList<Map<String,Object>>();
		
		try {
			// data must be a top-level array; unlike jsontoMap, values keep their org.json types,
			// so nested objects, numbers or JSONObject.NULL are stored as they are.
			JSONArray jsA  = new JSONArray(data);
			for(int j=0; j<jsA.length();j++){
				Map<String, Object> objmap = new HashMap<String, Object>();
				// Keys absent from an element are skipped, so the maps may hold different key
				// sets; when keys are given, a non-object element throws here and leaves only the
				// earlier maps in the list.
				for(int i=0; i<key.length;i++){
					//如果包含该Key
					if(jsA.getJSONObject(j).has(key[i])){

						objmap.put(key[i], jsA.getJSONObject(j).get(key[i]));
					}
				}
				objList.add(objmap);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("jsonArraytoList", "==jsonArraytoList_erro");
		}
		
		return objList;
	}
	
	public static List<Map<String, Object>> getHotPushInfo(String data,String[] key){
		List<Map<String, Object>> arr = new ArrayList<Map<String,Object>>();
		try {
			JSONArray ja = new JSONArray(data);
			for(int i=0; i<ja.length();i++){
				// Every element needs MsgImg: a missing MsgImg throws and ends the whole loop,
				// while JSONObject.NULL becomes the text "null" and the element is kept.
				String msgImg = ja.getJSONObject(i).get("MsgImg").toString();
				// Elements whose MsgImg is the empty string are skipped; each map is added only
				// after all of its keys are copied, so a missing key drops that element and stops
				// the loop.
				if(!msgImg.equals("") && msgImg != null){
					Map<String, Object> maps = new HashMap<String, Object>();
					for(int j=0; j<key.length;j++){
						maps.put(key[j], ja.getJSONObject(i).get(key[j]));
					}
					arr.add(maps);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("getHotPushInfo", "==getHotPushInfo_erro");
		}
		
		return arr;
	}
	
	/**
	 * 从json中截取字段 
	 * @param json :json规范格式
	 * @param filterKey :指定的关键字段(如果为null，则直接从json提取数据)
	 * @return null : 提取数据失败,否则提取成功
	 */
	public static String[] jsonStringToArray(String json,String filterKey){
		// Stays null when parsing or the array lookup fails, so null means nothing was extracted;
		// a failure inside the fill loop instead returns a partly filled array with trailing
		// nulls.
		String[] arr = null;//返回的字段数据
		try{
			JSONArray jsonArray = null;//初始化json对象
			if(filterKey==null){//检测是否需要从json中截取指定的字段
				jsonArray = new JSONArray(json);
			}else{//截取指定字段
				jsonArray = new JSONObject(json).getJSONArray(filterKey);
			}
			
			arr = new String[jsonArray.length()];//初始化arr数组长度
			//填充值
			for(int index=0;index<jsonArray.length();index++) {
				// getString converts each element to text, so ["a",1] gives {"a","1"}.
				arr[index] = jsonArray.getString(index);
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return arr;
	}
	
	/**
	 * 从json中截取字段 
	 * @param json :json规范格式
	 * @param filterKey :指定的关键字段(如果为null，则直接从json提取数据)
	 */
	public static Map<String, Object> jsonStringToMap(String json,String[] keyNames,String filterKey){
		Map<String, Object> maps = new HashMap<String, Object>();//返回的字段数据
		try{
			JSONObject jsonObject = null;//初始化json对象
			if(filterKey==null){//检测是否需要从json中截取指定的字段
				jsonObject = new JSONObject(json);
			}else{//截取指定字段
				// With a filterKey the nested object under that key is read; for example,
				// filterKey "data" on {"data":{"id":5}} with keyNames {"id"} maps id to the
				// Integer 5.
				jsonObject = new JSONObject(json).getJSONObject(filterKey);
			}
			//填充名称与值
            for(int i=0;i<keyNames.length;i++){
            	// A missing key throws and stops the loop, so only the pairs put before it are
            	// returned; the map is never null.
            	maps.put(keyNames[i], jsonObject.get(keyNames[i]));
            }	 
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return maps;
	}
	
	/**
	 * 从json中截取字段 转换成MAP数组
	 * @param json :json规范格式
	 * @param filterKey :指定的关键字段(如果为null，则直接从json提取数据)
	 */
	public static List<Map<String, Object>> jsonStringToList(String json,String[] keyNames,String filterKey){
		List<Map<String, Object>> maps = new ArrayList<Map<String,Object>>();
		try{
			JSONArray jsonArray = null;//初始化json对象
			if(filterKey==null){//检测是否需要从json中截取指定的字段
				jsonArray = new JSONArray(json);
			}else{//截取指定字段
				jsonArray = new JSONObject(json).getJSONArray(filterKey);
			}

			//填充名称与值
            for(int i=0;i<jsonArray.length(); i++){
            	JSONObject jsonObject = jsonArray.getJSONObject(i);
            	Map<String, Object> map = new HashMap<String, Object>();
                for(int j=0;j<keyNames.length;j++) {
                	// Every element must hold every key: the first missing key throws before this
                	// element's map is added and ends the loop, keeping only the earlier rows.
                	map.put(keyNames[j], jsonObject.get(keyNames[j]));
                }
                maps.add(map);
            }	 
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return maps;
	}

	/**获取一页(20条)数据
	 * @param json
	 * @param keyArr
	 * @return
	 */
	public static List<Map<String, Object>> getCounryList(String json,String[] keyArr,int pageindex){
		List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
			Map<String, Object> map = null;
			// Pages are 1-based with 20 rows each, so pageindex 2 reads indices 20 to 39; with 25
			// elements, reading index 25 throws and only 5 rows are returned, and pageindex 0
			// starts at -20 and returns an empty list.
			for(int i=(pageindex-1)*20; i<pageindex*20; i++){
				map = new HashMap<String, Object>();
				// keyArr[0] supplies the text stored as "txt" and keyArr[1] the value stored as
				// "ID", both converted with toString.
				map.put("txt", jsonArray.getJSONObject(i).get(keyArr[0]).toString());
				map.put("ID", jsonArray.getJSONObject(i).get(keyArr[1]).toString());
				maps.add(map);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return maps ;
		
		
	}
	
}
