/* Billing stand-in for the WeChat SDK: a request sent to WeChat (PayReq) or handed to the app's IWXAPIEventHandler.onReq. */
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求;支付请求见 PayReq。
 */
public class BaseReq {
}
