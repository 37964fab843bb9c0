/* Plain stand-in for the Baidu navigation SDK: screen size helpers over the context's display metrics. */
package com.baidu.navisdk.util.common;

import android.content.Context;

/**
 * 屏幕工具:屏幕宽度(像素)、dp 转像素。
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
