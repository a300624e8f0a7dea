/*
 * Stand-in for Google Play services' ConnectionResult, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	private final String errorMessage;

	/**
	 * Takes only a message, while the real constructors take a status code first.
	 */
	public ConnectionResult(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
