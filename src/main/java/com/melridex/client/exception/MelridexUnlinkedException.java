package com.melridex.client.exception;

/**
 * The session is not linked to an account: the user has to sign in again.
 */
public class MelridexUnlinkedException extends MelridexException {
	private static final long serialVersionUID = 1L;

	public MelridexUnlinkedException() {
		super("session not linked");
	}
}
