/* Plain stand-in for the Baidu navigation SDK: a route point (longitude first, then latitude, a name and the coordinate type); the navigation screen shows its name. */
package com.baidu.navisdk;

/**
 * 导航的起点或终点。构造参数经度在前、纬度在后。
 */
public class BNaviPoint {

	/** 坐标类型 */
	public enum CoordinateType {
		BD09_MC, BD09LL, GCJ02, WGS84
	}

	private final String name;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
