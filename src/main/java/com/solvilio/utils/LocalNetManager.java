/*
 * Requests repeated network-only positions from the AMap SDK as soon as the object is constructed.
 * On each successful fix it copies country, province, city, adcode, address and district into one
 * map and passes that map to the LocalInfo callback. The same map instance is refilled on every
 * fix, so a receiver that holds on to it sees later values. destroyLocationManagerProxy stops the
 * updates.
 */
package com.solvilio.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.HashMap;
import java.util.Map;

/**调用高德接口获取当前的地理位置
 * 
 * 只使用网络定位
 * 
 * */
public class LocalNetManager implements AMapLocationListener {
	private Map<String, String> mapInfo;
	private LocationManagerProxy mLocationManagerProxy;
	
	
	private Context context;
	
	private LocalInfo localInfo;//回调接口
	
	public interface LocalInfo
	{
	  	public void setLocalInfo(Map<String, String> mapInfo);
	  	
	}
	
	
	
	public LocalNetManager(Context context,LocalInfo localInfo){
		this.context = context;
		mapInfo = new HashMap<String, String>();
		this.localInfo = localInfo;
		initLocal();
		
	}
	
	public void initLocal(){
		/**
		 * 初始化定位，只采用网络定位
		 */
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		//此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		//注意设置合适的定位时间的间隔（最小间隔支持为5000ms），并且在合适时间调用removeUpdates()方法来取消定位请求
		//在定位结束后，在合适的生命周期调用destroy()方法     
		//其中如果间隔时间为-1，则定位只定一次
		//在单次定位情况下，定位无论成功与否，都无需调用removeUpdates()方法移除请求，定位sdk内部会移除
		mLocationManagerProxy.requestLocationData(
				"lbs", 60*1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}	
	
	
	/**高德地图回调
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	/**
	 * These platform listener callbacks, like onLocationChanged(Location) above, do nothing;
	 * results arrive only through the AMapLocation overload below.
	 */
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if(aMapLocation != null){
			CommonTools.makeLog("", "定位 "+aMapLocation.getAMapException().getErrorCode());
		}
		// Error code 0 means success; a null location is ignored, and a non-zero code is only
		// logged without calling the callback.
		if(aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0){
            Double geoLat = aMapLocation.getLatitude();
            Double geoLng = aMapLocation.getLongitude();
            Log.d("经纬", "定位" + geoLat + " " + geoLng);
            mapInfo.put("country", aMapLocation.getCountry());//国家信息
            
            mapInfo.put("province", aMapLocation.getProvince());//省信息
            
            mapInfo.put("city", aMapLocation.getCity());//城市信息
            
            mapInfo.put("adcode", aMapLocation.getAdCode());//城市编码
            
            mapInfo.put("address", aMapLocation.getAddress());//地址，如果option中设置isNeedAddress为false，则没有此结果
            
            // The key is spelled "disstrict", so readers of the map must use that exact key.
            mapInfo.put("disstrict", aMapLocation.getDistrict());//区县名称
            
            Log.d("经纬", "定位 " + aMapLocation.getDistrict());
            Log.d("经纬", "定位 " + localInfo);
            if(localInfo != null){
       	    	localInfo.setLocalInfo(mapInfo);
            }
        }
		
	}
	
	
	
	/**
	 * mLocationManagerProxy is set to null after removeUpdates and destroy, so a second call does
	 * nothing.
	 */
	public void destroyLocationManagerProxy(){
		if (mLocationManagerProxy != null) {
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}
	
}
