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
		if (!sharedFileUtils.getBoolean("isLogin")) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
	}

	@Override
	public void onClick(View v) {
	}
}
