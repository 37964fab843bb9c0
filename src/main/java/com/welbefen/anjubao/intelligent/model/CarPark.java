/*
 * One nearby car park for a list row: fourteen text fields with getter and setter pairs.
 * Coordinates, counts, price and distance are all strings and must be parsed before use.
 * freeTimeList holds raw JSON array text for the caller to decode.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 附近车场（appSearch 的 around 中的一项），全部为文本
 */
public class CarPark {
	/** 序号（列表中的行号，翻页后接着往下数） */
	private String id;
	/** 收费规则图片地址（chargeImgUrl） */
	private String chargeUrl;
	/** 车场名称 */
	private String parkName;
	/** 会员车位数（carportMemberCount） */
	private String number;
	/** 普通车位数（carportUnmemberCount） */
	private String common;
	/** 经度 */
	private String lon;
	/** 纬度 */
	private String lat;
	/** 地址 */
	private String address;
	/** 电话（phone） */
	private String phoneNumber;
	/** 折扣 */
	private String discount;
	/** 会员免费时段（JSON 数组文本） */
	private String freeTimeList;
	/** 每小时价格 */
	private String parkPrice;
	/** 离当前位置的距离（米） */
	private String myDistance;
	/** 车场类型（member）：1 会员车场，2 优惠车场 */
	private String member;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChargeUrl() {
		return chargeUrl;
	}

	public void setChargeUrl(String chargeUrl) {
		this.chargeUrl = chargeUrl;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	/**
	 * number is the member-space count and common is the regular count; the names alone do not say
	 * which is which.
	 */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCommon() {
		return common;
	}

	public void setCommon(String common) {
		this.common = common;
	}

	/**
	 * Longitude as text; MapMathUtil.calDistance takes both longitudes before both latitudes, so
	 * pass this value together with the other longitude.
	 */
	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * Returns the JSON array text unparsed; the caller must decode it and handle null or malformed
	 * text.
	 */
	public String getFreeTimeList() {
		return freeTimeList;
	}

	public void setFreeTimeList(String freeTimeList) {
		this.freeTimeList = freeTimeList;
	}

	public String getParkPrice() {
		return parkPrice;
	}

	public void setParkPrice(String parkPrice) {
		this.parkPrice = parkPrice;
	}

	/**
	 * Metres as text; compare these values numerically, because as strings "900" sorts after
	 * "1200".
	 */
	public String getMyDistance() {
		return myDistance;
	}

	public void setMyDistance(String myDistance) {
		this.myDistance = myDistance;
	}

	/**
	 * member is a text code, so compare it with "1" or "2" using equals, not ==.
	 */
	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}
}
