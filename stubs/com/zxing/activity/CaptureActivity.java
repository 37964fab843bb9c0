/* Camera stand-in for the zxing capture screen: shows the layout activity_camera and closes at once with no scan (RESULT_CANCELED). */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welbefen.anjubao.intelligent.R;

/**
 * 扫码界面。没有相机可用:显示预览布局后立即以 RESULT_CANCELED 关闭,不返回任何扫描结果。
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		setResult(RESULT_CANCELED);
		finish();
	}
}
