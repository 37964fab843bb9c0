/*
 * Activity that receives WeChat SDK callbacks and reacts to the payment result. onCreate and
 * onNewIntent both hand the current intent to the IWXAPI, which calls back onReq or onResp here.
 * Each response first closes the activity stored in MyApplication. Success then opens a follow-up
 * screen chosen by the stored product-pay code and finishes; failure or cancel finishes with a
 * toast.
 */
package com.welbefen.anjubao.intelligent.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.activity.AccountActivity;
import com.welbefen.anjubao.intelligent.activity.HomePage2Activity;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the API client for this app id and lets it parse the intent that launched the
		// activity.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest callback when this instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		AlertDialog.Builder builder = new AlertDialog.Builder(WXPayEntryActivity.this);
		builder.setTitle("提示标题2").setMessage("这是提示内容").show();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Runs for every response code, before the result is examined.
		if (MyApplication.getActivity() != null) {
			MyApplication.getActivity().finish();
		}
		switch (resp.errCode) {
		case 0:
			// Code "1" returns to HomePage2Activity, while "2", "3" and "4" all open
			// AccountActivity; FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing
			// instance, and any other code starts nothing.
			if (MyApplication.getProductPay().equals("1")) {
				Intent intent = new Intent(WXPayEntryActivity.this,
						HomePage2Activity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (MyApplication.getProductPay().equals("2")) {
				Intent intent = new Intent(WXPayEntryActivity.this,
						AccountActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (MyApplication.getProductPay().equals("3")) {
				Intent intent = new Intent(WXPayEntryActivity.this,
						AccountActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (MyApplication.getProductPay().equals("4")) {
				Intent intent = new Intent(WXPayEntryActivity.this,
						AccountActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			break;
		// -1 reports an error and -2 a cancel; any other code leaves this activity open.
		case -1:
			finish();
			Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT)
					.show();
			break;
		case -2:
			finish();
			Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
}
