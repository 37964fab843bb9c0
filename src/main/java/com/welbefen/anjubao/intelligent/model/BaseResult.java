/*
 * Generic reply envelope: code and msg are text, and data is typed by T; the fields are public, so
 * a parser or caller can set them directly.
 */
package com.welbefen.anjubao.intelligent.model;

/**
 * 服务器应答 {"code":"0000","msg":...,"data":...}，由 Gson 填充；code 为 "0000" 表示成功
 */
public class BaseResult<T> {

	public String code;
	public String msg;
	public T data;

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
