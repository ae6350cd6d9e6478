// Stand-in for the QQ SDK's no-network error.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
