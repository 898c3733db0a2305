/*
 * Checked exception built with an empty message and no cause.
 */
package com.letv.core.volley.exception;

public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException() {
		super("");
	}
}
