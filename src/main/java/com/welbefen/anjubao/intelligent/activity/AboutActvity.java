/*
 * Shows the app's about screen: it fills a version label from the package manager and sends taps
 * on its rows to other screens, the phone dialer or back out of the activity. onCreate must call
 * setContentView before initView, because initView looks up every view by id in that layout. One
 * onClick handles all clickable rows by switching on the view id.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;

public class AboutActvity extends BaseActivity implements View.OnClickListener{
	private TextView currentVer;
	private RelativeLayout layout_contact_us,service_term,soft_about;
	private TextView  phoneTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		initTitle("关于");
		// Passes this activity as the click listener, so a tap on the header's first menu reaches
		// onClick as R.id.headerMenu1, which closes the screen.
		initMenuClick(true, -1, this, false, -1, null);
		currentVer = (TextView)findViewById(R.id.currentVer);
		layout_contact_us =(RelativeLayout)findViewById(R.id.layout_contact_us);
		service_term =(RelativeLayout)findViewById(R.id.service_term);
		soft_about =(RelativeLayout)findViewById(R.id.soft_about);
		currentVer = (TextView)findViewById(R.id.currentVer);
		phoneTv=(TextView)findViewById(R.id.callno_tv);
		currentVer.setText(new StringBuilder().append("内测:").append(getVersionName()));
		layout_contact_us.setOnClickListener(this);
		service_term.setOnClickListener(this);
		soft_about.setOnClickListener(this);
		phoneTv.setOnClickListener(this);
	}
	/**
	 * Asks the package manager for this app's own package and returns its versionName; if the
	 * lookup throws NameNotFoundException, it returns "", and the label then shows only its fixed
	 * prefix.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		String version = "";
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	@Override
	public void onClick(View v) {
		Intent i;
		
		switch (v.getId()) {
		
		case R.id.service_term:
			startActivity(new Intent(this, LoginAgreementActivity.class));
			break;
		case R.id.soft_about:
			// Both this row and contact-us open WebViewActivity, and the extra "AboutActvityname"
			// is the only thing that tells them apart: "1" for this row, "2" for contact-us.
			i = new Intent(this,WebViewActivity.class).putExtra("AboutActvityname", "1");
			startActivity(i);
			break;
		case R.id.layout_contact_us:
		 i = new Intent(this,WebViewActivity.class).putExtra("AboutActvityname", "2");
			startActivity(i);
			break;
		case R.id.callno_tv :
			// The number is whatever text callno_tv shows; ACTION_DIAL only opens the dialer with
			// it filled in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneTv.getText()));
			startActivity(intent);
			break;
		case R.id.headerMenu1:
			finish();
			// Called right after finish() so the slide animation applies to leaving this screen.
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

}
