package com.melridex.client.exception;

/**
 * The service's answer could not be read.
 */
public class MelridexParseException extends MelridexException {
	private static final long serialVersionUID = 1L;

	public MelridexParseException(String message) {
		super(message);
	}
}
