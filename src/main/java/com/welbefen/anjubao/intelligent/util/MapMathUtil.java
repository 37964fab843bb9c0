/*
 * Great-circle distance by the haversine formula on a sphere of radius 6378137 m.
 */
package com.welbefen.anjubao.intelligent.util;

/**
 * 地图计算
 */
public class MapMathUtil {

	/** 地球半径（米） */
	private static final double EARTH_RADIUS = 6378137;

	/**
	 * 两点间的球面距离（米）：先给两个经度，再给两个纬度（度）
	 */
	public static double calDistance(double lon1, double lon2, double lat1, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		// The argument order is both longitudes, then both latitudes; swapping latitude and
		// longitude silently gives a wrong distance.
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// s is the central angle in radians, so multiplying it by the radius gives metres.
		return s * EARTH_RADIUS;
	}
}
