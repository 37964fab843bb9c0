/*
 * Shows the car service menu; the nearby-parking item opens SearchParkingActivity and the share
 * item opens AddShareActivity. The header's first menu button closes the screen with the
 * right-slide animation.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.welbefen.anjubao.intelligent.R;

/**
 * 车务服务 Activity
 */
public class CarServiceActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout lv_enjoy; // 分享
	private LinearLayout approximately; //附近车场
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carmoonpay);
		initView();
	}
	private void initView() {		
		
		// Sets the header title and hooks the header menu buttons to this listener.
		initTitle("预约|分享");
		initMenuClick(true,-1,this,false,-1,null);
		
		lv_enjoy=(LinearLayout)findViewById(R.id.lv_enjoy);
		approximately=(LinearLayout)findViewById(R.id.approximately);
		
		lv_enjoy.setOnClickListener(this);
		approximately.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.approximately:  //附近车场
			startActivity(new Intent(this,SearchParkingActivity.class));
			break;
		case R.id.lv_enjoy: //分享
			startActivity(new Intent(this,AddShareActivity.class));
			break;

		default:
			break;
		}
	}
	
}
