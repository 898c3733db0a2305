/*
 * Checked exception carrying a caller-supplied message; CONNECT_FAIL is one ready-made message
 * text.
 */
package com.letv.core.volley.exception;

public class VolleyException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final String CONNECT_FAIL = " connected is fail!";

	public VolleyException(String message) {
		super(message);
	}
}
