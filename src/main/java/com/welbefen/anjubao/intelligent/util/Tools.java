package com.welbefen.anjubao.intelligent.util;

import java.math.BigDecimal;

/**
 * 金额工具
 */
public class Tools {

	/** 余额 balance 够付 amount 时为 true（balance >= amount） */
	public static boolean compare(BigDecimal balance, BigDecimal amount) {
		return balance.compareTo(amount) >= 0;
	}
}
