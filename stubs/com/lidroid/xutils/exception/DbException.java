/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils.exception;

/** 数据库操作失败 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
