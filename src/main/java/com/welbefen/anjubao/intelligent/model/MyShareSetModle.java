/*
 * Holds one share-setting entry as seven string fields with snake_case names and plain getters and
 * setters, storing values exactly as set, with no parsing or checks.
 */
package com.welbefen.anjubao.intelligent.model;

public class MyShareSetModle {
	private String parking_name;
	private String carport_no;
	private String share_way;
	/**
	 * Separate from start_time and end_time; nothing here links it to them or derives one from the
	 * others.
	 */
	private String time;
	private String start_time;
	private String end_time;
	/**
	 * Held as a String, so matching two ids needs equals rather than ==.
	 */
	private String share_id;
	
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getParking_name() {
		return parking_name;
	}
	public void setParking_name(String parking_name) {
		this.parking_name = parking_name;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getShare_way() {
		return share_way;
	}
	public void setShare_way(String share_way) {
		this.share_way = share_way;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getCarport_no() {
		return carport_no;
	}
	public void setCarport_no(String carport_no) {
		this.carport_no = carport_no;
	}
	
}
