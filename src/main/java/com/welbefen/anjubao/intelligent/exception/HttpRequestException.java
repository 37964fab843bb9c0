package com.welbefen.anjubao.intelligent.exception;

/**
 * An {@link HttpException} thrown when a client side network access error
 * occurs
 */
public class HttpRequestException extends HttpException {

	/**
	 * Any change to this class's serialized form calls for a new value here.
	 */
	private static final long serialVersionUID = 1L;

	public HttpRequestException(final Exception cause) {
		super(cause);

	}

	/**
	 * Each constructor only forwards to the matching HttpException constructor; returnCode_ is
	 * stored there along with the message and cause.
	 */
	public HttpRequestException(final String message, final Exception cause,
			int returnCode_) {
		super(message, cause, returnCode_);

	}

	public HttpRequestException(final String message, final Exception cause) {
		super(message, cause);

	}

	/**
	 * Create an HttpRequestException
	 * 
	 * @param message
	 */
	public HttpRequestException(final String message, int returnCode_) {
		super(message, returnCode_);

	}

	/**
	 * Create an HttpRequestException
	 * 
	 * @param message
	 */
	public HttpRequestException(final String message) {
		super(message);

	}

}
