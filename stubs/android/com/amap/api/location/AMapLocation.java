package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix: an Android Location with the address fields from
 * Geocoder; error code 0 when an address was found, 1 when not.
 */
public class AMapLocation extends Location {
	private final Address address;

	AMapLocation(Location location, Address address) {
		super(location);
		this.address = address;
	}

	public AMapException getAMapException() {
		return new AMapException(address == null ? 1 : 0);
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
		return address == null ? null : address.getCountryName();
	}

	public String getProvince() {
		return address == null ? null : address.getAdminArea();
	}

	public String getCity() {
		return address == null ? null : address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
	}

	public String getDistrict() {
		return address == null ? null : address.getSubLocality();
	}

	public String getAdCode() {
		return address == null ? null : address.getPostalCode();
	}

	public String getAddress() {
		return address == null ? null : address.getAddressLine(0);
	}
}
