/* Stand-in for the Baidu location SDK (a device): the callback that hears the fixes of a LocationClient. */
package com.baidu.location;

/**
 * 定位结果回调。只有 onReceiveLocation 是抽象的(SearchParkingActivity 只实现了它)。
 */
public interface BDLocationListener {

	/** 每次定位得到结果时在主线程调用 */
	void onReceiveLocation(BDLocation location);
}
