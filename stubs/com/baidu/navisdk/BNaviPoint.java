/* Plain stand-in for the Baidu navigation SDK: a route point (longitude first, then latitude, a name and the coordinate type). */
package com.baidu.navisdk;

/**
 * 导航的起点或终点。构造参数经度在前、纬度在后。
 */
public class BNaviPoint {

	/** 坐标类型 */
	public enum CoordinateType {
		BD09_MC, BD09LL, GCJ02, WGS84
	}

	private final double longitude;
	private final double latitude;
	private final String name;
	private final CoordinateType coordinateType;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.coordinateType = coordinateType;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}

	public CoordinateType getCoordinateType() {
		return coordinateType;
	}
}
