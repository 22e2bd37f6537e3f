/*
 * A checked exception with a message only, which the download tasks report as a server error.
 */
package com.dalrotia.goddess.library.trans;

public class ServerException extends Exception {

	public ServerException(String msgString) {
		super(msgString);
	}

}
