/*
 * One car park with spaces to share: remaining count, codes, name, price and centre coordinates,
 * all text with getter and setter pairs.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 有可共享车位的停车场（appParkingSpaceQry 的 list 中的一项）
 */
public class ParkingInfo {
	/** 剩余车位数 */
	private String carportKeepCount;
	/** 企业号 */
	private String ltdCode;
	/** 车场编号 */
	private String parkCode;
	private String parkingName;
	private String parkingPrice;
	/** 车场纬度、经度 */
	private String centerLat;
	private String centerLon;

	/**
	 * The remaining count is text; parse it to an int before comparing it with zero.
	 */
	public String getCarportKeepCount() {
		return carportKeepCount;
	}

	public void setCarportKeepCount(String carportKeepCount) {
		this.carportKeepCount = carportKeepCount;
	}

	public String getLtdCode() {
		return ltdCode;
	}

	public void setLtdCode(String ltdCode) {
		this.ltdCode = ltdCode;
	}

	public String getParkCode() {
		return parkCode;
	}

	public void setParkCode(String parkCode) {
		this.parkCode = parkCode;
	}

	public String getParkingName() {
		return parkingName;
	}

	public void setParkingName(String parkingName) {
		this.parkingName = parkingName;
	}

	public String getParkingPrice() {
		return parkingPrice;
	}

	public void setParkingPrice(String parkingPrice) {
		this.parkingPrice = parkingPrice;
	}

	/**
	 * Latitude is declared before longitude here, the reverse of MapMathUtil.calDistance, which
	 * takes longitudes first; watch the order when passing these values on.
	 */
	public String getCenterLat() {
		return centerLat;
	}

	public void setCenterLat(String centerLat) {
		this.centerLat = centerLat;
	}

	public String getCenterLon() {
		return centerLon;
	}

	public void setCenterLon(String centerLon) {
		this.centerLon = centerLon;
	}
}
