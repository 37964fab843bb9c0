/* Stand-in for the Baidu location SDK (a device): one fix, as LocationClient builds it from the system property carpark.location. */
package com.baidu.location;

/**
 * 一次定位结果:纬度、经度(bd09ll)、城市、区县和地址。
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String district;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String city, String district, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
