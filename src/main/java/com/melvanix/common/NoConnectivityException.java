/*
 * Exception that BMBaseAsyncTask returns when its connectivity check fails; getMessage and
 * toString both return a stored message.
 */
package com.melvanix.common;

public class NoConnectivityException extends Exception {

	private static final long serialVersionUID = 4758214183840150509L;

	/**
	 * Only the single-String constructor replaces this value, so the other constructors report
	 * "NoConnectivityException" even when given a message.
	 */
	private String exceptionMessage = NoConnectivityException.class.getSimpleName();

	public NoConnectivityException() {
		super(NoConnectivityException.class.getSimpleName());
	}

	public NoConnectivityException(String message) {
		super(message);
		this.exceptionMessage = message;
	}

	public NoConnectivityException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public NoConnectivityException(Throwable throwable) {
		super(throwable);
	}

	public String toString() {
		return this.exceptionMessage;
	}

	public String getMessage() {
		return this.exceptionMessage;
	}
}
