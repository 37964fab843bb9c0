/* Plain stand-in for the Baidu navigation SDK: holds the engine start callback that BaiduNaviManager.initEngine answers. */
package com.baidu.navisdk;

/**
 * 导航引擎;替身里只有初始化回调接口。
 */
public class BNaviEngineManager {

	/** 引擎初始化回调:开始、成功、失败 */
	public interface NaviEngineInitListener {

		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
