/*
 * A checked exception that carries a message and, when one is given, the underlying cause.
 */
package com.rentatix.live.common.exception;

/**
 * A failed call to the app's server (net.ServiceManager).
 */
public class YWMException extends Exception {

	public YWMException(String message) {
		super(message);
	}

	public YWMException(String message, Throwable cause) {
		super(message, cause);
	}
}
