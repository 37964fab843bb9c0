/* Plain stand-in for the Baidu LBS key check: the callback that BaiduNaviManager.initEngine answers (status 0, the key is accepted). */
package com.baidu.lbsapi.auth;

/**
 * key 鉴权结果回调;status 为 0 表示鉴权通过。
 */
public interface LBSAuthManagerListener {

	void onAuthResult(int status, String msg);
}
