/*
 * Shows the service terms from its layout, with a title bar whose only button, on the left, closes
 * the screen.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.welbefen.anjubao.intelligent.R;

/**
 * 类描述：服务条款（条款正文在布局里）
 */
public class LoginAgreementActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_agreement);
		initTitle("服务条款");
		initMenuClick(true, -1, this, false, -1, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			// Called right after finish so closing uses the push_right_in/push_left_out animations
			// instead of the default.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
}
