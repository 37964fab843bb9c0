/*
 * Ten text fields describing one parking stay, each with a getter and setter. The same type serves
 * an in-park entry and a stored payment record, so any field a source does not set stays null.
 * Times and amounts stay in whatever text form they were set in, and nothing here parses or checks
 * them.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 停车记录：在场记录（appCarNo 的 park 字段）和本地 user.db 里的缴费记录
 */
public class CarModelRecord {

	/** 订单号 */
	private String orderNum;
	/** 车场名称 */
	private String carName;
	/** 车牌号 */
	private String carNum;
	/** 金额 */
	private String carMoney;
	/** 入场时间 */
	private String carInTime;
	/** 离场时间 */
	private String carOutTime;
	/** 缴费时间 */
	private String carTime;
	/** 公司编号 */
	private String itcode;
	/** 车场编号 */
	private String parkCode;
	/** 车辆图片地址 */
	private String carPic;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	/**
	 * Returns the amount as stored text, or null until setCarMoney is called; convert it before
	 * arithmetic.
	 */
	public String getCarMoney() {
		return carMoney;
	}

	public void setCarMoney(String carMoney) {
		this.carMoney = carMoney;
	}

	public String getCarInTime() {
		return carInTime;
	}

	public void setCarInTime(String carInTime) {
		this.carInTime = carInTime;
	}

	public String getCarOutTime() {
		return carOutTime;
	}

	public void setCarOutTime(String carOutTime) {
		this.carOutTime = carOutTime;
	}

	/**
	 * carTime is the payment time and is separate from carInTime and carOutTime; keep the three
	 * apart when sorting or displaying records.
	 */
	public String getCarTime() {
		return carTime;
	}

	public void setCarTime(String carTime) {
		this.carTime = carTime;
	}

	public String getItcode() {
		return itcode;
	}

	public void setItcode(String itcode) {
		this.itcode = itcode;
	}

	public String getParkCode() {
		return parkCode;
	}

	public void setParkCode(String parkCode) {
		this.parkCode = parkCode;
	}

	/**
	 * Returns the picture address exactly as it was set; no check is made here that it points
	 * anywhere.
	 */
	public String getCarPic() {
		return carPic;
	}

	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}
}
