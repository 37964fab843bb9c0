/* Plain stand-in for the Baidu navigation SDK: initEngine reports the engine ready on the main thread, launchNavigator hands a Bundle with the start and end names to the caller's listener. */
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

/**
 * 导航管理(单例)。
 * initEngine:当场调用 engineInitStart(),随后在主线程标记引擎就绪,回调 onAuthResult(0, "success")
 * 和 engineInitSuccess();此后 checkEngineStatus 返回 true。
 * launchNavigator:把起点、终点的名字放进 Bundle(键见 KEY_*),当场交给 onJumpToNavigator;
 * 调用方用它启动 BNavigatorActivity,后者用 BNaviViewBuilder 显示。
 */
public class BaiduNaviManager {

	public static final String KEY_START_NAME = "navi.start.name";
	public static final String KEY_END_NAME = "navi.end.name";

	/** 启动导航的回调 */
	public interface OnStartNavigationListener {

		/** 导航可以开始:configParams 交给导航界面 */
		void onJumpToNavigator(Bundle configParams);

		/** 需要下载导航数据(替身不会调用) */
		void onJumpToDownloader();
	}

	private static BaiduNaviManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean engineReady;

	private BaiduNaviManager() {
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	/** 初始化引擎;sdcardDir 可以为 null,替身不使用它 */
	public void initEngine(Activity activity, String sdcardDir,
			final BNaviEngineManager.NaviEngineInitListener initListener,
			final LBSAuthManagerListener authListener) {
		if (initListener != null) {
			initListener.engineInitStart();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				engineReady = true;
				if (authListener != null) {
					authListener.onAuthResult(0, "success");
				}
				if (initListener != null) {
					initListener.engineInitSuccess();
				}
			}
		});
	}

	/** 引擎是否已就绪 */
	public boolean checkEngineStatus(Context context) {
		return engineReady;
	}

	/** 把起点、终点的名字交给 listener.onJumpToNavigator */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end,
			int routeMode, boolean realNavi, int strategy, OnStartNavigationListener listener) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_START_NAME, start.getName());
		bundle.putString(KEY_END_NAME, end.getName());
		if (listener != null) {
			listener.onJumpToNavigator(bundle);
		}
	}
}
