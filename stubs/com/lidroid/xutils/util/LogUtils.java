/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils.util;

import android.util.Log;

/** 日志，tag 为调用者的类名 */
public final class LogUtils {

	private LogUtils() {
	}

	public static void d(String msg) {
		Log.d(tag(), String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(tag(), String.valueOf(msg));
	}

	private static String tag() {
		// [0] tag()，[1] d/e，[2] 调用者
		StackTraceElement[] stack = new Throwable().getStackTrace();
		String name = stack.length > 2 ? stack[2].getClassName() : "LogUtils";
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
