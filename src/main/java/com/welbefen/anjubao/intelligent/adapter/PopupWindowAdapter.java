/*
 * Gives an ArrayAdapter over a fixed array of 31 single-character province abbreviations for
 * plates, each drawn with grid_text_item.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.welbefen.anjubao.intelligent.R;

/**
 * 车牌省份简称选择
 */
public class PopupWindowAdapter {

	private static final String[] PROVINCES = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁",
			"新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼" };

	public static ArrayAdapter<String> getAdapter(Context context) {
		// Each call returns a new adapter over the shared array; grid_text_item must be a TextView
		// layout, because ArrayAdapter uses it directly.
		return new ArrayAdapter<String>(context, R.layout.grid_text_item, PROVINCES);
	}
}
