package com.welbefen.anjubao.intelligent.exception;

/**
 * An {@link HttpException} thrown when a server side network access error
 * occurs
 */
public class HttpResponseException extends HttpException {

	private static final long serialVersionUID = -9161304367990941666L;

	public HttpResponseException(final Exception cause) {
		super(cause);

	}

	/**
	 * Each constructor only forwards to the matching HttpException constructor. returnCode_ is
	 * kept there next to the message and cause for callers to inspect.
	 */
	public HttpResponseException(final String message, final Exception cause,
			int returnCode_) {
		super(message, cause, returnCode_);

	}

	public HttpResponseException(final String message, final Exception cause) {
		super(message, cause);

	}

	/**
	 * Create an HttpResponseException
	 * 
	 * @param message
	 */
	public HttpResponseException(final String message, int returnCode_) {
		super(message, returnCode_);

	}

	/**
	 * Create an HttpResponseException
	 * 
	 * @param message
	 */
	public HttpResponseException(final String message) {
		super(message);

	}

}
