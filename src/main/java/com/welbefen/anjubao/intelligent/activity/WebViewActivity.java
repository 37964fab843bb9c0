/*
 * Shows a bundled HTML page chosen by the "AboutActvityname" extra: "1" loads about_us.html and
 * "2" loads contact_us.html from assets, each with its own title. Any other value, or no extra at
 * all, leaves the WebView empty and no title is set by this class.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;

import com.welbefen.anjubao.intelligent.R;

/**
 * 类描述：网页（AboutActvityname 为 "1" 时显示软件介绍，为 "2" 时显示联系我们，页面在 assets 里）
 */
public class WebViewActivity extends BaseActivity implements OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		initMenuClick(true, -1, this, false, -1, null);
		webView = (WebView) findViewById(R.id.webView);
		String name = getIntent().getStringExtra("AboutActvityname");
		// The constant goes first in the comparison, so a missing extra (null) matches neither
		// branch instead of failing.
		if ("1".equals(name)) {
			initTitle("软件介绍");
			webView.loadUrl("file:///android_asset/about_us.html");
		} else if ("2".equals(name)) {
			initTitle("联系我们");
			webView.loadUrl("file:///android_asset/contact_us.html");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header menu closes the page with the same slide animation the other screens use.
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
}
