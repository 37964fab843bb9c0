/* Stand-in for the Baidu location SDK (a device): the options of a LocationClient; only the scan span changes what the stand-in does. */
package com.baidu.location;

/**
 * 定位参数。openGps、coorType、addrType 只是记下来;scanSpan(毫秒)大于 0 时定位按此间隔重复。
 */
public class LocationClientOption {

	private boolean openGps;
	private String coorType = "bd09ll";
	private String addrType = "all";
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
