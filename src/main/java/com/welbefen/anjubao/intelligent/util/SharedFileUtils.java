package com.welbefen.anjubao.intelligent.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户数据（SharedPreferences）
 */
public class SharedFileUtils {

	private static final String FILE_NAME = "anjubao";
	private SharedPreferences sp;

	public SharedFileUtils(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 没有保存过的键返回 ""（调用处用 "" != 判断，所以空值总是返回同一个 ""） */
	public String getString(String key) {
		String value = sp.getString(key, "");
		return value.length() == 0 ? "" : value;
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
