package com.welbefen.anjubao.intelligent.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.BNaviViewBuilder;

/**
 * 导航界面:ChooseParkingActivity 和 AroundActivity 在 onJumpToNavigator 里用 putExtras(configParams)
 * 启动它,它显示导航 SDK 按这些参数做出的导航视图。
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BNaviViewBuilder.createNaviView(this, getIntent().getExtras()));
	}
}
