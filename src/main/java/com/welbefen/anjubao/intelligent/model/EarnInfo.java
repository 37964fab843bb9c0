/*
 * Carries one earnings entry as nine plain string fields, each with only a getter and setter. No
 * field is parsed, validated or derived from another, so times, income and state stay in whatever
 * text form the caller supplies.
 */
package com.welbefen.anjubao.intelligent.model;

public class EarnInfo {

	private String enterTime;
	private String leaveTime;
	private String income;
	private String carNO;
	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	private String state;
	private String carportNo;
	private String payTime;
	private String stopTime;
	private String bookUser;
	/**
	 * Getter and setter names follow the field names exactly, including the capitalised NO in
	 * carNO.
	 */
	public String getCarNO() {
		return carNO;
	}

	public void setCarNO(String carNO) {
		this.carNO = carNO;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}

	public String getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCarportNo() {
		return carportNo;
	}

	public void setCarportNo(String carportNo) {
		this.carportNo = carportNo;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getBookUser() {
		return bookUser;
	}

	public void setBookUser(String bookUser) {
		this.bookUser = bookUser;
	}
	
}
