/*
 * Checked exception whose message is always the fixed ERROR_MSG text, with no cause attached.
 */
package com.letv.core.volley.exception;

/**
 *  DataNoUpdateException.
 * 
 */
public class DataNoUpdateException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String ERROR_MSG = " DataNoUpdateException";

	public DataNoUpdateException() {
		super(ERROR_MSG);
	}
}
