/*
 * Getter-only holder for two prepay strings, so a reflective parser such as Gson has to fill its
 * private fields.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 下单（renewalMonthCard）返回的微信预支付信息
 */
public class AppPayInfo {

	private String prepayid;
	private String partnerid;

	public String getPrepayid() {
		return prepayid;
	}

	public String getPartnerid() {
		return partnerid;
	}
}
