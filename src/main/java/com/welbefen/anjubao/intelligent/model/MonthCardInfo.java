/*
 * One month card with id, park name, end date and monthly charge, all text and read through
 * getters only.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 一张月卡：车场、到期日和每月费用
 */
public class MonthCardInfo {

	/** 月卡编号，续期时上传 */
	private String id;
	private String parkName;
	/** 到期日，格式 yyyy年MM月dd日 */
	private String endDateString;
	/** 每月费用（元） */
	private String charge;

	public String getId() {
		return id;
	}

	public String getParkName() {
		return parkName;
	}

	/**
	 * This is formatted text, not a date; parse it with the matching pattern before comparing two
	 * dates.
	 */
	public String getEndDateString() {
		return endDateString;
	}

	public String getCharge() {
		return charge;
	}
}
