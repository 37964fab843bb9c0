/*
 * Three unrelated static helpers: text filtering, dp-to-pixel conversion and device id lookup.
 */
package com.welbefen.anjubao.intelligent.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 常用工具方法
 */
public class CommonUtils {

	/** 去掉字母、数字和汉字以外的字符 */
	public static String removeSpecialChar(String str) {
		// Throws on null. "京A·12 34" becomes "京A1234" because the dot and space are removed.
		return str.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5]", "");
	}

	/** dp 转 px */
	public static int dip2px_(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 11 dp at density 1.5 is 16.5, plus 0.5 is 17.0, which
		// gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 设备号；没有读取手机状态的权限时为空 */
	public static String getDeviceId(TelephonyManager tm) {
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
			return "";
		}
	}
}
