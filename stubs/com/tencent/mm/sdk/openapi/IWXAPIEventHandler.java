/* Billing stand-in for the WeChat SDK: what the app's WXPayEntryActivity implements to hear a result (onResp) or a request (onReq). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * IWXAPI.handleIntent 的回调。
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
