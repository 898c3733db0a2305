/*
 * Checked exception whose message is the empty ERROR_MSG, with no cause.
 */
package com.letv.core.volley.exception;

public class TokenLoseException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String ERROR_MSG = "";

	public TokenLoseException() {
		super(ERROR_MSG);
	}
}
