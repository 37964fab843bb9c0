/*
 * Loads the membership data once, at screen creation, through a SendRequestThread whose reply is
 * posted to mHandler on the thread that created the activity. The loading dialog shown in initView
 * is dismissed by the handler whatever the reply holds. A successful reply fills the level and
 * date views and builds renewInfo, which onClick later hands to the renew screen. Until such a
 * reply arrives, renewInfo stays null.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.RenewInfo;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the logged-in user's membership level and valid-until date, fetched once when the screen
 * opens. The renew button opens ActivateMembershipActivity with the membership read here.
 */
public class NumberMsgActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_membership_level, tv_date, tv_phone;
	private Button btn_payagain;
	private Context context;
	private SharedFileUtils sharedFileUtils;
	private Dialog mDialog;
	private RenewInfo renewInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_numbermsg);
		initView();
		addListener();
	}

	private void addListener() {
		btn_payagain.setOnClickListener(this);
	}

	/**
	 * 获取界面上的组件
	 */
	private void initView() {
		context = this;
		initTitle("会员信息");
		// The header's first menu button reports to onClick here, whose headerMenu1 case closes
		// the screen.
		initMenuClick(true, -1, this, false, -1, null);
		sharedFileUtils = new SharedFileUtils(context);
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		// Shown before the request starts, so it covers the whole round trip.
		mDialog.show();
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_membership_level = (TextView) findViewById(R.id.tv_membership_level);
		tv_date = (TextView) findViewById(R.id.tv_date);
		btn_payagain = (Button) findViewById(R.id.btn_payrenewals);
		// The same stored login name is both displayed and sent as the query key.
		tv_phone.setText(sharedFileUtils.getString("LoginName"));
		getNumberMsg(sharedFileUtils.getString("LoginName"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.btn_payrenewals:
			Intent intent=new Intent(this,ActivateMembershipActivity.class);
			intent.putExtra("RENEWINFO", renewInfo);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Passed to SendRequestThread as the message code, and matched by the handler's switch to pick
	 * this reply's parsing.
	 */
	public final int GETNUMMSG = 0;

	public void getNumberMsg(final String userName) {
		SendRequestThread st = new SendRequestThread(mHandler, "appGetRenewInfo",
				GETNUMMSG, 0);
		String param = AppConfig.buildGetNumberMsgParamString(userName);
		st.setParamString(param);
		st.start();
	}

	/**
	 * 用户的消息处理
	 */
	private Handler mHandler = new Handler() {

		// Every reply first closes the loading dialog, so a failed request never leaves it
		// spinning.
		@Override
		public void handleMessage(Message msg) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null payload means no usable response arrived, so only the network error message
			// is shown.
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context,
						getResources().getString(R.string.network_error));

			} else {
				switch (msg.what) {
				case GETNUMMSG:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// Any code other than "0000" leaves the views and renewInfo untouched,
						// with no message shown.
						if (jsonObject.getString("code").equals("0000")) {
							JSONObject data = new JSONObject(jsonObject
									.getString("data"));
							// The level is prefixed with "VIP", so a level of "2" shows as "VIP2".
							tv_membership_level.setText("VIP"+data.getString("level"));
							tv_date.setText(data.getString("vaildDate"));
							// Gson maps the same data object onto RenewInfo. The renew button
							// therefore sends exactly the fields behind the values shown.
							renewInfo = new Gson().fromJson(data.toString(), RenewInfo.class);
						}
					} catch (JSONException e) {
						// A malformed reply or a missing key only logs here, leaving the screen as
						// it was before the reply.
						e.printStackTrace();
					}

					break;
				}

			}
		}
	};
}
