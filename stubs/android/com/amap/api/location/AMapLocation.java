package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix: an Android Location with the address fields from
 * Geocoder; error code 0 when an address was found, 1 when not.
 */
public class AMapLocation extends Location {
	private final Address a;

	AMapLocation(Location l, Address a) {
		super(l);
		this.a = a;
	}

	public AMapException getAMapException() {
		return new AMapException(a == null ? 1 : 0);
	}

	public static class AMapException {
		private final int code;

		AMapException(int code) {
			this.code = code;
		}

		public int getErrorCode() {
			return code;
		}
	}

	public String getCountry() {
		return a == null ? null : a.getCountryName();
	}

	public String getProvince() {
		return a == null ? null : a.getAdminArea();
	}

	public String getCity() {
		return a == null ? null : a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
	}

	public String getDistrict() {
		return a == null ? null : a.getSubLocality();
	}

	public String getAdCode() {
		return a == null ? null : a.getPostalCode();
	}

	public String getAddress() {
		return a == null ? null : a.getAddressLine(0);
	}
}
