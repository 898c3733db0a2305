/*
 * Single-method callback whose onPreExecute returns a boolean decision to its caller.
 */
package com.letv.core.volley.listener;

public interface OnPreExecuteListener {

	public boolean onPreExecute();
}
