package com.welbefen.anjubao.intelligent.wheel.widget;

/**
 * Wheel item click listener interface.<br>
 * The onItemClicked() method is called whenever a wheel item is clicked
 * 监听wheel中的点击
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
