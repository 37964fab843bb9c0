/*
 * Name and code of one city; CreateCityXML.getCitys fills both from a city element's attributes,
 * and a missing attribute gives null.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 城市：名称和行政区划代码（来自城市数据文件 citys.xml）
 */
public class CityModle {
	private String cityname;
	private String cityCode;

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
