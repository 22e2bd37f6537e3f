/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the error given to UMAuthListener.onError.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
