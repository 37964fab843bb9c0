/* Plain stand-in for the Baidu navigation SDK: the key check callback (the app declares one; the stand-in has nothing that fails it). */
package com.baidu.navisdk.util.verify;

/**
 * 导航 key 校验回调。
 */
public interface BNKeyVerifyListener {

	void onVerifySucc();

	void onVerifyFailed(int errCode, String errMsg);
}
