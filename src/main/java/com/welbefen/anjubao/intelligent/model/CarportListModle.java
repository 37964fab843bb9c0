/*
 * Pairs the fields inherited from Base with one Carport held in data.
 */
package com.welbefen.anjubao.intelligent.model;

public class CarportListModle extends Base{
	
	private Carport data;

	public Carport getData() {
		return data;
	}

	public void setData(Carport data) {
		this.data = data;
	}
}
