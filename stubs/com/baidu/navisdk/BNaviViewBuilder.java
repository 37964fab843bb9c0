/* Plain stand-in for the Baidu navigation SDK: builds the navigation screen's view from the Bundle of BaiduNaviManager.launchNavigator (a text "导航: 起点 → 终点"). */
package com.baidu.navisdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 导航界面:一个 TextView,文字为 "导航: 起点名 → 终点名"。
 */
public class BNaviViewBuilder {

	private BNaviViewBuilder() {
	}

	/** configParams 可以为 null(名字为空) */
	public static View createNaviView(Context context, Bundle configParams) {
		String start = "";
		String end = "";
		if (configParams != null) {
			start = configParams.getString(BaiduNaviManager.KEY_START_NAME, "");
			end = configParams.getString(BaiduNaviManager.KEY_END_NAME, "");
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText("导航: " + start + " → " + end);
		return view;
	}
}
