/*
 * Earnings for one shared space: car park name, income and space number, all text with getter and
 * setter pairs.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 一个分享车位的收益
 */
public class Earn {

	private String parkingName;
	private String income;
	private String carportNo;

	public String getParkingName() {
		return parkingName;
	}

	public void setParkingName(String parkingName) {
		this.parkingName = parkingName;
	}

	public String getIncome() {
		// Income is text and must be parsed before totalling across spaces.
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getCarportNo() {
		return carportNo;
	}

	public void setCarportNo(String carportNo) {
		this.carportNo = carportNo;
	}
}
