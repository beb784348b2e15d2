/*
 * Checked exception that carries a message and the cause of a failed API response parse.
 */
package com.gardatec.android.models;

/**
 * 出现异常
 */
public final class ApiParseException extends Exception {

	public ApiParseException(String errorMessage, Throwable targetException) {
		super(errorMessage, targetException);
	}
}
