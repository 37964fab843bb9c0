/*
 * Holds one row of the commCar table: the values DatabaseHelper writes to and reads from its
 * com_carId and com_carName columns.
 */
package com.welbefen.anjubao.intelligent.model;

public class CommonParkingModel {

	private String com_carId ;
	private String com_carName;

	public String getCom_carId() {
		return com_carId;
	}

	public void setCom_carId(String com_carId) {
		this.com_carId = com_carId;
	}

	public String getCom_carName() {
		return com_carName;
	}

	public void setCom_carName(String com_carName) {
		this.com_carName = com_carName;
	}
	
	
	
	
}
