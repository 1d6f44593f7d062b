package com.melridex.client.exception;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The service answered with an error status; {@link #error} is the HTTP status code and the
 * message carries the answer's text.
 */
public class MelridexServerException extends MelridexException {
	private static final long serialVersionUID = 1L;
	public static final int _401_UNAUTHORIZED = 401;
	public static final int _404_NOT_FOUND = 404;

	public final int error;
	public final String body;

	public MelridexServerException(HttpResponse response) {
		super("server error " + response.getStatusLine().getStatusCode());
		this.error = response.getStatusLine().getStatusCode();
		String text = null;
		try {
			if (response.getEntity() != null) {
				text = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			text = null;
		}
		this.body = text;
	}

	@Override
	public String getMessage() {
		return super.getMessage() + (body == null ? "" : ": " + body);
	}
}
