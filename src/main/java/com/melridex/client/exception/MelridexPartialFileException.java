package com.melridex.client.exception;

/**
 * A transfer stopped before all bytes were copied; {@link #extra} holds the bytes copied.
 */
public class MelridexPartialFileException extends MelridexException {
	private static final long serialVersionUID = 1L;
	public final long extra;

	public MelridexPartialFileException(long extra) {
		super("partial file: " + extra + " bytes copied");
		this.extra = extra;
	}
}
