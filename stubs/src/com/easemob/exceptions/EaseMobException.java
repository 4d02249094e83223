// Stand-in for the chat SDK's checked exception: in-memory, no network.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode = -1;

	public EaseMobException() {
		super();
	}

	public EaseMobException(String message) {
		super(message);
	}

	public EaseMobException(int code, String message) {
		super(message);
		this.errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
