/*
 * Carries one car park and a starting point between screens as a Parcelable, written as eleven
 * strings followed by four doubles. writeToParcel and the private Parcel constructor must use the
 * same field order, because a parcel is read by position. CREATOR is the entry point the platform
 * uses to rebuild an instance. The getters and setters add no logic.
 */
package com.welbefen.anjubao.intelligent.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附近车场详情：ParkListActivity 用 "poi" 交给 AroundActivity 的车场和出发点
 */
public class ParcelableData implements Parcelable {

	/** 收费规则图片地址 */
	private String chargeUrl;
	/** 车场类型：1 会员车场，2 优惠车场 */
	private String member;
	/** 会员免费时段（JSON 数组文本） */
	private String freeTimeList;
	/** 车场名称 */
	private String carname;
	/** 车场电话 */
	private String carPhone;
	/** 会员车位数 */
	private String numberCount;
	/** 普通车位数 */
	private String commonCount;
	/** 折扣 */
	private String discount;
	/** 每小时价格 */
	private String parkPrice;
	/** 出发地址 */
	private String fromcarAddress;
	/** 车场地址 */
	private String tocarAddress;
	/** 出发点纬度 */
	private double fromcarlatitude;
	/** 出发点经度 */
	private double fromcarlongitude;
	/** 车场纬度 */
	private double tocarlatitude;
	/** 车场经度 */
	private double tocarlongitude;

	/**
	 * Lets an instance be built through setters before parcelling; unset strings are written as
	 * null and unset coordinates as 0.0.
	 */
	public ParcelableData() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. A new field must go in the same position in
	 * both methods, or every later field shifts and takes the wrong value.
	 */
	private ParcelableData(Parcel in) {
		chargeUrl = in.readString();
		member = in.readString();
		freeTimeList = in.readString();
		carname = in.readString();
		carPhone = in.readString();
		numberCount = in.readString();
		commonCount = in.readString();
		discount = in.readString();
		parkPrice = in.readString();
		fromcarAddress = in.readString();
		tocarAddress = in.readString();
		// The doubles follow all the strings; reading one too early would treat string data as a
		// number.
		fromcarlatitude = in.readDouble();
		fromcarlongitude = in.readDouble();
		tocarlatitude = in.readDouble();
		tocarlongitude = in.readDouble();
	}

	/**
	 * Must be public, static and named CREATOR, because the platform looks it up by that name when
	 * unparcelling.
	 */
	public static final Parcelable.Creator<ParcelableData> CREATOR = new Parcelable.Creator<ParcelableData>() {
		@Override
		public ParcelableData createFromParcel(Parcel in) {
			return new ParcelableData(in);
		}

		@Override
		public ParcelableData[] newArray(int size) {
			// Returns an array of nulls for the platform to fill.
			return new ParcelableData[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract with the Parcel constructor; flags are not consulted.
		dest.writeString(chargeUrl);
		dest.writeString(member);
		dest.writeString(freeTimeList);
		dest.writeString(carname);
		dest.writeString(carPhone);
		dest.writeString(numberCount);
		dest.writeString(commonCount);
		dest.writeString(discount);
		dest.writeString(parkPrice);
		dest.writeString(fromcarAddress);
		dest.writeString(tocarAddress);
		// Coordinates come last, with latitude before longitude for each point, matching the
		// reads.
		dest.writeDouble(fromcarlatitude);
		dest.writeDouble(fromcarlongitude);
		dest.writeDouble(tocarlatitude);
		dest.writeDouble(tocarlongitude);
	}

	public String getChargeUrl() {
		return chargeUrl;
	}

	public void setChargeUrl(String chargeUrl) {
		this.chargeUrl = chargeUrl;
	}

	/**
	 * Holds the same text codes as CarPark.getMember; compare them with equals.
	 */
	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	/**
	 * Raw JSON array text, passed through without parsing.
	 */
	public String getFreeTimeList() {
		return freeTimeList;
	}

	public void setFreeTimeList(String freeTimeList) {
		this.freeTimeList = freeTimeList;
	}

	public String getCarname() {
		return carname;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	public String getCarPhone() {
		return carPhone;
	}

	public void setCarPhone(String carPhone) {
		this.carPhone = carPhone;
	}

	/**
	 * numberCount is the member-space count, and commonCount is the regular count.
	 */
	public String getNumberCount() {
		return numberCount;
	}

	public void setNumberCount(String numberCount) {
		this.numberCount = numberCount;
	}

	public String getCommonCount() {
		return commonCount;
	}

	public void setCommonCount(String commonCount) {
		this.commonCount = commonCount;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getParkPrice() {
		return parkPrice;
	}

	public void setParkPrice(String parkPrice) {
		this.parkPrice = parkPrice;
	}

	public String getFromcarAddress() {
		return fromcarAddress;
	}

	public void setFromcarAddress(String fromcarAddress) {
		this.fromcarAddress = fromcarAddress;
	}

	public String getTocarAddress() {
		return tocarAddress;
	}

	public void setTocarAddress(String tocarAddress) {
		this.tocarAddress = tocarAddress;
	}

	/**
	 * Start point latitude; the fields run latitude then longitude, the reverse of
	 * MapMathUtil.calDistance's parameters.
	 */
	public double getFromcarlatitude() {
		return fromcarlatitude;
	}

	public void setFromcarlatitude(double fromcarlatitude) {
		this.fromcarlatitude = fromcarlatitude;
	}

	public double getFromcarlongitude() {
		return fromcarlongitude;
	}

	public void setFromcarlongitude(double fromcarlongitude) {
		this.fromcarlongitude = fromcarlongitude;
	}

	/**
	 * Car park latitude; pair it with tocarlongitude, reordering for MapMathUtil.calDistance.
	 */
	public double getTocarlatitude() {
		return tocarlatitude;
	}

	public void setTocarlatitude(double tocarlatitude) {
		this.tocarlatitude = tocarlatitude;
	}

	public double getTocarlongitude() {
		return tocarlongitude;
	}

	public void setTocarlongitude(double tocarlongitude) {
		this.tocarlongitude = tocarlongitude;
	}
}
