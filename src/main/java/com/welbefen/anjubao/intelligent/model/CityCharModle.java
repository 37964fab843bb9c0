/*
 * Name and code pair for one district; MyApplication's handler builds a list of these from the
 * zone reply.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 城市下的区县：名称和代码（zoneCode/list 的 zoneCode 中的一项）
 */
public class CityCharModle {
	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
