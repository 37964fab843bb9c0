/*
 * Check-list of the car parks where one car holds a month card, with one MonthCardInfo per row,
 * labelled by its park name. The tick follows the inherited selected field, which is matched by
 * reference.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;

import com.welbefen.anjubao.intelligent.model.MonthCardInfo;

import java.util.List;

/**
 * 一辆车的月卡车场列表，选中的一行显示勾
 */
public class CarParksAdapter extends CheckListAdapter<MonthCardInfo> {

	public CarParksAdapter(Context context, List<MonthCardInfo> list) {
		super(context, list);
	}

	@Override
	protected String getText(MonthCardInfo item) {
		return item.getParkName();
	}

	public MonthCardInfo getMonthCardInfoSelected() {
		return selected;
	}

	/**
	 * Setting the selection does not redraw; call notifyDataSetChanged afterwards.
	 */
	public void setMonthCardInfoSelected(MonthCardInfo monthCardInfoSelected) {
		selected = monthCardInfoSelected;
	}
}
