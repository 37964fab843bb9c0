/*
 * Gives every screen that extends it a SharedFileUtils store created in onCreate, helpers that set
 * up the shared title bar (title, left and right buttons, search box) by fixed view IDs, a short
 * toast, and two reusable dialogs. The title-bar helpers call findViewById, so a subclass must
 * call them after setContentView with a layout that has those IDs. Each dialog field holds only
 * the dialog last built, and showing a new one first dismisses the previous one if it is still on
 * screen.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;

/**
 * 界面基类：标题栏（header_btn_layout、header_btn_text_layout、header_search_layout）、提示和对话框
 */
public class BaseActivity extends Activity {

	/**
	 * Created in onCreate, so subclasses can use it only after calling super.onCreate;
	 * HomePage2Activity reads it right after that call.
	 */
	protected SharedFileUtils sharedFileUtils;
	/**
	 * Replaced on every showOkCancelAlertDialog call.
	 */
	private Dialog okCancelDialog;
	private Dialog okDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedFileUtils = new SharedFileUtils(this);
	}

	/** 标题 */
	public void initTitle(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	/** 标题栏左右按钮；图标为 -1 时用布局里的图标 */
	public void initMenuClick(boolean showLeft, int leftIcon, OnClickListener leftListener,
			boolean showRight, int rightIcon, OnClickListener rightListener) {
		// The left button uses headerMenu1/headerMenuIcon1 and the right uses
		// headerMenu2/headerMenuIcon2; subclasses match clicks on these IDs, e.g. headerMenu1 to
		// close the screen.
		initMenu(R.id.headerMenu1, R.id.headerMenuIcon1, showLeft, leftIcon, leftListener);
		initMenu(R.id.headerMenu2, R.id.headerMenuIcon2, showRight, rightIcon, rightListener);
	}

	/** 带文字的标题栏按钮；图标为 -2 时只显示文字 */
	public void initTextMenuClick(boolean showLeft, int leftIcon, String leftText, OnClickListener leftListener,
			boolean showRight, int rightIcon, String rightText, OnClickListener rightListener) {
		// Icon and listener handling is shared with initMenuClick, so -1 and -2 mean the same
		// here; only the two text labels are added.
		initMenuClick(showLeft, leftIcon, leftListener, showRight, rightIcon, rightListener);
		((TextView) findViewById(R.id.headerMenuTitle1)).setText(leftText);
		((TextView) findViewById(R.id.headerMenuTitle2)).setText(rightText);
	}

	private void initMenu(int menuId, int iconId, boolean show, int icon, OnClickListener listener) {
		View menu = findViewById(menuId);
		// A hidden button is INVISIBLE rather than GONE, so it still takes up its place in the
		// title bar.
		menu.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		menu.setOnClickListener(listener);
		ImageView iconView = (ImageView) findViewById(iconId);
		// -2 removes the icon view so only text shows, -1 keeps the layout's own icon, and any
		// other value is used as a drawable resource ID; e.g. initMenuClick(true, -1, this, ...)
		// keeps the default back icon.
		if (icon == -2) {
			iconView.setVisibility(View.GONE);
		} else if (icon != -1) {
			iconView.setImageResource(icon);
		}
	}

	/** 标题栏里的搜索框，搜索按钮为 headerSearchBtn */
	public AutoCompleteTextView initSearchInput(String hint, OnClickListener listener) {
		AutoCompleteTextView input = (AutoCompleteTextView) findViewById(R.id.key);
		input.setHint(hint);
		findViewById(R.id.headerSearchBtn).setOnClickListener(listener);
		return input;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showOkCancelAlertDialog(boolean cancelable, String title, String msg, String okText,
			String cancelText, OnClickListener okListener, OnClickListener cancelListener) {
		// Closes a dialog still shown from an earlier call before the field is overwritten, so it
		// is not left on screen with no reference.
		dimissOkCancelAlertDialog();
		okCancelDialog = createDialog(R.layout.alertdialog_ok_cancel_layout, cancelable, title, msg, okText, okListener);
		TextView cancel = (TextView) okCancelDialog.findViewById(R.id.cancel_btn);
		cancel.setText(cancelText);
		cancel.setOnClickListener(cancelListener);
		okCancelDialog.show();
	}

	public void dimissOkCancelAlertDialog() {
		if (okCancelDialog != null && okCancelDialog.isShowing()) {
			okCancelDialog.dismiss();
		}
	}

	public void showOkAlertDialog(boolean cancelable, String title, String msg, String okText,
			OnClickListener okListener) {
		// Passes a null key listener, so only the dialog's default key handling applies.
		showOkAlertDialog(cancelable, title, msg, okText, okListener, null);
	}

	public void showOkAlertDialog(boolean cancelable, String title, String msg, String okText,
			OnClickListener okListener, DialogInterface.OnKeyListener keyListener) {
		dimissOkAlertDialog();
		okDialog = createDialog(R.layout.alertdialog_ok_layout, cancelable, title, msg, okText, okListener);
		okDialog.setOnKeyListener(keyListener);
		okDialog.show();
	}

	public void dimissOkAlertDialog() {
		if (okDialog != null && okDialog.isShowing()) {
			okDialog.dismiss();
		}
	}

	private Dialog createDialog(int layout, boolean cancelable, String title, String msg, String okText,
			OnClickListener okListener) {
		// Every dialog uses R.style.Dialog; the layout passed in must contain dialogTitle,
		// dialogContent and sure_btn, and the ok/cancel layout also cancel_btn.
		Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		((TextView) dialog.findViewById(R.id.dialogTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.dialogContent)).setText(msg);
		TextView ok = (TextView) dialog.findViewById(R.id.sure_btn);
		ok.setText(okText);
		// The listener gets the button's View, not the dialog, so callers close it through the
		// dimiss methods themselves, as SettingActivity does.
		ok.setOnClickListener(okListener);
		return dialog;
	}
}
