/*
 * Holder for one shareable car park: name, price and two codes, all kept as text in getter and
 * setter pairs.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 可分享车位的停车场（shareCarport/list 的一行：parking_name、parking_price、ltd_code、park_code）
 */
public class AddShareModle {
	private String parkingName;
	/**
	 * Price is a string, so callers must parse it before any arithmetic.
	 */
	private String parkingPrice;
	/**
	 * The underscore names carry into the accessors, which are getLtd_code and getPark_code.
	 */
	private String ltd_code;
	private String park_code;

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
	public String getLtd_code() {
		return ltd_code;
	}
	public void setLtd_code(String ltd_code) {
		this.ltd_code = ltd_code;
	}
	public String getPark_code() {
		return park_code;
	}
	public void setPark_code(String park_code) {
		this.park_code = park_code;
	}
}
