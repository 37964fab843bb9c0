package com.welbefen.anjubao.intelligent.util;

import android.content.Context;

/**
 * 提示信息
 */
public class ShowMsgUtil {

	public static void ShowMsg(Context context, String msg) {
		ErrorMsg.showToastMessage(context, msg);
	}
}
