/*
 * One row of the city table. The no-argument constructor allows reflective creation, and the
 * two-argument one is what MyApplication.getDbCity uses when seeding.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 城市表（MyApplication.getDbCity 的库）中的一行：城市名和城市代码
 */
public class ProvinceInfo {
	private int id;
	private String cityName;
	private String cityCode;

	public ProvinceInfo() {
	}

	public ProvinceInfo(String cityName, String cityCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	@Override
	public String toString() {
		// Shows all three fields, id included, for logging.
		return "ProvinceInfo{id=" + id + ", cityName=" + cityName + ", cityCode=" + cityCode + "}";
	}
}
