/*
 * Delegates to MyProgressDia.createLoadingDialog, so both build the same dialog, and changes
 * belong there.
 */
package com.welbefen.anjubao.intelligent.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中对话框（与 MyProgressDia 相同）
 */
public class MyProgressDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		return MyProgressDia.createLoadingDialog(context, msg);
	}
}
