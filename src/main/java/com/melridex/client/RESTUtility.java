/*
 * Every call to the storage service goes through one pipeline. streamRequest turns a method, host,
 * path and flat key/value array into a signed GET or POST. execute sends it through one shared,
 * lazily built connection pool and turns I/O failures and error statuses into the client's
 * exceptions. request, or a caller holding the stream, then reads the body with parseAsJSON.
 * buildURL, urlencode and the POST form share one rule for parameter arrays: even indexes are
 * names and odd ones are values, a pair whose value is null is skipped, and a trailing unpaired
 * name is ignored. The pooled client is static, so every session and thread shares it.
 */
package com.melridex.client;

import com.melridex.client.exception.MelridexException;
import com.melridex.client.exception.MelridexIOException;
import com.melridex.client.exception.MelridexParseException;
import com.melridex.client.exception.MelridexServerException;
import com.melridex.client.session.Session;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.simple.parser.JSONParser;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Builds, signs and runs the client's HTTP requests: URL {@code http://<server>/<version><path>?k=v}
 * (null values dropped, the session's credentials added), GET with the parameters in the query and
 * POST with them form-encoded; answers are JSON read into json-simple objects. A status of 400 or
 * more throws {@link MelridexServerException}.
 */
public class RESTUtility {

	public enum RequestMethod {
		GET, POST
	}

	private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;
	private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss ZZZZZ";

	private static HttpClient client;

	private RESTUtility() {
	}

	/** Runs a request and returns its parsed JSON answer (a JSONObject map or a JSONArray list). */
	public static Object request(RequestMethod method, String host, String path, int apiVersion, String[] params, Session session)
			throws MelridexException {
		// Only the response is kept here; parseAsJSON reads its whole body into a string.
		HttpResponse resp = streamRequest(method, host, path, apiVersion, params, session).response;
		return parseAsJSON(resp);
	}

	/** Runs a request and returns it with its answer, whose stream the caller reads. */
	public static MelridexAPI.RequestAndResponse streamRequest(RequestMethod method, String host, String path, int apiVersion, String[] params,
			Session session) throws MelridexException {
		HttpRequestBase req;
		// GET carries the parameters in the URL query. POST builds its URL with null parameters,
		// so only the session's auth params land in its query and the rest go in the form body.
		if (method == RequestMethod.GET) {
			req = new HttpGet(buildURL(host, apiVersion, path, params, session));
		} else {
			HttpPost post = new HttpPost(buildURL(host, apiVersion, path, null, session));
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			if (params != null) {
				// The bound i + 1 < params.length stops before an unpaired last name, e.g.
				// {"a","1","b"} sends only a=1; a null value drops its whole pair.
				for (int i = 0; i + 1 < params.length; i += 2) {
					if (params[i + 1] != null) {
						form.add(new BasicNameValuePair(params[i], params[i + 1]));
					}
				}
			}
			try {
				// UTF-8 is always available in Java, so this catch only satisfies the checked
				// exception.
				post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new MelridexException(e);
			}
			req = post;
		}
		// Signing happens after the entity is set and before execute, so the headers go on the
		// final request. Unlike buildURL, which treats a null session as no credentials, this line
		// needs a non-null session.
		session.sign(req);
		HttpResponse resp = execute(session, req);
		// Both request and response go back so the caller keeps the request alongside the stream
		// it reads.
		return new MelridexAPI.RequestAndResponse(req, resp);
	}

	public static HttpResponse execute(Session session, HttpUriRequest req) throws MelridexException {
		// -1 selects the default socket timeout in the overload below.
		return execute(session, req, -1);
	}

	/** Runs a signed request; a timeout below 0 keeps the default. */
	public static HttpResponse execute(Session session, HttpUriRequest req, int socketTimeoutMs) throws MelridexException {
		// Only a positive value overrides: 5000 gives 5 s, while both 0 and -1 give 30 000 ms. The
		// connection timeout is always the default.
		int timeout = socketTimeoutMs > 0 ? socketTimeoutMs : DEFAULT_TIMEOUT_MS;
		// The timeouts are set on the request's own params, so they apply to this call only and
		// leave the shared client unchanged.
		HttpConnectionParams.setConnectionTimeout(req.getParams(), DEFAULT_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(req.getParams(), timeout);
		HttpResponse resp;
		try {
			resp = client().execute(req);
		} catch (IOException e) {
			throw new MelridexIOException(e);
		}
		// The exception reads the body for its message; any status below 400, including 3xx, goes
		// back to the caller as is.
		if (resp.getStatusLine().getStatusCode() >= 400) {
			throw new MelridexServerException(resp);
		}
		return resp;
	}

	/** The classic client API, which both httpclient 4.5 and the platform's old copy carry. */
	@SuppressWarnings("deprecation")
	private static synchronized HttpClient client() {
		// Creating the client inside this synchronized method gives one pool even when the first
		// calls arrive on several threads at once.
		if (client == null) {
			SchemeRegistry schemes = new SchemeRegistry();
			schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			BasicHttpParams params = new BasicHttpParams();
			// The pool allows at most 20 connections in total across all hosts.
			ConnManagerParams.setMaxTotalConnections(params, 20);
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
		}
		return client;
	}

	/** Reads the answer as JSON; objects become JSONObject and arrays JSONArray. */
	public static Object parseAsJSON(HttpResponse resp) throws MelridexException {
		String text;
		try {
			// A response without an entity is parsed as empty text instead of being dereferenced.
			text = resp.getEntity() == null ? "" : EntityUtils.toString(resp.getEntity(), "UTF-8");
		} catch (IOException e) {
			throw new MelridexIOException(e);
		}
		try {
			return new JSONParser().parse(text);
		} catch (org.json.simple.parser.ParseException e) {
			// The message carries the whole unparsed text so a bad answer can be seen.
			throw new MelridexParseException("not JSON: " + text);
		}
	}

	/** The service's dates, e.g. "Sat, 21 Aug 2010 22:31:20 +0000"; null when unreadable. */
	public static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			// A new formatter per call avoids sharing a SimpleDateFormat between threads.
			// Locale.US keeps the English day and month names parseable whatever the device locale
			// is.
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String buildURL(String host, int apiVersion, String target, String[] params, Session session) {
		if (!target.startsWith("/")) {
			target = "/" + target;
		}
		StringBuilder url = new StringBuilder();
		if (!host.startsWith("http://") && !host.startsWith("https://")) {
			url.append("http://");
		}
		url.append(host);
		// One trailing slash is dropped so the version does not follow a double slash.
		if (host.endsWith("/")) {
			url.setLength(url.length() - 1);
		}
		url.append('/').append(apiVersion).append(encodePath(target));
		String query = urlencode(params);
		String auth = session == null ? "" : urlencode(session.getAuthParams());
		// The ? is written only when there is something to add, and the & only between two
		// non-empty parts.
		if (query.length() > 0 || auth.length() > 0) {
			url.append('?').append(query);
			if (query.length() > 0 && auth.length() > 0) {
				url.append('&');
			}
			url.append(auth);
		}
		return url.toString();
	}

	/** Adds the parameters a storage source asked for to its address. */
	public static String buildS3Url(String url, String[] params) {
		// No session credentials are added here. An address that already has a query gets & rather
		// than ?.
		String query = urlencode(params);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	private static String encodePath(String path) {
		StringBuilder out = new StringBuilder();
		// The limit of -1 keeps empty trailing segments, so "/a/" splits into "", "a", "" and
		// rebuilds as "/a/".
		String[] segments = path.split("/", -1);
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				out.append('/');
			}
			out.append(encode(segments[i]));
		}
		return out.toString();
	}

	private static String urlencode(String[] params) {
		StringBuilder out = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] == null) {
				continue;
			}
			if (out.length() > 0) {
				out.append('&');
			}
			out.append(encode(params[i])).append('=').append(encode(params[i + 1]));
		}
		return out.toString();
	}

	private static String encode(String s) {
		try {
			// URLEncoder writes spaces as + for forms. It already turns a literal + into %2B, so
			// this replace changes only the spaces, giving %20, which is valid in both path and
			// query.
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// This is not reached in practice, since every Java runtime supports UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
