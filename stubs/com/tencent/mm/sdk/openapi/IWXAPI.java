/* Billing stand-in for the WeChat SDK: the API handle. A PayReq is always answered UNPAID (errCode -1) to the app's WXPayEntryActivity; only a test that starts WXPayEntryActivity itself with errCode 0 in the extras gets a paid result. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信接口。sendReq(PayReq) 启动 "<包名>.wxapi.WXPayEntryActivity",extras 里是未支付的结果:
 * EXTRA_KIND = KIND_RESP,EXTRA_ERR_CODE = -1,EXTRA_ERR_STR = "支付失败"。
 * handleIntent 把这些 extras 读回 BaseResp 交给 onResp(EXTRA_KIND = KIND_REQ 时调用 onReq)。
 */
public interface IWXAPI {

	/** extras 键:KIND_RESP 或 KIND_REQ */
	String EXTRA_KIND = "wxstandin.kind";
	String KIND_RESP = "resp";
	String KIND_REQ = "req";
	/** extras 键:结果码(int),0 已支付,-1 失败,-2 取消;缺省为 -1 */
	String EXTRA_ERR_CODE = "wxstandin.errCode";
	/** extras 键:结果说明(String) */
	String EXTRA_ERR_STR = "wxstandin.errStr";
	/** 支付结果送往的界面:应用包名加此后缀 */
	String ENTRY_ACTIVITY_SUFFIX = ".wxapi.WXPayEntryActivity";
	/** getWXAppSupportAPI 的返回值(调用方要求 >= 0x22000001 才能支付) */
	int SUPPORT_API = 0x22000001;

	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	/** PayReq:把未支付的结果送到 WXPayEntryActivity,返回 true;其它请求返回 false */
	boolean sendReq(BaseReq req);

	/** intent 带有本替身的 extras 时回调 handler 并返回 true,否则返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
