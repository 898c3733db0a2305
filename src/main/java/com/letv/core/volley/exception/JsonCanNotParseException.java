/*
 * Checked exception whose only constructor sets the fixed ERROR_MSG text as its message, with no
 * cause.
 */
package com.letv.core.volley.exception;

/**
 * JsonCanNotParseException
 * 
 */
public class JsonCanNotParseException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String ERROR_MSG = "  JsonCanNotParseException";

	public JsonCanNotParseException() {
		super(ERROR_MSG);
	}
}
