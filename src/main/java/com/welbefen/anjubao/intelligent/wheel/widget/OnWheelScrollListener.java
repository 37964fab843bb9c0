package com.welbefen.anjubao.intelligent.wheel.widget;

/**
 * Wheel scrolled listener interface. <br>
 * The onScrollingStarted() and onScrollingFinished() methods are called when
 * wheel scrolling is started and finished:滚动开始和结束的监听 <li>Wheel scrolling is started
 * when current wheel position is changed and when wheel view is scrolled <li>
 * Wheel scrolling is finished when wheel view is stopped and aligned to items
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started 滚动开始
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended 滚动结束
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
