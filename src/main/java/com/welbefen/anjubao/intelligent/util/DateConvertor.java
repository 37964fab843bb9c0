/*
 * Formats the current moment in the device's default time zone, using a new formatter on each call
 * because SimpleDateFormat is not thread-safe.
 */
package com.welbefen.anjubao.intelligent.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateConvertor {

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getTimestampString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
