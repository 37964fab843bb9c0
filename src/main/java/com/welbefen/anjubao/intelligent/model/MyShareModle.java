/*
 * One of the user's shared spaces: name, state code, rejection reason, id and space number as text
 * with getter and setter pairs.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 我的分享车位（shareCarport/mylist 的一行：parking_name、state、remark、id、carport_no）
 * state：1 待审核，7 审核不通过，2 待设置，3 已设置，4 已被预约，5 已进场，6 已离场，-1 已过期
 */
public class MyShareModle {
	private String parking_name;
	private String state;
	/** 审核不通过的原因（remark） */
	private String reason;
	private String id;
	private String carport_no;

	public String getParking_name() {
		return parking_name;
	}
	public void setParking_name(String parking_name) {
		this.parking_name = parking_name;
	}
	/**
	 * state is a code string that includes "-1", so compare it by equals against the listed codes
	 * rather than parsing it; an unknown code is then easy to catch.
	 */
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * reason holds the remark text, which the state codes tie to the rejected state "7".
	 */
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCarport_no() {
		return carport_no;
	}
	public void setCarport_no(String carport_no) {
		this.carport_no = carport_no;
	}
}
