/* Stand-in for the Baidu location SDK (a device): reports the location that the system property carpark.location ("lat,lon,city,district,address") gives, on the main thread. */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端。start() 之后在主线程(主 Looper 上的 Handler)把一次定位交给每个已注册的监听;
 * 选项的 scanSpan 大于 0 时每隔 scanSpan 毫秒重复,直到 stop()。
 * 位置每次都从系统属性 carpark.location 读取,格式 "纬度,经度,城市,区县,地址"(地址里可以有逗号);
 * 没有设置或纬度、经度不是数字时用 DEFAULT_LOCATION(广州越秀区,服务器替身的数据就在附近)。
 */
public class LocationClient {

	/** 给出位置的系统属性 */
	public static final String LOCATION_PROPERTY = "carpark.location";
	/** 默认位置 */
	public static final String DEFAULT_LOCATION = "23.1291,113.2644,广州市,越秀区,广州市越秀区中山五路";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			// 复制一份,监听里调用 stop() 或再注册也不影响本轮
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (!started) {
					return;
				}
				listener.onReceiveLocation(location);
			}
			int span = option.getScanSpan();
			if (started && span > 0) {
				handler.postDelayed(this, span);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** 同一个监听只登记一次 */
	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	/** 开始定位;已经开始时不再重复 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** 按系统属性 carpark.location 生成一次定位结果 */
	static BDLocation currentLocation() {
		String[] def = DEFAULT_LOCATION.split(",", 5);
		String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", 5);
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(parts[0].trim());
			lon = Double.parseDouble(parts[1].trim());
		} catch (RuntimeException e) {
			parts = def;
			lat = Double.parseDouble(def[0]);
			lon = Double.parseDouble(def[1]);
		}
		return new BDLocation(lat, lon, part(parts, 2), part(parts, 3), part(parts, 4));
	}

	private static String part(String[] parts, int i) {
		return i < parts.length ? parts[i].trim() : "";
	}
}
