/*
 * One vehicle from a month-card query: plate, month-card flag and the parks holding its cards,
 * exposed through getters only.
 */
package com.welbefen.anjubao.intelligent.model;

import java.util.List;

/**
 * 月卡查询（monthCard）返回的一辆车：车牌、是否办了月卡、办了月卡的车场
 */
public class MonthCardEx {

	private String carNo;
	/** "1" 为已办月卡 */
	private String isMonthCard;
	/** 该车办了月卡的车场 */
	private List<MonthCardInfo> carNoList;

	public String getCarNo() {
		return carNo;
	}

	public String getIsMonthCard() {
		return isMonthCard;
	}

	/**
	 * Null when the reply has no list, so check it before iterating.
	 */
	public List<MonthCardInfo> getCarNoList() {
		return carNoList;
	}
}
