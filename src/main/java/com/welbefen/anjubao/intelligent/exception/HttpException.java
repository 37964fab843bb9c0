/*
 * Checked exception for failed network access that can carry a message, a cause and an integer
 * return code. Constructors that take no code leave returnCode at 0.
 */
package com.welbefen.anjubao.intelligent.exception;

/**
 * 网络访问出错（HttpRequestException 客户端、HttpResponseException 服务器端），可带返回码
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 返回码，未给出时为 0 */
	protected int returnCode;

	public HttpException(final Exception cause) {
		// With only a cause, Throwable takes the message from the cause's toString.
		super(cause);
	}

	public HttpException(final String message, final Exception cause, int returnCode_) {
		super(message, cause);
		returnCode = returnCode_;
	}

	public HttpException(final String message, final Exception cause) {
		super(message, cause);
	}

	/**
	 * Used for errors that have a return code but no cause.
	 */
	public HttpException(final String message, int returnCode_) {
		super(message);
		returnCode = returnCode_;
	}

	public HttpException(final String message) {
		super(message);
	}
}
