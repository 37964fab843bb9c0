/*
 * Collects phone number and password, sends them to the login endpoint on a SendRequestThread and
 * handles the reply in mHandler. On success it saves the user name, bound plate, invite code and
 * the isLogin flag through sharedFileUtils, gives the list of plate numbers to MyApplication and
 * replaces itself with HomePage2Activity. The loading dialog shown before the request is closed
 * first in the handler, whatever the outcome. The register and forgot-password links just open
 * their screens.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：登录
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

	/**
	 * msg.what tag of the login request; the handler does not check it, as this screen sends only
	 * this one request.
	 */
	private final int LOGIN = 0;
	private Context context;
	private EditText ed_phone;
	private EditText ed_password;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		context = this;
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_password = (EditText) findViewById(R.id.ed_password);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.registration_tv).setOnClickListener(this);
		findViewById(R.id.tv_advice).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			String userName = ed_phone.getText().toString().trim();
			String password = ed_password.getText().toString().trim();
			// Both fields are trimmed first, so input of only spaces counts as empty and nothing
			// is sent.
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				ShowMsgUtil.ShowMsg(context, "请输入手机号码和密码");
				return;
			}
			mDialog = MyProgressDia.createLoadingDialog(context, "登录中...");
			// Cancelable: closing the spinner does not stop the request, and a late reply still
			// logs the user in.
			mDialog.setCancelable(true);
			mDialog.show();
			SendRequestThread st = new SendRequestThread(mHandler, AppConfig.PK_LOGIN, LOGIN, 0);
			st.setParamString(AppConfig.buildLoginParamString(userName, password));
			st.start();
			break;
		case R.id.registration_tv:
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.tv_advice:
			startActivity(new Intent(context, ForgetPassWordActivity.class));
			break;
		}
	}

	/** 登录成功后保存其他界面要用的用户名、车牌和邀请码 */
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
				// Only "0000" is success; any other code goes straight to showing the server's
				// msg.
				if ("0000".equals(jsonObject.getString("code"))) {
					JSONObject data = jsonObject.getJSONObject("data");
					// These keys are what other screens read; isLogin is the flag
					// HomePage2Activity checks on start.
					sharedFileUtils.putString("LoginName", data.getString("userName"));
					sharedFileUtils.putString("bindcarno", data.getString("carNo"));
					sharedFileUtils.putString("invite", data.getString("invite"));
					sharedFileUtils.putBoolean("isLogin", true);
					// Each carNoList entry adds its carNo in server order; an empty array gives an
					// empty list.
					JSONArray carNoList = data.getJSONArray("carNoList");
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < carNoList.length(); i++) {
						list.add(carNoList.getJSONObject(i).getString("carNo"));
					}
					MyApplication.setCarNumberList(list);
					startActivity(new Intent(context, HomePage2Activity.class));
					finish();
				}
				// Runs after success too, so the server's msg is shown once the home screen has
				// been started.
				ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
			} catch (Exception e) {
				// Any parse error, such as a missing field, is shown as a network error; values
				// saved before the failing field stay saved.
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
			}
		}
	};
}
