// Stand-in for the QQ SDK's HTTP status error.
package com.tencent.open;

public class HttpStatusException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpStatusException(String message) {
		super(message);
	}
}
