/*
 * List row with a label and an int select flag, where 0 means selected and 1 unselected; because
 * int defaults to 0, a new instance starts out selected.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 车牌或车场列表的一行（CarNumberPayActivity）：名称和选中状态
 */
public class RecordModel {

	/** 车牌号或车场名称 */
	private String re_carNum;
	/** 0 为选中，1 为未选中 */
	private int select;

	public String getRe_carNum() {
		return re_carNum;
	}

	public void setRe_carNum(String re_carNum) {
		this.re_carNum = re_carNum;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}
