/*
 * Checked exception whose message is always the fixed ERROR_MSG text, with no cause attached.
 */
package com.letv.core.volley.exception;

/**
 * DataIsNullException.
 * 
 */
public class DataIsNullException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String ERROR_MSG = "  DataIsNullException";

	public DataIsNullException() {
		super(ERROR_MSG);
	}
}
