/*
 * Builds a loading dialog: it inflates the layout, starts the spinner animation on its image, sets
 * the message and wraps the view in a styled Dialog, which the caller must show and dismiss.
 */
package com.welbefen.anjubao.intelligent.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;

/**
 * 加载中对话框
 */
public class MyProgressDia {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		// The animation starts when the dialog is built, before it is shown.
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		((TextView) v.findViewById(R.id.tipTextView)).setText(msg);
		// Showing the dialog needs an activity context; an application context cannot host a
		// dialog window.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
}
