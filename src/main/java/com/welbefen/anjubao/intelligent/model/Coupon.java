/*
 * Read-only coupon whose fields are set reflectively; it is Serializable, so it can travel in a
 * Bundle.
 */
package com.welbefen.anjubao.intelligent.model;

import java.io.Serializable;

/**
 * 优惠券。ltdCode、parkCode 为空的优惠券所有停车场都能用
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/** 类型：6 为会员优惠券 */
	private String type;
	private String name;
	/** 面值（元） */
	private double value;
	/** 适用的停车场 */
	private String ltdCode;
	private String parkCode;
	private String parkName;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * value is a double, so sums can carry floating-point error: 0.1 + 0.2 gives
	 * 0.30000000000000004, and totals should be rounded before display.
	 */
	public double getValue() {
		return value;
	}

	public String getLtdCode() {
		return ltdCode;
	}

	public String getParkCode() {
		return parkCode;
	}

	public String getParkName() {
		return parkName;
	}
}
