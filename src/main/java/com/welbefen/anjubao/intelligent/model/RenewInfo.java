package com.welbefen.anjubao.intelligent.model;

import java.io.Serializable;

/**
 * 会员信息（appGetRenewInfo 的 data）
 */
public class RenewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 会员标识：1 非会员，2 会员，3 已过期 */
	private int isRenew;
	/** 会员等级 */
	private String level;
	/** 会员有效期，格式 yyyy-MM-dd HH:mm:ss */
	private String vaildDate;

	public int getIsRenew() {
		return isRenew;
	}

	public String getLevel() {
		return level;
	}

	public String getVaildDate() {
		return vaildDate;
	}
}
