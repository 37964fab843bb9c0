/*
 * AlertDialog subclass whose protected constructor passes context and theme straight through.
 */
package com.welbefen.anjubao.intelligent.view;

import android.app.AlertDialog;
import android.content.Context;

public class MyAlertDialog extends AlertDialog {
	protected MyAlertDialog(Context context, int theme) {
		super(context, theme);
	};
}
