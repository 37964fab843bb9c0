/*
 * Page number plus the items on that page; the fields are public with no accessors, and list is
 * null until it is set.
 */
package com.welbefen.anjubao.intelligent.model;

import java.util.List;

/**
 * 分页数据：当前页码和本页的记录
 */
public class Pager<T> {

	public int page;
	public List<T> list;
}
