package com.melridex.client.exception;

/**
 * Base of the errors the Melridex client throws.
 */
public class MelridexException extends Exception {
	private static final long serialVersionUID = 1L;

	public MelridexException(String message) {
		super(message);
	}

	public MelridexException(Throwable cause) {
		super(cause);
	}

	public MelridexException(String message, Throwable cause) {
		super(message, cause);
	}
}
