package com.welbefen.anjubao.intelligent.model;

/**
 * 月卡（MoneyPayActivity 里只用作字段类型）
 */
public class MonthCard {
}
