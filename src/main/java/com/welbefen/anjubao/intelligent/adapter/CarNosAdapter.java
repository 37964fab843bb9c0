/*
 * Check-list of month-card cars with one MonthCardEx per row, labelled by its plate. The tick
 * follows the inherited selected field, which is matched by reference.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;

import com.welbefen.anjubao.intelligent.model.MonthCardEx;

import java.util.List;

/**
 * 月卡车辆的车牌列表，选中的一行显示勾
 */
public class CarNosAdapter extends CheckListAdapter<MonthCardEx> {

	public CarNosAdapter(Context context, List<MonthCardEx> list) {
		super(context, list);
	}

	@Override
	protected String getText(MonthCardEx item) {
		return item.getCarNo();
	}

	public MonthCardEx getMonthCardExSelected() {
		return selected;
	}

	/**
	 * Setting the selection does not redraw; call notifyDataSetChanged afterwards so the tick
	 * moves.
	 */
	public void setMonthCardExSelected(MonthCardEx monthCardExSelected) {
		selected = monthCardExSelected;
	}
}
