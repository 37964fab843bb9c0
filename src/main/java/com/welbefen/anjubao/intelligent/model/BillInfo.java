/*
 * One bill entry as five text fields with getters and setters; it is Serializable, so it can be
 * put into a Bundle or Intent extra.
 */
package com.welbefen.anjubao.intelligent.model;

import java.io.Serializable;

/**
 * 账单
 */
public class BillInfo implements Serializable {

	/**
	 * Kept fixed, so stored copies stay readable after compatible field changes; change it when
	 * older copies should be rejected.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String createTime;
	private String title;
	/**
	 * The amount is text and must be parsed before summing.
	 */
	private String totalFee;
	private String tradeState;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getTradeState() {
		return tradeState;
	}

	public void setTradeState(String tradeState) {
		this.tradeState = tradeState;
	}
}
