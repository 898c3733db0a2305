/*
 * Checked exception whose message is always the fixed ERROR_MSG text, with no cause.
 */
package com.letv.core.volley.exception;

/**
 * ParseException.
 * 
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String ERROR_MSG = " parseError";

	public ParseException() {
		super(ERROR_MSG);
	}
}
