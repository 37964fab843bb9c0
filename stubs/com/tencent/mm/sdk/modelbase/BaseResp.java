/* Billing stand-in for the WeChat SDK: the result that IWXAPI.handleIntent reads from the intent extras and hands to IWXAPIEventHandler.onResp. */
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回的结果:errCode 0 为成功(已支付),-1 为失败,-2 为用户取消;errStr 为说明。
 */
public class BaseResp {

	public int errCode;
	public String errStr;
}
