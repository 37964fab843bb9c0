/*
 * Lets a logged-in user redeem a coupon code. The confirm button becomes usable once at least
 * eight characters are typed, and a tap sends the code with the stored login name on a background
 * request thread. The reply comes back through mHandler, which closes the loading dialog and then
 * either closes the screen on success or shows the server's message.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.ErrorMsg;
import com.welbefen.anjubao.intelligent.util.MyProgressDialog;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponCodeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message code for the redeem request; mHandler matches replies against it.
	 */
	private final int COUPONCODE = 1;
	private TextView coupon_invite_code;
	private Button sure;
	private EditText code;
	private Context context;
	private Dialog mDialog;
	private SharedFileUtils sharedFileUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_code);
		initView();
	}

	public void initView() {
		context = this;
		coupon_invite_code = (TextView) findViewById(R.id.coupon_invite_code);
		// One loading dialog is made here and reused for every request; because it is cancelable,
		// the user can close it while a request is still running.
		mDialog = MyProgressDialog.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		sharedFileUtils = new SharedFileUtils(
				context);
		initTitle("优惠码");
		coupon_invite_code.setText(sharedFileUtils.getString("invite"));
		initMenuClick(true, -1, this, false, -1, null);
		sure = (Button) findViewById(R.id.sure);
		code = (EditText) findViewById(R.id.code);
		sure.setOnClickListener(this);
		// Needed after setOnClickListener, which makes the view clickable again.
		sure.setClickable(false);
		code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Example: seven characters keep the grey, unclickable button; typing the eighth
				// enables it with the selector background.
				if (s.length() > 7) {
					sure.setClickable(true);
					Drawable btnDrawable = getResources().getDrawable(R.drawable.login_btn_selector);
					sure.setBackgroundDrawable(btnDrawable);
				} else {
					sure.setClickable(false);
					Drawable btnDrawable =getResources().getDrawable(R.drawable.hui);
					sure.setBackgroundDrawable(btnDrawable);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Without a stored login name the tap does nothing, and no request is sent.
			if(!"".equals(sharedFileUtils.getString("LoginName"))){
				useCouponCode(code.getText().toString(),sharedFileUtils.getString("LoginName"));
			}
			break;
		case R.id.headerMenu1:
			this.finish();
			break;
		}
	}

	/**
	 * 使用优惠码
	 * 
	 * @param invite
	 *            优惠码
	 * @param inviteUser
	 *            使用人
	 */
	public void useCouponCode(String invite, String inviteUser) {
		// The dialog is shown before the thread starts, and mHandler dismisses it when the reply
		// arrives.
		mDialog.show();
		SendRequestThread st = new SendRequestThread(mHandler,
				"/zoneCode/appUserInvite", COUPONCODE, 0);
		String param = AppConfig.buildAppUserInviteParamString(invite,
				inviteUser);
		st.setParamString(param);
		st.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 取消等待
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null payload is treated as a network failure, whatever the message code.
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context,
						getResources().getString(R.string.network_error));
			} else {
				switch (msg.what) {
				case COUPONCODE:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String code = jsonObject.getString("code");
						String msgString = jsonObject.getString("msg");
						// On "0000" the server message is shown and the screen closes. Otherwise
						// the message is shown and the user stays. A JSON parse error shows the
						// data error message.
						if (code.equals("0000")) {
							Toast.makeText(context, msgString, Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ShowMsgUtil.ShowMsg(context, ErrorMsg.DATAERROR);
					}
					break;

				}
			}
		};
	};
}
