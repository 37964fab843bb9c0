/* Plain stand-in for the Baidu map SDK: the coordinate converter; its conversion is the identity (the point comes back unchanged, whatever the source type). */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 坐标转换:coord(点)、from(源坐标类型)、convert()。替身不做换算,convert() 原样返回设置的点。
 */
public class CoordinateConverter {

	/** 源坐标类型 */
	public enum CoordType {
		GPS, COMMON
	}

	private LatLng source;
	private CoordType from = CoordType.COMMON;

	public CoordinateConverter coord(LatLng source) {
		this.source = source;
		return this;
	}

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	/** 恒等转换;没有设置点时返回 null */
	public LatLng convert() {
		if (source == null) {
			return null;
		}
		return new LatLng(source.latitude, source.longitude);
	}
}
