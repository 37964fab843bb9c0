/* Plain stand-in for the Baidu navigation SDK: initEngine reports the engine ready on the main thread, launchNavigator hands a Bundle with the start and end points to the caller's listener. */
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
 * launchNavigator:把起点、终点和三个参数放进 Bundle(键见 KEY_*),当场交给 onJumpToNavigator;
 * 调用方用它启动 BNavigatorActivity,后者用 BNaviViewBuilder 显示。
 */
public class BaiduNaviManager {

	public static final String KEY_START_NAME = "navi.start.name";
	public static final String KEY_START_LONGITUDE = "navi.start.longitude";
	public static final String KEY_START_LATITUDE = "navi.start.latitude";
	public static final String KEY_END_NAME = "navi.end.name";
	public static final String KEY_END_LONGITUDE = "navi.end.longitude";
	public static final String KEY_END_LATITUDE = "navi.end.latitude";
	/** 坐标类型(BNaviPoint.CoordinateType 的名字) */
	public static final String KEY_COORDINATE_TYPE = "navi.coordinateType";
	/** launchNavigator 的第一个 int 参数(路线规划方式) */
	public static final String KEY_ROUTE_MODE = "navi.routeMode";
	/** launchNavigator 的 boolean 参数 */
	public static final String KEY_REAL_NAVI = "navi.realNavi";
	/** launchNavigator 的第二个 int 参数 */
	public static final String KEY_STRATEGY = "navi.strategy";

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

	/** 把起点、终点交给 listener.onJumpToNavigator */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end,
			int routeMode, boolean realNavi, int strategy, OnStartNavigationListener listener) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_START_NAME, start.getName());
		bundle.putDouble(KEY_START_LONGITUDE, start.getLongitude());
		bundle.putDouble(KEY_START_LATITUDE, start.getLatitude());
		bundle.putString(KEY_END_NAME, end.getName());
		bundle.putDouble(KEY_END_LONGITUDE, end.getLongitude());
		bundle.putDouble(KEY_END_LATITUDE, end.getLatitude());
		if (start.getCoordinateType() != null) {
			bundle.putString(KEY_COORDINATE_TYPE, start.getCoordinateType().name());
		}
		bundle.putInt(KEY_ROUTE_MODE, routeMode);
		bundle.putBoolean(KEY_REAL_NAVI, realNavi);
		bundle.putInt(KEY_STRATEGY, strategy);
		if (listener != null) {
			listener.onJumpToNavigator(bundle);
		}
	}
}
