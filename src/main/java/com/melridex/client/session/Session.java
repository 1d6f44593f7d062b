package com.melridex.client.session;

import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpPut;

/**
 * What the Melridex client needs of a signed-in user: where the service is, how to sign a request
 * and whether the user is linked.
 */
public interface Session {

	/** Host (and port, and path prefix if any) of the storage API, without scheme. */
	String getAPIServer();

	/** Host of the entry service that hands out the service clusters. */
	String getAPIEntryServer();

	Locale getLocale();

	/** The root every file path lies under, e.g. "melridex". */
	String getAccessType();

	/** Adds the user's credentials to a request's headers. */
	void sign(HttpRequest request);

	/** Adds the headers a storage source asked for to a direct upload. */
	void signSource(HttpPut request, Map<String, Object> headers);

	/** The credentials as query parameters (key, value, ...), for links fetched without headers. */
	String[] getAuthParams();

	boolean isLinked();
}
