/*
 * This stub maps the lbs provider to Android's network provider and takes addresses from Geocoder.
 * The AMap SDK instead resolves network fixes and addresses through its own location service.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK's manager: takes fixes from Android's LocationManager
 * ("lbs" is its network provider) and their address from Geocoder, off the calling thread.
 */
public class LocationManagerProxy {
	private final Geocoder geocoder;
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		geocoder = new Geocoder(context);
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		final Handler handler = new Handler();
		LocationListener l = new LocationListener() {
			@Override
			public void onLocationChanged(final Location location) {
				new Thread() {
					@Override
					public void run() {
						Address address = null;
						try {
							List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
							if (list != null && !list.isEmpty()) address = list.get(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						final AMapLocation fix = new AMapLocation(location, address);
						handler.post(new Runnable() {
							public void run() {
								listener.onLocationChanged(fix);
							}
						});
					}
				}.start();
			}
		};
		listeners.put(listener, l);
		manager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider, minTime, minDistance, l);
	}

	/** GPS is never used by this stand-in. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null) manager.removeUpdates(l);
	}

	public void destroy() {
		for (LocationListener l : listeners.values()) manager.removeUpdates(l);
		listeners.clear();
	}
}
