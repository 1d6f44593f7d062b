package com.melridex.client.exception;

import java.io.IOException;

/**
 * A network or stream error while talking to the storage service.
 */
public class MelridexIOException extends MelridexException {
	private static final long serialVersionUID = 1L;

	public MelridexIOException(String message) {
		super(message);
	}

	public MelridexIOException(IOException cause) {
		super(cause);
	}
}
