package com.welbefen.anjubao.intelligent.wheel.widget;

/**
 * Wheel adapter interface.
 * 
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items 获取数量
	 */
	int getItemsCount();

	/**
	 * Gets a wheel item by index. 通过下标获取item
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width. If
	 * -1is returned there will be used the default wheel width.获取item中最大的值
	 * 
	 * @return the maximum item length or -1
	 */
	int getMaximumLength();
}
