/*
 * Changes the logged-in user's password. onClick checks the three fields locally, then shows a
 * loading dialog and sends the old and new passwords to the ChangePassword endpoint on a
 * SendRequestThread. mHandler receives the reply, closes the dialog, finishes the screen when the
 * code is "0000" and shows the server's msg in either case.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;

import org.json.JSONObject;

/**
 * 类描述：修改密码（原密码、新密码、确认新密码）
 */
public class UpatePassWordActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code for the password change call.
	 */
	private final int CHANGEPASSWORD = 1;
	private Context context;
	private EditText ed_oldpws;
	private EditText ed_newpws;
	private EditText ed_new1pws;
	/**
	 * A new dialog is created on each submit and the field stays null until the first one, which
	 * is why the handler checks for null.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_updatepassword);
		context = this;
		initTitle("修改密码");
		initMenuClick(true, -1, this, false, -1, null);
		ed_oldpws = (EditText) findViewById(R.id.ed_oldpws);
		ed_newpws = (EditText) findViewById(R.id.ed_newpws);
		ed_new1pws = (EditText) findViewById(R.id.ed_new1pws);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.btn_sure:
			// The fields are trimmed, so a field holding only spaces counts as empty.
			String oldPassword = ed_oldpws.getText().toString().trim();
			String newPassword = ed_newpws.getText().toString().trim();
			String newPassword1 = ed_new1pws.getText().toString().trim();
			if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPassword1)) {
				ShowMsgUtil.ShowMsg(context, "请填写原密码和新密码");
				return;
			}
			// Only a lower length bound is enforced here: "ab" is rejected, "abc" passes, and no
			// upper length check is made.
			if (newPassword.length() < 3) {
				ShowMsgUtil.ShowMsg(context, "请输入3到10位密码");
				return;
			}
			// The comparison uses the trimmed values, so "abc " and "abc" count as matching.
			if (!newPassword.equals(newPassword1)) {
				ShowMsgUtil.ShowMsg(context, "两次输入的新密码不一致");
				return;
			}
			mDialog = MyProgressDia.createLoadingDialog(context, "密码修改中...");
			mDialog.setCancelable(true);
			mDialog.show();
			SendRequestThread st = new SendRequestThread(mHandler, AppConfig.ChangePassword, CHANGEPASSWORD, 0);
			// The user name comes from LoginName in shared storage; the confirmation copy of the
			// new password is not sent.
			st.setParamString(AppConfig.buildChangePasswordParamString(sharedFileUtils.getString("LoginName"),
					oldPassword, newPassword));
			st.start();
			break;
		default:
			break;
		}
	}

	/** 修改成功后关闭界面；服务器的提示总是显示 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				if ("0000".equals(jsonObject.getString("code"))) {
					// finish only schedules the close, so the message below is still shown on
					// success.
					finish();
				}
				ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
			} catch (Exception e) {
				// A reply that cannot be parsed is reported as a network error.
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
			}
		}
	};
}
