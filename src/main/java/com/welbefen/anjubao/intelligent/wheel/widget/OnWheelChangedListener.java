package com.welbefen.anjubao.intelligent.wheel.widget;

/**
 * Wheel changed listener interface. <br>
 * The onChanged() method is called whenever current wheel positions is changed:
 * 当前wheel的位置变化监听 <li>New Wheel position is set <li>Wheel view is scrolled
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * 选中项变化监听
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
