/* Billing stand-in for the WeChat SDK: makes the IWXAPI handle, which answers every PayReq UNPAID and has no way to answer paid. */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 生成 IWXAPI。调用方可能在 Activity 的字段初始化时调用(此时 Activity 还没有 Context),
 * 所以这里只记下 context,用到包名时才去取。
 */
public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return SUPPORT_API;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Unlike the WeChat SDK, which passes the request to the WeChat app, this stub returns
			// false for anything but a PayReq and starts the app's own entry activity with errCode
			// -1.
			if (!(req instanceof PayReq)) {
				return false;
			}
			// 替身从不收款:结果总是未支付
			String packageName = context.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName, packageName + ENTRY_ACTIVITY_SUFFIX));
			intent.putExtra(EXTRA_KIND, KIND_RESP);
			intent.putExtra(EXTRA_ERR_CODE, -1);
			intent.putExtra(EXTRA_ERR_STR, "支付失败");
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			String kind = intent.getStringExtra(EXTRA_KIND);
			if (KIND_RESP.equals(kind)) {
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				handler.onResp(resp);
				return true;
			}
			if (KIND_REQ.equals(kind)) {
				handler.onReq(new BaseReq());
				return true;
			}
			return false;
		}
	}
}
