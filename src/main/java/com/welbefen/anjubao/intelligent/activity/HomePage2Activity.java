/*
 * Entry screen that sends users who are not logged in to LoginActivity and otherwise shows the
 * home grid, each button of which opens another screen. The check reads the isLogin flag that
 * LoginActivity sets after a successful login and SettingActivity clears on logout.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.welbefen.anjubao.intelligent.R;

/**
 * 类描述：首页（未登录时转到登录）
 */
public class HomePage2Activity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before setContentView, so a logged-out user never sees the home layout; return
		// skips the rest of onCreate after finish.
		if (!sharedFileUtils.getBoolean("isLogin")) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		int[] buttons = { R.id.id_menu, R.id.btn_personal, R.id.park_ib, R.id.btn_periphery, R.id.hire_ib,
				R.id.pay_ib, R.id.select_ib, R.id.btn_saoma2, R.id.activity_homepage_home_favorable };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.id_menu:// 我的账户
			intent.setClass(this, AccountActivity.class);
			break;
		case R.id.btn_personal:// 个人中心
			intent.setClass(this, IndividualCenterActivity.class);
			break;
		case R.id.park_ib:// 找共享车位
			intent.setClass(this, SearchParkingActivity.class);
			break;
		case R.id.btn_periphery:// 附近车场
			intent.setClass(this, ParkListActivity.class);
			// member is passed as the string "0", not a number.
			intent.putExtra("member", "0");
			break;
		case R.id.hire_ib:// 预约|分享
			intent.setClass(this, CarServiceActivity.class);
			break;
		case R.id.pay_ib:// 车牌缴费
			intent.setClass(this, CarNumberPayActivity.class);
			break;
		case R.id.select_ib:// 费用查询
			intent.setClass(this, InputCarNoAndCardNo.class);
			break;
		case R.id.btn_saoma2:// 扫码缴费
			intent.setClass(this, CarNumberPay1Activity.class);
			break;
		case R.id.activity_homepage_home_favorable:// 我的优惠券
			intent.setClass(this, CouponListActivity.class);
			// isUsed is passed as the string "0".
			intent.putExtra("isUsed", "0");
			break;
		}
		startActivity(intent);
	}
}
