package com.melridex.client;

import com.melridex.client.bean.Services;
import com.melridex.client.bean.sms.SmsHistory;
import com.melridex.client.bean.sms.SmsHistoryInfo;
import com.melridex.client.common.Utils;
import com.melridex.client.exception.MelridexException;
import com.melridex.client.exception.MelridexIOException;
import com.melridex.client.exception.MelridexLocalStorageFullException;
import com.melridex.client.exception.MelridexParseException;
import com.melridex.client.exception.MelridexPartialFileException;
import com.melridex.client.exception.MelridexServerException;
import com.melridex.client.exception.MelridexUnlinkedException;
import com.melridex.client.exception.MelridexUnsupportedEncoding;
import com.melridex.client.model.Count;
import com.melridex.client.model.LContact;
import com.melridex.client.model.LContactCount;
import com.melridex.client.model.LContactHistory;
import com.melridex.client.session.Session;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.SyncFailedException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * This class provides a programmer interface for making requests to the Melridex REST API.
 */
public class MelridexAPI<SESS_T extends Session> {
	private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
	protected static final int METADATA_DEFAULT_LIMIT = 10000;
	public static final String SDK_VERSION = "1.0";
	public static final int VERSION = 1;
	private static final int REVISION_DEFAULT_LIMIT = 1000;
	private static final int SEARCH_DEFAULT_LIMIT = 10000;
	private static final int UPLOAD_SO_TIMEOUT_MS = 180 * 1000;
	public boolean isClusters = false;
	protected final SESS_T session;

	public boolean isClusters() {
		return isClusters;
	}

	public void setClusters(boolean isClusters) {
		this.isClusters = isClusters;
	}

	/**
	 * Returns the API server where the request will be sent to. In cluster mode the cached cluster service is used, falling back to the session's
	 * server.
	 */
	public String getAPIServer() {
		String api;
		if (!isClusters) {
			api = session.getAPIServer();
		} else {
			api = ServiceCache.getInstance().getApiService();
			boolean hasSuccessCluster = ServiceCache.getInstance().isHasSuccessCluster();
			if (api == null && hasSuccessCluster) {
				try {
					Services services = serviceCluster();
					if (services != null) {
						List<Services> listServices = services.services;
						if (listServices != null && listServices.size() > 0) {
							ServiceCache.getInstance().setServiceList(listServices);
							api = ServiceCache.getInstance().getApiService();
						}
					}
				} catch (MelridexException e) {

				} finally {
					if (api == null) {
						Integer reqCount = ServiceCache.getInstance().getErrorRequestCount();
						if (reqCount > 3) {
							ServiceCache.getInstance().setHasSuccessCluster(false);
						}
						ServiceCache.getInstance().setErrorRequestCount(reqCount + 1);
					}
				}
			}
			if (api == null) {
				api = session.getAPIServer();
			}
		}
		return api;
	}

	/**
	 * Create a new API client using the given session. Calls that require a linked session throw a {@link MelridexUnlinkedException} if the session is not
	 * linked.
	 */
	public MelridexAPI(SESS_T session) {
		if (session == null) {
			throw new IllegalArgumentException("Session must not be null.");
		}
		this.session = session;
	}

	/**
	 * Returns the session this API client was created with.
	 */
	public SESS_T getSession() {
		return session;
	}

	/* BEGIN PUBLIC API SURFACE */

	// /////////////////////////////////////////////////////////////////////////////
	// //// Basic user account methods
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns information about the linked account.
	 * 
	 * @returns A {@link Account} object describing the Melridex account.
	 */
	public Account accountInfo() throws MelridexException {
		assertAuthenticated();
		String method = "/account/info";

		Map<String, Object> f = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, new String[] {
				"locale", session.getLocale().toString() }, session);
		return new Account(f);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// //// Basic file operations
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Downloads a file.
	 * 
	 * @param path
	 *            The path to the file, relative to the root path (with respect to access).
	 * @param rev
	 *            The revision of the file.
	 * @param targetStream
	 *            The {@link OutputStream} where the file data will be written.
	 * @param listener
	 *            A {@link ProgressListener} to get updates on the progress of the download. You can also pass null if you don't need that information.
	 * @returns A {@link MelridexFileInfo} object with info about the downloaded file.
	 */
	public MelridexFileInfo getFile(String path, String rev, OutputStream targetStream, ProgressListener listener) throws MelridexException,
			InterruptedException {
		MelridexInputStream input = getFileStream(path, rev);

		// Stream the data from the HttpResult to their OutputStream
		input.copyStreamToOutput(targetStream, listener);

		return input.getFileInfo();
	}

	/**
	 * Downloads a byte range of a file into the given file.
	 * 
	 * @param path
	 *            The path to the file, relative to the root path (with respect to access).
	 * @param rev
	 *            The revision of the file.
	 * @param start
	 *            The first byte of the range.
	 * @param end
	 *            The last byte of the range.
	 * @param target
	 *            The {@link File} where the data will be written at the position start.
	 * @param listener
	 *            A {@link ProgressListener} to get updates on the progress of the download. You can also pass null if you don't need that information.
	 * @returns A {@link MelridexFileInfo} object with info about the downloaded file.
	 */
	public MelridexFileInfo getFile(String path, String rev, long start, long end, File target, ProgressListener listener) throws MelridexException,
			InterruptedException {
		MelridexInputStreamRange input = getFileStreamRange(path, rev, start, end);

		// Stream the data from the HttpResult to the File
		input.copyStreamToOutput(target, start, end, listener);

		return input.getFileInfo();
	}

	/**
	 * Alternate method for downloading files. Instead of having you pass in an output stream, it returns the data encapsulated in the object returned.
	 * 
	 * @param path
	 *            The path to the file, relative to the root path (with respect to access).
	 * @param rev
	 *            The revision of the file.
	 * 
	 * @returns A {@link MelridexInputStream} object that you must close when you're done with it.
	 */
	public MelridexInputStream getFileStream(String path, String rev) throws MelridexException {
		assertAuthenticated();

		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		String method = "/files/" + session.getAccessType() + path;
		String url = RESTUtility.buildURL(getAPIServer(), VERSION, method, new String[] { "locale", session.getLocale().toString() }, session);

		HttpGet req = new HttpGet(url);
		session.sign(req);

		HttpResponse resp = RESTUtility.execute(session, req);

		return new MelridexInputStream(req, resp);
	}

	/**
	 * Requests a file and returns the content length reported by the server.
	 * 
	 * @param path
	 *            The path to the file, relative to the root path (with respect to access).
	 * @param rev
	 *            The revision of the file.
	 * 
	 * @returns The content length of the response entity.
	 */
	public Long getFileLength(String path, String rev) throws MelridexException {
		assertAuthenticated();

		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		String method = "/files/" + session.getAccessType() + path;
		String url = RESTUtility.buildURL(getAPIServer(), VERSION, method, new String[] { "locale", session.getLocale().toString() }, session);

		HttpGet req = new HttpGet(url);
		session.sign(req);

		HttpResponse resp = RESTUtility.execute(session, req);

		final HttpEntity entity = resp.getEntity();
		if (entity == null) {
			throw new MelridexException("Didn't get entity from HttpResponse");
		}
		long contentLength = entity.getContentLength();
		req.abort();
		return contentLength;
	}

	public MelridexInputStreamRange getFileStreamRange(String path, String rev, long start, long end) throws MelridexException {
		assertAuthenticated();

		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		String method = "/files/" + session.getAccessType() + path;
		String url = RESTUtility.buildURL(getAPIServer(), VERSION, method, new String[] { "locale", session.getLocale().toString() }, session);

		HttpGet req = new HttpGet(url);
		session.sign(req);
		req.addHeader("Range", "bytes=" + start + "-" + end);
		HttpResponse resp = RESTUtility.execute(session, req);

		return new MelridexInputStreamRange(req, resp);
	}

	/**
	 * Uploads an image thumb information to the server.
	 * 
	 * @param inputStream
	 *            The data for the file that you want to upload.
	 * @param length
	 *            The number of bytes to upload (required).
	 * @param hash
	 *            The image hash to upload (required).
	 * @param latitude
	 *            The latitude information (optional).
	 * @param longitude
	 *            The longitude information (optional).
	 * 
	 * @return The information for the uploaded file.
	 */
	public Entry postThumbnail(InputStream inputStream, long length, String hash, String latitude, String longitude) throws MelridexException,
			UnsupportedEncodingException {
		return postThumbnailRequest(inputStream, length, hash, latitude, longitude).upload();
	}

	/**
	 * Uploads a sms backup file to the server.
	 * 
	 * @param inputStream
	 *            The data of the backup.
	 * @param length
	 *            The number of bytes to upload.
	 * 
	 * @return The information for the uploaded file.
	 */
	public Entry smsBackup(InputStream inputStream, long length) throws MelridexException {
		return postSmsRequest(inputStream, length).upload();
	}

	private UploadRequest postSmsRequest(InputStream inputStream, final long length) throws MelridexException {
		assertAuthenticated();

		String method = "/sms_backup";
		String smsUrl = RESTUtility.buildURL(getAPIServer(), VERSION, method, null, session);

		HttpPost smsPost = new HttpPost(smsUrl);
		session.sign(smsPost);

		final String filename = "sms_backup.xml";
		InputStreamBody body = new InputStreamBody(inputStream, filename) {
			public long getContentLength() {
				return length;
			}
		};
		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("file", body);
		smsPost.setEntity(multipartEntity);

		return new UploadRequest(smsPost, session);
	}

	/**
	 * Uploads a file.
	 * 
	 * @param path
	 *            The path the file will have when uploaded to the server.
	 * @param inputStream
	 *            The data for the file that you want to upload.
	 * @param hash
	 *            The file hash to upload.
	 * @param length
	 *            The number of bytes to upload (required).
	 * @param offset
	 *            The upload offset (the number of bytes have been uploaded to the server)
	 * @param overwrite
	 *            Whether an existing file of the same name will be overwritten.
	 * @param parentRev
	 *            The parent revision, or null.
	 * @param progress
	 *            A {@link ProgressListener} to get updates on the progress of the upload. You can also pass null if you don't need that information.
	 * 
	 * @return The information for the uploaded file.
	 */
	public Entry postFile(String path, InputStream inputStream, String hash, long length, long offset, boolean overwrite, String parentRev,
			ProgressListener progress) throws MelridexException, UnsupportedEncodingException {
		return postFileRequest(path, inputStream, hash, length, offset, overwrite, parentRev, progress).upload();
	}

	/**
	 * Uploads a file as a multipart request.
	 * 
	 * @param path
	 *            The path the file will have when uploaded to the server.
	 * @param inputStream
	 *            The data for the file that you want to upload.
	 * @param inputStreamSize
	 *            The number of bytes in the stream part.
	 * @param hash
	 *            The file hash to upload.
	 * @param length
	 *            The size of the whole file.
	 * @param offset
	 *            The upload offset (the number of bytes have been uploaded to the server)
	 * @param overwrite
	 *            Whether an existing file of the same name will be overwritten.
	 * @param parentRev
	 *            The parent revision, or null.
	 * @param progress
	 *            A {@link ProgressListener} to get updates on the progress of the upload. You can also pass null if you don't need that information.
	 * 
	 * @return The information for the uploaded file.
	 */
	public Entry postMultipartFile(String path, InputStream inputStream, long inputStreamSize, String hash, long length, long offset, boolean overwrite,
			String parentRev, ProgressListener progress) throws MelridexException {
		return postMultipartRequest(path, inputStream, inputStreamSize, hash, length, offset, overwrite, parentRev, progress).upload();
	}

	/**
	 * Registers a file by its hash without sending its data.
	 * 
	 * @param path
	 *            The path the file will have on the server.
	 * @param hash
	 *            The file hash.
	 * @param parentRev
	 *            The parent revision, or null.
	 */
	public Entry putFileSec(String path, String hash, String parentRev) throws MelridexException {
		return putFileSecRequest(path, hash, true, parentRev).upload();
	}

	/**
	 * Add contacts photo.
	 */
	public Contact putContactPhoto(int contactId, InputStream inputStream, long length, ProgressListener progress) throws MelridexException {
		HttpPost contactsPost = putContactP(contactId, inputStream, length, progress);
		final HttpResponse resp;
		try {
			resp = RESTUtility.execute(session, contactsPost, UPLOAD_SO_TIMEOUT_MS);
		} catch (MelridexIOException e) {
			if (contactsPost.isAborted())
				throw new MelridexPartialFileException(-1);
			throw e;
		}

		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.parseAsJSON(resp);
		return new Contact(deserializedResult);
	}

	/**
	 * Downloads a thumbnail for an image.
	 * 
	 * @param path
	 *            The path to the image, relative to the root of the given access type.
	 * @param stream
	 *            The {@link OutputStream} where the thumbnail data will be written.
	 * @param size
	 *            What size of thumbnail you want.
	 * @param format
	 *            What format you want the returned thumbnail in.
	 * @param listener
	 *            A {@link ProgressListener} to get updates on the progress of the download. You can also pass null if you don't need that information.
	 * 
	 * @returns A {@link MelridexFileInfo} object with info about the downloaded thumbnail.
	 * @throws MelridexIOException
	 *             The thumbnail is larger than 1 MB.
	 */
	public MelridexFileInfo getThumbnail(String path, OutputStream stream, ThumbSize size, ThumbFormat format, ProgressListener listener)
			throws MelridexException, InterruptedException {
		MelridexInputStream input = getThumbnailStream(path, size, format);
		if (input.info.length > (1 << 20)) {
			try {
				input.close();
			} catch (IOException e) {
			}
			throw new MelridexIOException("thumbnail too big to save");
		}

		// Stream the data from the HttpResult to their OutputStream
		input.copyStreamToOutput(stream, listener);

		return input.getFileInfo();
	}

	/**
	 * Builds a URL that can be used to directly access a thumbnail of an image.
	 * 
	 * @param path
	 *            The path to the file, relative to the root path (with respect to access).
	 * @param hashKey
	 *            The version key of the file.
	 * @param size
	 *            What size of thumbnail you want.
	 * @param format
	 *            What format you want the returned thumbnail in.
	 * 
	 * @return A URL for the thumbnail.
	 */
	public String thumbLink(String path, String hashKey, ThumbSize size, ThumbFormat format) throws MelridexException {
		assertAuthenticated();

		String method = "/thumbnails/" + session.getAccessType() + path;
		String[] params = new String[] { "v", hashKey, "size", size.toAPISize(), "format", format.toString(), "locale", session.getLocale().toString() };

		return RESTUtility.buildURL(session.getAPIServer(), VERSION, method, params, session);
	}

	/**
	 * Downloads a sms backup file.
	 * 
	 * @param targetStream
	 *            The {@link OutputStream} where the file data will be written.
	 * @param listener
	 *            A {@link ProgressListener} to get updates on the progress of the download. You can also pass null if you don't need that information.
	 * @returns A {@link MelridexFileInfo} object with info about the downloaded file.
	 */
	public MelridexFileInfo getSms(OutputStream targetStream, ProgressListener listener) throws MelridexException, InterruptedException {
		MelridexInputStream input = getSmsStream();

		// Stream the data from the HttpResult to their OutputStream
		input.copyStreamToOutput(targetStream, listener);

		return input.getFileInfo();
	}

	/**
	 * Alternate method for downloading sms backup files. Instead of having you pass in an output stream, it returns the data encapsulated in the object
	 * returned.
	 * 
	 * @returns A {@link MelridexInputStream} object that you must close when you're done with it.
	 */
	public MelridexInputStream getSmsStream() throws MelridexException {
		assertAuthenticated();
		String method = "/sms_download";
		String[] params = new String[] { "locale", session.getLocale().toString() };
		RequestAndResponse rr = RESTUtility.streamRequest(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);
		return new MelridexInputStream(rr.request, rr.response);
	}

	/**
	 * Alternate method for downloading thumbnails. Instead of having you pass in an output stream, it returns the data encapsulated in the object returned.
	 * 
	 * @param path
	 *            The path to the image, relative to the root of the access type.
	 * @param size
	 *            See {@link ThumbSize} for details.
	 * @param format
	 *            See {@link ThumbFormat} for details.
	 * 
	 * @returns A {@link MelridexInputStream} object that you must close when you're done with it.
	 */
	public MelridexInputStream getThumbnailStream(String path, ThumbSize size, ThumbFormat format) throws MelridexException {
		assertAuthenticated();

		String method = "/thumbnails/" + session.getAccessType() + path;
		String[] params = new String[] { "size", size.toAPISize(), "format", format.toString(), "locale", session.getLocale().toString() };

		RequestAndResponse rr = RESTUtility.streamRequest(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);

		return new MelridexInputStream(rr.request, rr.response);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// //// Basic file and folder operations
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns metadata for a file or folder.
	 * 
	 * @param path
	 *            The path to the file or folder for which you'd like metadata, relative to the root of the given access type.
	 * @param fileLimit
	 *            The maximum number of children; {@value METADATA_DEFAULT_LIMIT} if fileLimit <= 0.
	 * @param hash
	 *            The hash of the file or folder.
	 * @param list
	 *            If you're requesting metadata for a folder, you can set list to true to retrieve metadata for all children.
	 * @param rev
	 *            The revision of the file.
	 * 
	 * @return An {@link Entry} object containing the metadata of the specified file/folder.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "file_limit", String.valueOf(fileLimit > 0 ? fileLimit : METADATA_DEFAULT_LIMIT), "hash", hash, "list",
				String.valueOf(list), "rev", rev, "locale", session.getLocale().toString() };
		String method = "/metadata/" + session.getAccessType() + path;

		Map<String, Object> json = (Map<String, Object>) RESTUtility
				.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);
		return new Entry(json);
	}

	/**
	 * Retrieves revisions of a file.
	 * 
	 * @param path
	 *            The path to the file, relative to the root of the given access type.
	 * @param revLimit
	 *            An upper limit on how many Revisions to return. May be zero, in which case the default limit is used ({@value REVISION_DEFAULT_LIMIT}).
	 * 
	 * @returns A list of {@link Entry} objects, one per revision.
	 */
	public List<Entry> revisions(String path, int revLimit) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "rev_limit", String.valueOf(revLimit > 0 ? revLimit : REVISION_DEFAULT_LIMIT), "locale", session.getLocale().toString() };
		String method = "/revisions/" + session.getAccessType() + path;

		JSONArray json = (JSONArray) RESTUtility.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);

		List<Entry> entries = new LinkedList<Entry>();
		for (Object item : json) {
			entries.add(new Entry((Map<String, Object>) item));
		}
		return entries;
	}

	/**
	 * Searches in a given folder for files matching a query.
	 * 
	 * @param path
	 *            The path to the folder you want to search in, relative to the root of the given access type
	 * @param query
	 *            The search string.
	 * @param fileLimit
	 *            When fileLimit is greater than zero, it sets an upper bound on the number of search results returned. The default is
	 *            {@value SEARCH_DEFAULT_LIMIT} if fileLimit <= 0.
	 * @param includeDeleted
	 *            If true, deleted files will be included in the search.
	 * 
	 * @returns A list of {@link Entry} objects representing files matched by the search query.
	 */
	public List<Entry> search(String path, String query, int fileLimit, boolean includeDeleted) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "query", query, "file_limit", String.valueOf(fileLimit > 0 ? fileLimit : SEARCH_DEFAULT_LIMIT), "include_deleted",
				String.valueOf(includeDeleted), "locale", session.getLocale().toString(), };

		String method = "/search/" + session.getAccessType() + path;

		Object resp = RESTUtility.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);

		ArrayList<Entry> results = new ArrayList<Entry>();
		if (resp instanceof JSONArray) {
			for (Object o : (JSONArray) resp) {
				if (o instanceof Map<?, ?>) {
					// noinspection unchecked
					Map<String, Object> artifactMap = (Map<String, Object>) o;
					results.add(new Entry(artifactMap));
				}
			}
		}
		return results;
	}

	/**
	 * 全文检索
	 */
	public List<Entry> fullSearch(String path, String query, int fileLimit, int summaryLength, boolean includeDeleted) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "query", query, "file_limit", String.valueOf(fileLimit > 0 ? fileLimit : SEARCH_DEFAULT_LIMIT), "include_deleted",
				String.valueOf(includeDeleted), "summary_length", String.valueOf(summaryLength > 0 ? summaryLength : 0), "locale",
				session.getLocale().toString(), };

		String method = "/full_search/" + session.getAccessType() + path;

		Object resp = RESTUtility.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);

		ArrayList<Entry> results = new ArrayList<Entry>();
		if (resp instanceof JSONArray) {
			for (Object o : (JSONArray) resp) {
				if (o instanceof Map<?, ?>) {
					// noinspection unchecked
					Map<String, Object> artifactMap = (Map<String, Object>) o;
					results.add(new Entry(artifactMap));
				}
			}
		}
		return results;
	}

	/**
	 * Search by type.
	 */
	public List<Entry> filter(int type, int offset, int limit, int order, int mode, boolean includeDeleted) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "type", String.valueOf(type), "offset", String.valueOf(offset), "limit", String.valueOf(limit > 0 ? limit : SEARCH_DEFAULT_LIMIT), "order",
				String.valueOf(order), "mode", String.valueOf(mode), "include_deleted", String.valueOf(includeDeleted), "locale", session.getLocale().toString() };

		String method = "/filter";

		Object resp = RESTUtility.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);

		ArrayList<Entry> results = new ArrayList<Entry>();
		if (resp instanceof JSONArray) {
			for (Object o : (JSONArray) resp) {
				if (o instanceof Map<?, ?>) {
					// noinspection unchecked
					Map<String, Object> artifactMap = (Map<String, Object>) o;
					results.add(new Entry(artifactMap));
				}
			}
		}
		return results;
	}

	/**
	 * Moves a file or folder to a new location.
	 * 
	 * @param fromPath
	 *            The source file or folder to be moved, relative to the root of the given access type.
	 * @param toPath
	 *            The destination path, including the new name for the file or folder, relative to the root of the given access type.
	 * 
	 * @returns The {@link Entry} of the file or folder after the move.
	 */
	public Entry move(String fromPath, String toPath) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "root", session.getAccessType().toString(), "from_path", fromPath, "to_path", toPath, "locale",
				session.getLocale().toString() };
		String method = "/fileops/move";

		Map<String, Object> json = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
		return new Entry(json);
	}

	/**
	 * Copies a file or folder to a new location.
	 * 
	 * @param fromPath
	 *            The source file or folder to be copied, relative to the root of the given access type.
	 * @param toPath
	 *            The destination path, including the new name for the file or folder, relative to the root of the given access type.
	 * 
	 * @returns The {@link Entry} of the file or folder after the copy.
	 */
	public Entry copy(String fromPath, String toPath) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "root", session.getAccessType().toString(), "from_path", fromPath, "to_path", toPath, "locale",
				session.getLocale().toString() };
		String method = "/fileops/copy";

		Map<String, Object> json = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
		return new Entry(json);
	}

	/**
	 * Create a new folder.
	 * 
	 * @param path
	 *            The path the new folder should be created at, relative to the root of the given access type.
	 * 
	 * @returns The {@link Entry} of the new folder.
	 */
	public Entry createFolder(String path) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "root", session.getAccessType().toString(), "path", path, "locale", session.getLocale().toString() };
		String method = "/fileops/create_folder";

		Map<String, Object> json = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
		return new Entry(json);
	}

	/**
	 * Deletes the file or folder at the given path
	 * 
	 * @param path
	 *            The path to the file or folder to delete, relative to the root of the given access type.
	 */
	public void delete(String path) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "root", session.getAccessType().toString(), "path", path, "locale", session.getLocale().toString() };
		String method = "/fileops/delete";
		RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
	}

	/**
	 * Restores a file or folder to a given revision
	 * 
	 * @param path
	 *            The path to the file or folder to restore, relative to the root of the given access type.
	 * @param rev
	 *            The revision to restore this {@link Entry} to.
	 * 
	 * @returns The {@link Entry} of the restored file or folder.
	 */
	public Entry restore(String path, String rev) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "rev", rev, "locale", session.getLocale().toString() };

		String method = "/restore/" + session.getAccessType() + path;
		Map<String, Object> json = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);
		return new Entry(json);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// //// Share/media links
	// /////////////////////////////////////////////////////////////////////////////

	public MelridexLink media(String path, boolean useHttps) throws MelridexException {
		assertAuthenticated();

		String method = "/medias/" + session.getAccessType() + path;

		Map<String, Object> json = (Map<String, Object>) RESTUtility
				.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, new String[] { "locale", session.getLocale().toString() }, session);
		return new MelridexLink(json, useHttps);
	}

	/**
	 * Creates a publicly-accessible URLs that can be used to directly access a file.
	 */
	public MelridexLink link(String path, String[] names) throws MelridexException {
		assertAuthenticated();

		if (names == null || names.length == 0)
			throw new IllegalArgumentException("Params must have an number of elements.");

		String method = "/links/" + session.getAccessType() + path;

		int sizeCount = (names.length + 1) * 2;
		String[] size = new String[sizeCount];
		for (int i = 0; i < names.length; i++) {
			size[i * 2] = "name[]";
			size[i * 2 + 1] = names[i];
		}
		size[size.length - 2] = "locale";
		size[size.length - 1] = session.getLocale().toString();

		Map<String, Object> json = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, size, session);

		String urlString = (String) json.get("url");
		Date expires = RESTUtility.parseDate((String) json.get("expires"));
		if (urlString == null || expires == null) {
			throw new MelridexParseException("Could not parse share response.");
		}
		return new MelridexLink(json);
	}
	
	public Entry paramsData(String path, InputStream inputStream,  String hash, long length, long offset,ProgressListener progress) throws MelridexException, URISyntaxException, IllegalStateException, IOException{
		assertAuthenticated();
		String method = "/paramsdata/" + session.getAccessType() + path;
		String[] params = new String[]{"path",path,"hash",hash,"size",String.valueOf(length),"offset",String.valueOf("0"),
				"overwrite", String.valueOf("true"),"parent_rev",String.valueOf("0"),"locale",session.getLocale().toString()};
		Map<String, Object> json = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
		Entry entry = new Entry(json);
		// No path in the answer: the data has to be sent to the storage source first
		if(entry.path == null){
			boolean success = this.putFileS3(json, inputStream, offset, length, progress);
			if(success) entry = createFile(path,  params);
			else 
				throw new MelridexException("upload s3 error");
		}
		return entry;
	}

	
	private Entry createFile(String path, String[] params) throws MelridexException{
		String method = "/create_file/" + session.getAccessType() + path;
		Map<String, Object> json = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
		return new Entry(json);
	}

	private boolean putFileS3(Map<String, Object> map, InputStream inputStream, long offset, long length, ProgressListener progress) 
			throws URISyntaxException, MelridexException, IllegalStateException, IOException {
		Source interfaceSource = new Source();
		interfaceSource.setData(map);
		String urls3 = interfaceSource.uri;
		if(urls3 == null || urls3.equals("")) throw new MelridexException("Not Found Source URI");
		if (interfaceSource.request != null) {
			String[] params = new String[interfaceSource.request.size() * 2];
			int i = 0;
			for (String key : interfaceSource.request.keySet()) {
				params[i++] = key;
				params[i++] = (String) interfaceSource.request.get(key);
			}
			urls3 = RESTUtility.buildS3Url(urls3, params);
		}
		HttpPut httpPut = new HttpPut(urls3);
		session.signSource(httpPut, interfaceSource.header);
		InputStreamEntity streamEntity = null;
		if (interfaceSource.isBreakpoint == 1 && offset > 0) {
			byte[] byteBuffer = new byte[8192];
			int r = 0;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream((int) length);
			try {
				inputStream.skip(offset);
				while ((r = inputStream.read(byteBuffer, 0, byteBuffer.length)) != -1) {
					outStream.write(byteBuffer, 0, r);
					outStream.flush();
				}
				/* create an http entity containg the InputStream */
				streamEntity = new InputStreamEntity(new ByteArrayInputStream(outStream.toByteArray()), outStream.size());
			} catch (IOException e) {
				throw new MelridexIOException(e);
			} finally {
				try {
					outStream.close();
				} catch (IOException e) {
					throw new MelridexIOException(e);
				}
			}
		} else {
			offset = 0;
			streamEntity = new InputStreamEntity(inputStream, length);
		}

		HttpEntity entity = progress == null ? streamEntity : new MelridexHttpEntity(streamEntity, offset, progress);
		httpPut.setEntity(entity);
		return new UploadRequest(httpPut, session).upload(interfaceSource.style,interfaceSource.successCode);
	}

	/**
	 * This method ensures that the session is linked. If it isn't, this method throws a {@link MelridexUnlinkedException} to signal that the end-user must
	 * go through the authentication process again.
	 * 
	 * @throws MelridexUnlinkedException
	 *             If the session is not linked.
	 */
	protected void assertAuthenticated() throws MelridexUnlinkedException {
		if (!session.isLinked())
			throw new MelridexUnlinkedException();
	}

	/**
	 * Converts an object in a JSON-decoded Map to a String using its toString method, or null if the key is missing.
	 */
	protected static String getFromMapAsString(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		return obj != null ? obj.toString() : null;
	}

	/**
	 * Converts an object in a JSON-decoded Map to a long. Numbers are converted directly, strings are parsed as hexadecimal (which may throw a
	 * NumberFormatException). Missing values give 0.
	 */
	protected static long getFromMapAsLong(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		if (obj == null)
			return 0;
		if (obj instanceof Number)
			return (long) ((Number) obj).longValue();
		if (obj instanceof String)
			return (long) Long.parseLong((String) obj, 16);
		return 0;
	}

	/**
	 * Converts an object in a JSON-decoded Map to a boolean. Strings and numbers are true when they equal 1 (strings may throw a NumberFormatException).
	 * Missing values give true.
	 */
	protected static boolean getFromMapAsBoolean(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		if (obj == null)
			return true;
		if (obj instanceof String) {
			int isDeleted = Integer.valueOf(((String) obj));
			return isDeleted == 1 ? true : false;
		}
		if (obj instanceof Boolean)
			return (Boolean) obj;
		if (obj instanceof Number) {
			int isDeleted = ((Number) obj).intValue();
			return isDeleted == 1 ? true : false;
		}
		return true;
	}

	/**
	 * Like {@link #getFromMapAsBoolean(Map, String)}, but missing values give false.
	 */
	protected static boolean getFromMapAsBooleanF(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		if (obj == null)
			return false;
		if (obj instanceof String) {
			int isDeleted = Integer.valueOf(((String) obj));
			return isDeleted == 1 ? true : false;
		}
		if (obj instanceof Boolean)
			return (Boolean) obj;
		if (obj instanceof Number) {
			int isDeleted = ((Number) obj).intValue();
			return isDeleted == 1 ? true : false;
		}
		return false;
	}

	private UploadRequest postThumbnailRequest(InputStream inputStream, final long length, final String hash, String latitude, String longitude)
			throws MelridexException {
		if (hash == null)
			throw new IllegalArgumentException("hash is null or empty.");
		if (hash.equals(""))
			throw new IllegalArgumentException("hash is null or empty.");
		assertAuthenticated();
		String method = "/thumbnailup";
		String thumbnailUpUrl = RESTUtility.buildURL(getAPIServer(), VERSION, method, null, session);

		HttpPost thumbPost = new HttpPost(thumbnailUpUrl);
		session.sign(thumbPost);

		InputStreamBody body = new InputStreamBody(inputStream, hash) {
			public long getContentLength() {
				return length;
			}

			public String getFilename() {
				return hash + "_thumb.jpg";
			}
		};
		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("file", body);
		try {
			multipartEntity.addPart("hash", new StringBody(hash));
			if (latitude != null) {
				multipartEntity.addPart("latitude", new StringBody(latitude));
			}
			if (longitude != null) {
				multipartEntity.addPart("longitude", new StringBody(longitude));
			}
		} catch (UnsupportedEncodingException e) {
			throw new MelridexUnsupportedEncoding(e);
		}
		thumbPost.setEntity(multipartEntity);
		return new UploadRequest(thumbPost, session);

	}

	private UploadRequest postFileRequest(String path, InputStream inputStream, String hash, long length, long offset, boolean overwrite,
			String parentRev, ProgressListener progress) throws MelridexException {
		if (path == null)
			throw new IllegalArgumentException("path is null or empty.");
		if (path.equals(""))
			throw new IllegalArgumentException("path is null or empty.");
		assertAuthenticated();

		if (!path.startsWith("/"))
			path = "/" + path;
		String method = "/files_put/" + session.getAccessType() + path;

		if (parentRev == null)
			parentRev = "";
		String[] params = new String[] { "hash", hash, "size", String.valueOf(length), "offset", String.valueOf(offset), "overwrite",
				String.valueOf(overwrite), "parent_rev", parentRev, "locale", session.getLocale().toString() };
		String url = RESTUtility.buildURL(getAPIServer(), VERSION, method, params, session);

		HttpPost req = new HttpPost(url);
		session.sign(req);

		InputStreamEntity entity = null;
		if (offset > 0) {
			byte[] tmp = new byte[8192];
			int r = 0;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream((int) length);
			try {
				inputStream.skip(offset);
				while ((r = inputStream.read(tmp, 0, tmp.length)) != -1) {
					outStream.write(tmp, 0, r);
					outStream.flush();
				}
				/* create an http entity containg the InputStream */
				entity = new InputStreamEntity(new ByteArrayInputStream(outStream.toByteArray()), outStream.size());

			} catch (IOException e) {
				throw new MelridexIOException(e);
			} finally {
				try {
					outStream.close();
				} catch (IOException e) {
					throw new MelridexIOException(e);
				}
			}
		} else {
			entity = new InputStreamEntity(inputStream, length);
		}

		entity.setContentEncoding("application/octet-stream");
		entity.setChunked(false);

		req.setEntity(progress == null ? entity : new MelridexHttpEntity(entity, offset, progress));

		return new UploadRequest(req, session);
	}

	private UploadRequest postMultipartRequest(String path, InputStream inputStream, final long inputStreamSize, final String hash, long length, long offset,
			boolean overwrite, String parentRev, ProgressListener progress) throws MelridexException {
		if (path == null)
			throw new IllegalArgumentException("path is null or empty.");
		if (path.equals(""))
			throw new IllegalArgumentException("path is null or empty.");
		assertAuthenticated();

		if (!path.startsWith("/"))
			path = "/" + path;
		String method = "/files_put/" + session.getAccessType() + path;

		if (parentRev == null)
			parentRev = "";
		String[] params = new String[] { "overwrite", String.valueOf(overwrite), "parent_rev", parentRev, "locale", session.getLocale().toString() };
		String url = RESTUtility.buildURL(getAPIServer(), VERSION, method, params, session);

		HttpPost req = new HttpPost(url);
		session.sign(req);

		InputStreamBody body = new InputStreamBody(inputStream, hash) {
			public long getContentLength() {
				return inputStreamSize;
			}
		};
		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("file", body);
		try {
			multipartEntity.addPart("hash", new StringBody(hash));
			multipartEntity.addPart("size", new StringBody(String.valueOf(length)));
			multipartEntity.addPart("offset", new StringBody(String.valueOf(offset)));
		} catch (UnsupportedEncodingException e) {
			throw new MelridexUnsupportedEncoding(e);
		}
		req.setEntity(progress == null ? multipartEntity : new MelridexHttpEntity(multipartEntity, offset, progress));

		return new UploadRequest(req, session);
	}

	private UploadRequest putFileSecRequest(String path, String hash, boolean overwrite, String parentRev) throws MelridexException {
		if (path == null)
			throw new IllegalArgumentException("path is null or empty.");
		if (path.equals(""))
			throw new IllegalArgumentException("path is null or empty.");
		assertAuthenticated();

		if (!path.startsWith("/"))
			path = "/" + path;
		String method = "/files_sec/" + session.getAccessType() + path;

		if (parentRev == null)
			parentRev = "";
		String[] params = new String[] { "hash", hash, "overwrite", String.valueOf(overwrite), "parent_rev", parentRev, "locale", session.getLocale().toString() };
		String url = RESTUtility.buildURL(getAPIServer(), VERSION, method, params, session);

		HttpPost req = new HttpPost(url);
		session.sign(req);

		return new UploadRequest(req, session);
	}

	private Entry putFileResume(String path, InputStream inputStream, long length, long start, long end, boolean overwrite, boolean contentFirst,
			long bytesCopied, String parentRev, String ifMatch, ProgressListener progress) throws MelridexException {
		if (path == null)
			throw new IllegalArgumentException("path is null or empty.");
		if (path.equals(""))
			throw new IllegalArgumentException("path is null or empty.");
		assertAuthenticated();

		if (!path.startsWith("/"))
			path = "/" + path;
		String method = "/files_put/" + session.getAccessType() + path;

		if (parentRev == null)
			parentRev = "";

		String contentRange;
		if (contentFirst) {
			contentRange = "bytes */" + String.valueOf(length);
		} else {
			contentRange = "bytes " + String.valueOf(start) + "-" + String.valueOf(end);
			contentRange += "/" + String.valueOf(length);
		}

		String[] params = new String[] { "overwrite", String.valueOf(overwrite), "parent_rev", parentRev, "locale", session.getLocale().toString(),
				"X-Content-Length", String.valueOf(length), "X-Block-Length", String.valueOf(bytesCopied), "Content-Range", contentRange,
				"If-Match", ifMatch, "Connection", "close" };
		String url = RESTUtility.buildURL(getAPIServer(), VERSION, method, params, session);

		HttpPost req = putFileResumeRequest(url, inputStream, start, end, overwrite, contentFirst, parentRev, ifMatch, progress);
		req.addHeader("X-Content-Length", String.valueOf(length));
		req.addHeader("X-Block-Length", String.valueOf(bytesCopied));
		req.addHeader("Content-Range", contentRange);
		req.addHeader("If-Match", ifMatch);
		req.addHeader("Connection", "close");
		final HttpResponse resp;
		try {
			resp = RESTUtility.execute(session, req, -1);
		} catch (MelridexIOException e) {
			if (req.isAborted())
				throw new MelridexPartialFileException(-1);
			throw e;
		}

		Entry result = new Entry();
		if (resp.getStatusLine().getStatusCode() != 200) {
			// 308: the upload is incomplete, the headers tell how to resume
			if (resp.getStatusLine().getStatusCode() == 308) {
				Header[] headers = resp.getAllHeaders();
				for (int i = 0; i < headers.length; i++) {
					Header header = headers[i];
					if (header.getName().equalsIgnoreCase("X-Block-Length")) {
						result.blockLength = Long.valueOf(header.getValue());
					} else if (header.getName().equalsIgnoreCase("ETag")) {
						result.hash = header.getValue();
					}else if (header.getName().equalsIgnoreCase("X-Description")) {
						result.description = header.getValue();
					}
				}
				result.success = false;
				if (!req.isAborted()) {
					req.abort();
				}
				return result;
			}
			if (!req.isAborted()) {
				req.abort();
			}
			throw new MelridexServerException(resp);
		}
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.parseAsJSON(resp);
		result = new Entry(deserializedResult);
		return result;
	}

	private HttpPost putFileResumeRequest(String url, InputStream inputStream, long start, long end, boolean overwrite, boolean contentFirst,
			String parentRev, String ifMatch, ProgressListener progress) throws MelridexException {
		HttpPost req = new HttpPost(url);
		session.sign(req);

		if (!contentFirst) {
			long length = end - start + 1;
			InputStreamEntity entity = new InputStreamEntity(inputStream, length);
			entity.setContentEncoding("application/octet-stream");
			entity.setChunked(false);

			req.setEntity(progress == null ? entity : new MelridexHttpEntity(entity, start, progress));
		}
		return req;
	}

	public String toDESPassWord(String password, String UUId) throws Exception {
		String result = null;
		if (password != null && UUId != null) {
			String addition = UUId.substring(0, 8);
			String encryptPwd = encryptDES(password, addition, addition.getBytes());
			if (encryptPwd != null) {
				result = bytesToHexString(encryptPwd.getBytes());
			}
		}
		return result;
	}

	private String encryptDES(String encryptString, String encryptDESKey, byte[] encryptDESIV) throws Exception {
		IvParameterSpec spec = new IvParameterSpec(encryptDESIV);
		SecretKeySpec key = new SecretKeySpec(encryptDESKey.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
		cipher.init(Cipher.ENCRYPT_MODE, key, spec);
		byte[] encryptedData = cipher.doFinal(encryptString.getBytes());
		return Base64.encode(encryptedData);
	}

	private String bytesToHexString(byte[] src) {
		StringBuffer stringBuilder = new StringBuffer(src.length);
		for (int i = 0; i < src.length; i++) {
			String hex = Integer.toHexString(src[i] & 0xFF);
			if (hex.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hex.toUpperCase());
		}
		return stringBuilder.toString();
	}

	public UpGrade checkUpGrade(String appType, String version) throws MelridexException {
		String[] params = new String[] { "app_type", appType, "version", version };
		String method = "/CheckVersion";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION,
				params, session);
		return new UpGrade(deserializedResult);
	}

	private HttpPost putContactP(int contactId, InputStream inputStream, long length, ProgressListener progress) throws MelridexException {
		assertAuthenticated();
		String method = "/contacts/api/upload_photo/";
		String[] params = new String[] { "locale", session.getLocale().toString(), "id", String.valueOf(contactId) };

		String url = RESTUtility.buildURL(getAPIServer(), VERSION, method, params, session);

		HttpPost req = new HttpPost(url);
		session.sign(req);
		InputStreamEntity entity = null;
		entity = new InputStreamEntity(inputStream, length);

		entity.setContentEncoding("application/octet-stream");
		entity.setChunked(false);

		req.setEntity(progress == null ? entity : new MelridexHttpEntity(entity, 0, progress));
		return req;
	}

	public Contact contactsList(int limit, int offset, long time, int show) throws MelridexException {
		assertAuthenticated();

		String[] params = new String[] { "limit", String.valueOf(limit), "offset", String.valueOf(offset), "time", String.valueOf(time), "show",
				String.valueOf(show) };
		String method = "/contacts/api/list";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return new Contact(deserializedResult);
	}

	public long[] contactsCount(long time) throws MelridexException {
		assertAuthenticated();
		String[] params = new String[] { "time", String.valueOf(time), "show", String.valueOf(0) };
		String method = "/contacts/api/count";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		long count = getFromMapAsLong(deserializedResult, "count");
		long modify = getFromMapAsLong(deserializedResult, "modify");
		long photo_count = getFromMapAsLong(deserializedResult, "photo_count");
		return new long[] { count, modify, photo_count };
	}

	public Contact contactsUpload(Contact contact) throws MelridexException {
		assertAuthenticated();
		String[] params = new String[] { "contacts", this.ContactTOJSON(contact).toString() };
		String method = "/contacts/api/update";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return new Contact(deserializedResult);
	}

	public Contact contactsDelete(String contactsId) throws MelridexException {
		assertAuthenticated();
		String[] params = new String[] { "ids", contactsId };
		String method = "/contacts/api/delete";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return new Contact(deserializedResult);
	}

	public MelridexInputStream getContactPhotoStream(String path) throws MelridexException, IllegalStateException,
			IOException {
		assertAuthenticated();
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		String method = "/contacts/api/photo";
		String[] params = new String[] { "locale", session.getLocale().toString(), "path", path };
		RequestAndResponse requestAndResponse = RESTUtility.streamRequest(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);
		return new MelridexInputStream(requestAndResponse.request, requestAndResponse.response);
	}

	private JSONArray ContactTOJSON(Contact contacts) {
		JSONArray jsonArr;
		if (contacts.contacts != null) {
			jsonArr = new JSONArray();
		} else {
			jsonArr = null;
		}
		Iterator<Contact> contactsIt;
		if (contacts.contacts != null) {
			contactsIt = contacts.contacts.iterator();
		} else
			return jsonArr;
		while (contactsIt.hasNext()) {
			Contact con = contactsIt.next();
			JSONObject joContact = new JSONObject();
			joContact.put("id", con.id);
			joContact.put("first_name", con.firstName);
			joContact.put("last_name", con.lastName);
			joContact.put("company", con.company);
			joContact.put("notes", con.notes);
			joContact.put("is_delete", con.isDeleted);
			if (con.clientUid != null && !con.clientUid.isEmpty()) {
				Contact.ClientUID clientUID = con.clientUid.get(0);
				JSONObject o = new JSONObject();
				o.put(clientUID.key, clientUID.value);
				joContact.put("client_uid", o);
			}
			if (con.phones != null) {
				JSONObject jsonObjP = new JSONObject();
				if (con.phones.home != null) {
					jsonObjP.put("home", con.phones.home);
				}
				if (con.phones.work != null) {
					jsonObjP.put("work", con.phones.work);
				}
				if (con.phones.mobile != null) {
					jsonObjP.put("mobile", con.phones.mobile);
				}
				if (con.phones.home_fax != null) {
					jsonObjP.put("home_fax", con.phones.home_fax);
				}
				if (con.phones.work_fax != null) {
					jsonObjP.put("work_fax", con.phones.work_fax);
				}
				if (con.phones.other != null) {
					for (String oth : con.phones.other) {
						String idx = "other";
						int i = 0;
						while (jsonObjP.containsKey(idx)) {
							idx = "other" + String.valueOf(i++);
						}
						jsonObjP.put(idx, oth);
					}
				}
				joContact.put("phones", jsonObjP);
			}
			if (con.emails != null) {
				JSONObject jsonObjE = new JSONObject();
				if (con.emails.home != null) {
					jsonObjE.put("home", con.emails.home);
				}
				if (con.emails.work != null) {
					jsonObjE.put("work", con.emails.work);
				}
				if (con.emails.other != null) {
					for (String oth : con.emails.other) {
						String idx = "other";
						int i = 0;
						while (jsonObjE.containsKey(idx)) {
							idx = "other" + String.valueOf(i++);
						}
						jsonObjE.put(idx, oth);
					}
				}
				joContact.put("emails", jsonObjE);
			}
			if (con.urls != null) {
				JSONObject jsonObjU = new JSONObject();
				if (con.urls.home != null) {
					jsonObjU.put("home", con.urls.home);
				}
				if (con.urls.work != null) {
					jsonObjU.put("work", con.urls.work);
				}
				if (con.urls.other != null) {
					for (String oth : con.urls.other) {
						String idx = "other";
						int i = 0;
						while (jsonObjU.containsKey(idx)) {
							idx = "other" + String.valueOf(i++);
						}
						jsonObjU.put(idx, oth);
					}
				}
				joContact.put("urls", jsonObjU);
			}
			if (con.weibo != null) {
				JSONObject jsonObjW = new JSONObject();
				if (con.weibo.qq != null) {
					jsonObjW.put("qq", con.weibo.qq);
				}
				if (con.weibo.sina != null) {
					jsonObjW.put("sina", con.weibo.sina);
				}
				if (con.weibo.renren != null) {
					jsonObjW.put("renren", con.weibo.renren);
				}
				if (con.weibo.other != null) {
					for (String oth : con.weibo.other) {
						String idx = "other";
						int i = 0;
						while (jsonObjW.containsKey(idx)) {
							idx = "other" + String.valueOf(i++);
						}
						jsonObjW.put(idx, oth);
					}
				}
				joContact.put("weibo", jsonObjW);
			}
			JSONObject joAddress = new JSONObject();
			if (con.address != null) {
				Iterator<Contact.Address> addressIt = con.address.iterator();
				while (addressIt.hasNext()) {
					Contact.Address address = addressIt.next();
					JSONObject jsonObjA = new JSONObject();
					if (address.city != null) {
						jsonObjA.put("city", address.city);
					}
					if (address.country != null) {
						jsonObjA.put("country", address.country);
					}
					if (address.street != null) {
						jsonObjA.put("street", address.street);
					}
					if (address.state != null) {
						jsonObjA.put("state", address.state);
					}
					if (address.ZIP != null) {
						jsonObjA.put("ZIP", address.ZIP);
					}
					joAddress.put(address.type, jsonObjA);
				}
			}
			joContact.put("address", joAddress);

			jsonArr.add(joContact);
		}
		return jsonArr;
	}

	/**
	 * Upload Remarks.
	 */
	public Result uploadRemarks(String path, String remark) throws MelridexException {
		assertAuthenticated();
		String[] params = new String[] { "path", path, "remark", remark };
		String method = "/remark";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return new Result(deserializedResult);
	}

	public Entry uploadAppdata(int flag, String path, long size, long offset, ProgressListener progress) throws MelridexException,
			UnsupportedEncodingException, IOException {
		String strType = Utils.flag2Type(flag);
		Entry entry = null;
		if ("".equalsIgnoreCase(strType)) {
			throw new IllegalArgumentException("Parameters flag must be one of the values \u200b\u200b1,2,3,4");
		}
		File file = new File(path);
		String appPath = "/应用数据/" + strType + "/" + file.getName();
		String hashKey = Utils.getSignature(path);
		InputStream inputStream = new FileInputStream(file);
		try {
			entry = this.postFile(appPath, inputStream, hashKey, size, offset, true, null, progress);
		} finally {
			inputStream.close();
		}
		return entry;
	}

	public Entry uploadAppdata(String strType, String path, long size, long offset, ProgressListener progress) throws MelridexException,
			UnsupportedEncodingException, IOException {
		Entry entry = null;
		if ("".equalsIgnoreCase(strType)) {
			throw new IllegalArgumentException("Parameters flag must be one of the values \u200b\u200b1,2,3,4");
		}
		File file = new File(path);
		String appPath = "/应用数据/" + strType + "/" + file.getName();
		String hashKey = Utils.getSignature(path);
		InputStream inputStream = new FileInputStream(file);
		try {
			entry = this.postFile(appPath, inputStream, hashKey, size, offset, true, null, progress);
		} finally {
			inputStream.close();
		}
		return entry;
	}

	public Entry uploadAppdata(String strType, String path, ProgressListener progress) throws MelridexException,
			UnsupportedEncodingException, IOException {
		Entry entry = null;
		if ("".equalsIgnoreCase(strType)) {
			throw new IllegalArgumentException("Parameters flag must be one of the values \u200b\u200b1,2,3,4");
		}
		File file = new File(path);
		entry = this.uploadAppdata(strType, path, file.length(), 0, progress);
		return entry;
	}

	/**
	 * Send an e-mail with the given content to the given addresses.
	 */
	public Entry sendEmail(String[] emails, String content) throws MelridexException {
		assertAuthenticated();
		if (emails == null || emails.length == 0 || content == null || "".equals(content)) {
			throw new IllegalArgumentException("Params must have an number of elements.");
		}
		int sizeCount = (emails.length + 2) * 2;
		String[] size = new String[sizeCount];
		for (int i = 0; i < emails.length; i++) {
			size[i * 2] = "email[]";
			size[i * 2 + 1] = emails[i];
		}
		size[size.length - 4] = "content";
		size[size.length - 3] = content;
		size[size.length - 2] = "locale";
		size[size.length - 1] = session.getLocale().toString();
		String method = "/sendemail";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION,
				size, session);
		return new Entry(deserializedResult);
	}

	public SmsHistory smshistory() throws MelridexException {
		assertAuthenticated();
		String[] params = new String[] { "locale", session.getLocale().toString() };
		String method = "/sms_history";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return new SmsHistory(deserializedResult);
	}

	public void smsdelete(String delete) throws MelridexException {
		assertAuthenticated();
		String[] params = new String[] { "signature", delete, "locale", session.getLocale().toString() };
		String method = "/sms_delete";
		RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
	}

	public String smshistoryInfo() throws MelridexException {
		assertAuthenticated();
		String updatetime = null;
		String[] params = new String[] { "locale", session.getLocale().toString() };
		String method = "/sms_history_info";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		if (deserializedResult != null) {
			SmsHistoryInfo smsHistoryInfo = new SmsHistoryInfo(deserializedResult);
			updatetime = smsHistoryInfo.updatetime;
		}

		return updatetime;
	}

	/** Share list **/
	public Shares shares() throws MelridexException {
		assertAuthenticated();
		String[] params = new String[] { "locale", session.getLocale().toString() };
		String method = "/shares/list";
		Object obj = RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
		return new Shares((Map<String, Object>) obj);
	}

	/** Share metadata **/
	public Shares sharesMetadata(String sharePath) throws MelridexException {
		assertAuthenticated();
		String method = "/shares/metadata/" + session.getAccessType() + sharePath;
		String[] params = new String[] { "locale", session.getLocale().toString() };
		Object obj = RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
		return new Shares((Map<String, Object>) obj);
	}

	/** Share create **/
	public Result sharesCreate(String sharePath, String[] name) throws MelridexException {
		assertAuthenticated();

		String method = "/shares/create/" + session.getAccessType() + sharePath;
		String[] params = new String[(name.length + 1) * 2];

		for (int i = 0; i < name.length; i++) {
			params[i * 2] = "names[]";
			params[i * 2 + 1] = name[i];
		}
		params[params.length - 2] = "locale";
		params[params.length - 1] = session.getLocale().toString();
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return new Result(deserializedResult);
	}

	/** Share disband **/
	public Result sharesDisband(String sharePath) throws MelridexException {
		assertAuthenticated();

		String method = "/shares/disband/" + session.getAccessType() + sharePath;
		String[] params = new String[] { "locale", session.getLocale().toString() };
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return new Result(deserializedResult);
	}

	/** Share exclude **/
	public Result sharesExclude(String sharePath, String[] name) throws MelridexException {
		assertAuthenticated();

		String method = "/shares/exclude/" + session.getAccessType() + sharePath;
		String[] params = new String[(name.length + 1) * 2];

		for (int i = 0; i < name.length; i++) {
			params[i * 2] = "names[]";
			params[i * 2 + 1] = name[i];
		}
		params[params.length - 2] = "locale";
		params[params.length - 1] = session.getLocale().toString();

		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return new Result(deserializedResult);
	}

	public Count count(boolean isAll, String[] keys) throws MelridexException {
		assertAuthenticated();

		int sizeCount = (keys.length + 2) * 2;
		String[] size = new String[sizeCount];
		for (int i = 0; i < keys.length; i++) {
			size[i * 2] = "keys[]";
			size[i * 2 + 1] = keys[i];
		}
		size[size.length - 4] = "is_all";
		size[size.length - 3] = String.valueOf(isAll);
		size[size.length - 2] = "locale";
		size[size.length - 1] = session.getLocale().toString();

		String method = "/count";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				size, session);

		return new Count(deserializedResult);
	}

	public Services serviceCluster() throws MelridexException {

		String server = session.getAPIEntryServer();

		String method = "/services_culster";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.GET, server, method, VERSION,
				null, session);

		return new Services(deserializedResult);

	}

	public Map<String, Object> feedback(String desc) throws MelridexException {
		assertAuthenticated();

		String method = "/feedback";
		String[] params = new String[] { "description", desc, "locale", session.getLocale().toString() };

		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return deserializedResult;
	}

	public Result modifyPassword(String oldPassword, String newPassword) throws MelridexException {
		assertAuthenticated();

		String method = "/modify_password";
		String[] params = new String[] { "old_password", oldPassword, "new_password", newPassword, "locale", session.getLocale().toString() };
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		return new Result(deserializedResult);
	}

	/**
	 * 云相册
	 */
	public Entry album(String path, int offset, int limit, int order, int mode, boolean includeDeleted) throws MelridexException {
		assertAuthenticated();
		String method = "/albumlist/" + session.getAccessType() + path;
		String[] params = new String[] { "offset", String.valueOf(offset), "limit", String.valueOf(limit > 0 ? limit : SEARCH_DEFAULT_LIMIT), "order",
				String.valueOf(order), "mode", String.valueOf(mode), "include_deleted", String.valueOf(includeDeleted), "locale",
				session.getLocale().toString() };

		Map<String, Object> json = (Map<String, Object>) RESTUtility
				.request(RESTUtility.RequestMethod.GET, getAPIServer(), method, VERSION, params, session);
		return new Entry(json);
	}

	/**
	 * Contacts2 API
	 */
	public LContactCount getRemotecontactNum() throws MelridexException {
		String[] params = new String[] { "locale", session.getLocale().toString() };
		String method = "/contacts/api2/count";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
		LContactCount lContactCount = new LContactCount(deserializedResult);
		return lContactCount;
	}

	public LContact contacts2Download(int rev, int revert) throws MelridexException {
		String[] params = new String[] { "locale", session.getLocale().toString(), "rev", String.valueOf(rev), "revert", String.valueOf(revert) };
		String method = "/contacts/api2/download";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION,
				params, session);
		LContact lContact = new LContact(deserializedResult);
		return lContact;
	}

	public LContactCount contacts2Upload(String content) throws MelridexException, IllegalStateException, IOException {
		assertAuthenticated();
		String method = "/contacts/api2/upload";
		String[] params = new String[] { "locale", session.getLocale().toString() };
		String url = RESTUtility.buildURL(getAPIServer(), VERSION, method,params, session);
		HttpPost req = new HttpPost(url);
		session.sign(req);
		StringBody stringBody = new StringBody(content, java.nio.charset.Charset.forName("UTF-8"));
		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("content", stringBody);
		req.setEntity(multipartEntity);
		Map<String, Object> json = (Map<String, Object>) new UploadRequest(req, session).upload(true);
		return new LContactCount(json);
	}
	
	public LContactHistory contacts2History() throws MelridexException {
		String[] params = new String[] { "locale", session.getLocale().toString() };
		String method = "/contacts/api2/history";
		Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.request(RESTUtility.RequestMethod.POST, getAPIServer(), method, VERSION, params, session);
		LContactHistory lContactHistory = new LContactHistory(deserializedResult);
		return lContactHistory;
	}

	/* END PUBLIC API SURFACE */

	/* BEGIN STRUCTURE CLASSES */
	/**
	 * 用户信息
	 */
	public static class Account implements Serializable {
		private static final long serialVersionUID = 2097522622341535732L;
		public final String displayName;
		public final String uid;
		public final String did;
		public final String userName;
		public final long space;
		public final long usedSpace;
		public final long blockSize;
		public final String nick;
		public final String phone;
		public final String email;
		public final String objectPath;
		public final long deviceID;
		public final String licenseInfo;
		public final String siteID;
		public final long userCount;

		protected Account(Map<String, Object> json) {
			this.displayName = getFromMapAsString(json, "display_name");
			this.uid = getFromMapAsString(json, "uid");
			this.did = getFromMapAsString(json, "did");
			this.userName = getFromMapAsString(json, "user_name");
			this.space = getFromMapAsLong(json, "space");
			this.usedSpace = getFromMapAsLong(json, "used_space");
			this.blockSize = getFromMapAsLong(json, "block_size");
			this.nick = getFromMapAsString(json, "display_name");
			this.phone = getFromMapAsString(json, "phone");
			this.email = getFromMapAsString(json, "email");
			this.objectPath = getFromMapAsString(json, "object_path");
			this.deviceID = getFromMapAsLong(json, "device_id");
			this.licenseInfo = getFromMapAsString(json, "license_info");
			this.siteID = getFromMapAsString(json, "siteid");
			this.userCount = getFromMapAsLong(json, "user_count");
		}

		protected Account(String userName, String displayName, String uid, String did, long space, long usedSpace, long blockSize, String nick, String phone,
				String email, String objectPath, long deviceID, String licenseInfo, String siteID, long userCount) {
			this.displayName = displayName;
			this.userName = userName;
			this.uid = uid;
			this.did = did;
			this.space = space;
			this.usedSpace = usedSpace;
			this.blockSize = blockSize;
			this.nick = nick;
			this.phone = phone;
			this.email = email;
			this.objectPath = objectPath;
			this.deviceID = deviceID;
			this.licenseInfo = licenseInfo;
			this.siteID = siteID;
			this.userCount = userCount;
		}

	}

	public static class Contact {

		public boolean success = true;
		public long id;
		public String firstName;
		public String lastName;
		public String company;
		public String notes;
		public boolean isDeleted;
		public long createdAt;
		public long updatedAt;
		public long lastTime;
		public Photo photo;
		public Phone phones;
		public Email emails;
		public Url urls;
		public Weibo weibo;
		public List<ClientUID> clientUid;
		public List<Address> address;
		public List<Contact> contacts;

		public Contact() {
		}

		public Contact(Map<String, Object> json) {
			this.id = getFromMapAsLong(json, "id");
			this.firstName = getFromMapAsString(json, "first_name");
			this.lastName = getFromMapAsString(json, "last_name");
			this.company = getFromMapAsString(json, "company");
			this.notes = getFromMapAsString(json, "notes");
			this.isDeleted = getFromMapAsBoolean(json, "is_delete");
			this.createdAt = getFromMapAsLong(json, "created_at");
			this.updatedAt = getFromMapAsLong(json, "updated_at");
			this.lastTime = getFromMapAsLong(json, "updated_at");
			this.success = getFromMapAsBoolean(json, "success");
			this.photo = new Photo(json.get("photo"));
			this.phones = new Phone(json.get("phones"));
			this.emails = new Email(json.get("emails"));
			this.urls = new Url(json.get("url"));
			this.weibo = new Weibo(json.get("weibo"));
			this.clientUid = new ClientUID().getList(json.get("client_uid"));
			this.address = new Address().getList(json.get("address"));

			Object obj = json.get("contacts");
			if (obj != null && obj instanceof JSONArray) {
				contacts = new ArrayList<Contact>();
				for (Object o : (JSONArray) obj) {
					if (o instanceof Map<?, ?>) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) o;
						contacts.add(new Contact(map));
					}
				}
			} else {
				contacts = null;
			}
		}

		public static class Photo implements Serializable {
			private static final long serialVersionUID = 1L;

			protected String hash;

			/**
			 * 照片URL
			 */
			protected String path; // 照片URL

			public Photo() {
			}

			public Photo(Object o) {
				if (o != null && o instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> m = (Map<String, Object>) o;
					this.path = (String) m.get("path");
					this.hash = (String) m.get("hash");
				}
			}

			public String getHash() {
				return hash;
			}

			public void setHash(String hash) {
				this.hash = hash;
			}

			public void setPhoto(String path) {
				this.path = path;
			}

			public String getPhoto() {
				return path;
			}
		}

		/**
		 * Base of the contact parts that are filled from a map by calling the setters matching the map's keys.
		 */
		public abstract static class MContact {
			protected Map<String, Object> map;

			public MContact() {
			}

			public MContact(Object o) {
				this.setMap(o);
			}

			@SuppressWarnings("unchecked")
			private void setMap(Object o) {
				if (o != null && o instanceof Map) {
					this.map = (Map<String, Object>) o;
					this.mapToObject();
				}
			}

			private void mapToObject() {
				Iterator<Map.Entry<String, Object>> entries = map.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, Object> entry = entries.next();
					String k = getKey(entry.getKey());
					try { // MContact中的变量
						if (k.startsWith("other"))
							k = "other";
						Field field = getClass().getSuperclass().getDeclaredField(k); // 在父类变量中寻找
						String name = field.getName();
						Object v = entry.getValue();
						this.invokeMethod(this, name, v);
					} catch (Exception e) { // 在自己的变量中寻找
						try {
							Field field = getClass().getDeclaredField(k);
							String name = field.getName();
							Object v = entry.getValue();
							this.invokeMethod(this, name, v);
						} catch (Exception e1) {
						}
					}
				}
			}

			// Maps the Chinese labels to the field names
			private String getKey(String key) {
				String cn[] = new String[] { "移动", "工作", "住宅", "主要", "住宅传真", "工作传真", "传呼 ", "其他", "首页", "周年", "新浪微博", "腾讯微博" };
				String en[] = new String[] { "mobile", "work", "home", "main", "home_fax", "work_fax", "other", "other", "home", "years", "sina", "qq" };
				for (int i = 0; i < 12; i++) {
					if (key.equals(cn[i]))
						key = en[i];
				}
				key = key.startsWith("other") ? "other" : key;
				return key;
			}

			// Calls the setter for a field name, e.g. home_fax -> setHomeFax
			private void invokeMethod(Object owner, String methodName, Object args) throws Exception {
				Class<? extends Object> ownerClass = owner.getClass();
				int idx;
				if ((idx = methodName.indexOf('_')) > 0) {
					methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1, idx) + methodName.substring(idx + 1, idx + 2).toUpperCase()
							+ methodName.substring(idx + 2);
				} else {
					methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
				}

				Method method = null;
				try {
					method = ownerClass.getMethod("set" + methodName, new Class[] { String.class });
				} catch (SecurityException e) {
				} catch (NoSuchMethodException e) {
				}
				method.invoke(owner, new Object[] { args });
			}
		}

		public abstract static class MAddress extends MContact {
			protected String country;
			protected String city;
			protected String state;
			protected String street;
			protected String ZIP;

			public MAddress() {
			}

			public MAddress(Object o) {
				super(o);
			}

			public String getCity() {
				return city;
			}

			public void setCity(String city) {
				this.city = city;
			}

			public String getStreet() {
				return street;
			}

			public void setStreet(String street) {
				this.street = street;
			}

			public String getState() {
				return state;
			}

			public void setState(String state) {
				this.state = state;
			}

			public String getZIP() {
				return ZIP;
			}

			public void setZIP(String ZIP) {
				this.ZIP = ZIP;
			}

			public String getCountry() {
				return country;
			}

			public void setCountry(String country) {
				this.country = country;
			}
		}

		public abstract static class MPhone extends MContact {
			protected String home;
			protected Vector<String> other;
			protected String work;

			public MPhone() {
			}

			public MPhone(Object o) {
				super(o);
			}

			public String getHome() {
				return this.home;
			}

			public void setHome(String home) {
				this.home = home;
			}

			public String getWork() {
				return work;
			}

			public void setWork(String work) {
				this.work = work;
			}

			public Vector<String> getOther() {
				return this.other;
			}

			public void setOther(String mOther) {
				if (this.other == null)
					other = new Vector<String>();
				other.add(mOther);
			}

			public void cloneOther(Vector<String> mOther) {
				this.other = mOther;
			}
		}

		public static class Phone extends MPhone implements Serializable {
			private static final long serialVersionUID = 4279729421865865146L;
			private String mobile;
			private String main;
			private String home_fax;
			private String work_fax;

			public Phone() {
			}

			public Phone(Object o) {
				super(o);
			}

			public String getMobile() {
				return mobile;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public String getMain() {
				return main;
			}

			public void setMain(String main) {
				this.main = main;
			}

			public String getHomeFax() {
				return home_fax;
			}

			public void setHomeFax(String home_fax) {
				this.home_fax = home_fax;
			}

			public String getWorkFax() {
				return work_fax;
			}

			public void setWorkFax(String work_fax) {
				this.work_fax = work_fax;
			}
		}

		public static class Email extends MPhone implements Serializable {
			private static final long serialVersionUID = 3174765522631393163L;

			public Email() {
			}

			public Email(Object o) {
				super(o);
			}
		}

		public static class Url extends MPhone implements Serializable {
			private static final long serialVersionUID = 269116659324734993L;

			public Url() {
			}

			public Url(Object o) {
				super(o);
			}
		}

		public static class Weibo extends MPhone implements Serializable {
			private static final long serialVersionUID = 7132653376591993647L;
			public String sina;
			public String qq;
			public String renren;

			public Weibo() {
			}

			public Weibo(Object o) {
				super(o);
			}

			public String getSina() {
				return sina;
			}

			public void setSina(String sina) {
				this.sina = sina;
			}

			public String getQq() {
				return qq;
			}

			public void setQq(String qq) {
				this.qq = qq;
			}

			public String getRenren() {
				return renren;
			}

			public void setRenren(String renren) {
				this.renren = renren;
			}
		}

		public static class Address extends MAddress implements Serializable {

			private static final long serialVersionUID = 2003576065544937611L;

			protected String type;

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}
			
			public Address() {
			}

			public Address(String type, Object map) {
				super(map);
				this.type = type;
			}

			public List<Address> getList(Object o) {
				List<Address> list = new ArrayList<Address>();
				if (o != null && o instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					Object obj = map.get("home");
					if (obj != null)
						list.add(new Address("home", obj));
					obj = map.get("work");
					if (obj != null)
						list.add(new Address("work", obj));
					obj = map.get("other");
					if (obj != null)
						list.add(new Address("other", obj));
				}
				return list;
			}
		}

		public static class ClientUID extends MContact implements Serializable {
			private static final long serialVersionUID = -1784634750521963026L;
			private String key;
			private int value;

			public ClientUID() {
			}

			public ClientUID(String key, int value) {
				super();
				this.key = key;
				this.value = value;
			}

			public List<ClientUID> getList(Object o) {
				List<ClientUID> list = new ArrayList<ClientUID>();
				if (o != null && o instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					Iterator<Map.Entry<String, Object>> entries = map.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<String, Object> entry = entries.next();
						Object k = entry.getKey();
						if (k != null) {
							key = String.valueOf(k);
							Object v = map.get(key);
							value = (v == null) ? 0 : ((Number) v).intValue();
							list.add(new ClientUID(key, value));
						}
					}
				}
				return list;
			}

			public String getKey() {
				return key;
			}

			public void setKey(String key) {
				this.key = key;
			}

			public int getValue() {
				return value;
			}

			public void setValue(int value) {
				this.value = value;
			}
		}
	}

	public static class Entry {
		public boolean success = true;

		public long bytes; // Size of the file
		public long blockLength;
		public long offset;
		public boolean isDir;
		public boolean isDeleted;
		public boolean thumbExists;
		public boolean thumbUpload;
		public long rev;
		public long sort;
		public long type;

		public String hash;
		public String description;
		public String icon;
		public String modified;
		public String path; // Path of the entry
		public String root;
		public String size;
		public String mimeType;
		public String remark;
		public String summary;

		public List<Entry> contents; // children

		public Entry() {
		}

		public Entry(Map<String, Object> json) {
			this.bytes = getFromMapAsLong(json, "bytes");
			this.hash = getFromMapAsString(json, "hash");
			this.icon = getFromMapAsString(json, "icon");
			this.isDir = getFromMapAsBoolean(json, "is_dir");
			this.modified = getFromMapAsString(json, "modified");
			this.path = getFromMapAsString(json, "path");
			this.root = getFromMapAsString(json, "root");
			this.size = getFromMapAsString(json, "size");
			this.mimeType = getFromMapAsString(json, "mime_type");
			this.rev = getFromMapAsLong(json, "revision");
			this.thumbExists = getFromMapAsBooleanF(json, "thumb_exists");
			this.thumbUpload = getFromMapAsBooleanF(json, "thumb_upload");
			this.isDeleted = getFromMapAsBooleanF(json, "is_deleted");
			this.remark = getFromMapAsString(json, "remark");
			this.success = getFromMapAsBoolean(json, "success");
			this.offset = getFromMapAsLong(json, "offset");
			this.summary = getFromMapAsString(json, "summary");
			this.sort = getFromMapAsLong(json, "sort");
			if (json.containsKey("type")) {
				this.type = getFromMapAsLong(json, "type");
			} else {
				this.type = this.isDir ? 1 : 0;
			}

			Object obj = json.get("contents");
			if (obj != null && obj instanceof JSONArray) {
				this.contents = new ArrayList<Entry>();
				for (Object o : (JSONArray) obj) {
					if (o instanceof Map<?, ?>) {
						// noinspection unchecked
						Map<String, Object> map = (Map<String, Object>) o;
						this.contents.add(new Entry(map));
					}
				}
			} else {
				this.contents = null;
			}
		}

		public String fileName() {
			int i = this.path.lastIndexOf('/');
			return this.path.substring(i + 1, this.path.length());
		}

		public String parentPath() {
			String parent = "";
			if (this.path.equals("/"))
				return parent;
			int i = this.path.lastIndexOf('/');
			parent = this.path.substring(0, i + 1);
			return parent;
		}
	}

	public static class Shares {

		public List<Shares> contents;
		public long count;
		public String time;
		public String path;
		public int type;
		public String uid;

		public Shares(Map<String, Object> json) {
			this.count = getFromMapAsLong(json, "count");
			this.time = getFromMapAsString(json, "time");
			this.path = getFromMapAsString(json, "path");
			this.type = (int) getFromMapAsLong(json, "type");
			this.uid = getFromMapAsString(json, "uid");

			Object obj = json.get("contents");
			if (obj != null && obj instanceof JSONArray) {
				this.contents = new ArrayList<Shares>();
				for (Object o : (JSONArray) obj) {
					if (o instanceof Map<?, ?>) {
						// noinspection unchecked
						Map<String, Object> map = (Map<String, Object>) o;
						this.contents.add(new Shares(map));
					}
				}
			} else {
				this.contents = null;
			}

		}

		public Shares() {
		}

	}

	public static class Result {
		public long code;
		public String path;
		public String key;
		public String message;
		public boolean success;
		public List<Result> data;

		public Result(Map<String, Object> json) {
			this.code = getFromMapAsLong(json, "code");
			this.path = getFromMapAsString(json, "path");
			this.key = getFromMapAsString(json, "key");
			this.message = getFromMapAsString(json, "message");
			this.success = getFromMapAsBoolean(json, "success");
			Object obj = json.get("d");
			if (obj != null && obj instanceof JSONArray) {
				this.data = new ArrayList<Result>();
				for (Object o : (JSONArray) obj) {
					if (o instanceof Map<?, ?>) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) o;
						this.data.add(new Result(map));
					}
				}
			} else {
				this.data = null;
			}
		}

		public Result() {
		}
	}

	public static class UpGrade {
		public String currentVer;
		public String require;
		public String infoCn;
		public String infoEn;
		public String path;
		public String hash;

		public UpGrade(Map<String, Object> json) {

			Object obj = json.get("offers");
			if (obj != null && obj instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) obj;
				this.currentVer = getFromMapAsString(map, "current");
				this.require = getFromMapAsString(map, "requirements");

				obj = map.get("upgrade_info");
				if (obj != null && obj instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map2 = (Map<String, Object>) obj;
					this.infoCn = getFromMapAsString(map2, "cn");
					this.infoCn = new String(Base64.decode(infoCn));
					this.infoEn = getFromMapAsString(map2, "en");
					this.infoEn = new String(Base64.decode(infoEn));
				}

				obj = map.get("packages");
				if (obj != null && obj instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map3 = (Map<String, Object>) obj;
					obj = map3.get("full");
					if (obj != null && obj instanceof Map) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map4 = (Map<String, Object>) obj;
						this.path = getFromMapAsString(map4, "url");
						this.hash = getFromMapAsString(map4, "hash");
					}
				}
			}
		}
	}

	/* BEGIN BASIC STREAM CLASSES */

	/**
	 * File-specific information for a {@link MelridexInputStream}.
	 */
	public static final class MelridexFileInfo {
		private String mimeType = null;
		private long length = -1;
		private String charset = null;

		private MelridexFileInfo(HttpResponse response) {
			this.length = response.getEntity().getContentLength();

			Header contentType = response.getFirstHeader("Content-Type");
			if (contentType != null) {
				String contentTypeValue = contentType.getValue();
				if (contentTypeValue != null) {
					String[] parts = contentTypeValue.split(";");
					if (parts.length > 0) {
						mimeType = parts[0].trim();
					}
					if (parts.length > 1) {
						String[] eqParts = parts[1].split("=");
						if (eqParts.length > 1) {
							charset = eqParts[1].trim();
						}
					}
				}
			}
		}

		/**
		 * @returns The mimeType of the file. This will be whatever type the server indicated, or null if the server didn't specify a type at all.
		 */
		public final String getMimeType() {
			return mimeType;
		}

		/**
		 * @returns The content length reported by the response entity.
		 */
		public final long getContentLength() {
			return length;
		}

		/**
		 * @returns The charset of the file, or null if the server didn't specify one.
		 */
		public final String getCharset() {
			return charset;
		}
	}

	/**
	 * Input stream to a Melridex file. Make sure you {@link #close()} this when you're done with it; closing aborts the underlying request.
	 */
	public static class MelridexInputStream extends FilterInputStream {

		private final HttpUriRequest request;

		private final MelridexFileInfo info;

		public MelridexInputStream(HttpUriRequest request, HttpResponse response) throws MelridexException {
			super(null);

			final HttpEntity entity = response.getEntity();
			if (entity == null) {
				throw new MelridexException("Didn't get entity from HttpResponse");
			}
			try {
				this.in = entity.getContent();
			} catch (IOException e) {
				throw new MelridexIOException(e);
			}

			this.request = request;
			this.info = new MelridexFileInfo(response);
		}

		@Override
		public void close() throws IOException {
			request.abort();
		}

		public MelridexFileInfo getFileInfo() {
			return info;
		}

		/**
		 * Reads all bytes from this stream and writes them to the given {@link OutputStream}, then closes both streams. Exceptions like
		 * {@link MelridexPartialFileException} and {@link MelridexLocalStorageFullException} are thrown on failure. Throws {@link InterruptedException} when
		 * the listener asks to stop.
		 */
		public void copyStreamToOutput(OutputStream target, ProgressListener progress) throws MelridexIOException, MelridexPartialFileException,
				MelridexLocalStorageFullException, InterruptedException {

			int amtRead;
			int pos = 0; // How many bytes we have copied so far
			int lastSent = 0; // Byte count at the last progress update
			long lastUpdateTime = 0;
			long length = this.info.getContentLength();
			byte[] buf = new byte[4096];

			BufferedOutputStream output = null;
			try {
				output = new BufferedOutputStream(target);

				for (;;) {
					amtRead = this.read(buf);
					if (amtRead < 0) // Done!
						break;

					output.write(buf, 0, amtRead);
					pos += amtRead;

					if (progress != null) {
						long curTime = System.currentTimeMillis();
						if (curTime - lastUpdateTime > progress.progressInterval()) {
							progress.onProgress(pos - lastSent, pos, this.info.length);
							while (progress.getStatus() == ProgressListener.ProType.WAIT) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								progress.onProgress(pos, pos, length);
							}
							if (progress.getStatus() == ProgressListener.ProType.STOP) {
								throw new InterruptedException("handler stop");
							}

							lastSent = pos;
							lastUpdateTime = curTime;
						}
					}
				}

				if (length >= 0 && pos < length) { // Check to make sure we got the the whole file
					throw new MelridexPartialFileException(pos);
				}

				output.flush();
				target.flush();

				try {
					if (target instanceof FileOutputStream) {
						FileOutputStream targetFStream = (FileOutputStream) target;
						targetFStream.getFD().sync();
					}
				} catch (SyncFailedException e) {
					// Not much we can do about this.
				}
			} catch (IOException e) {
				String errorMessage = e.getMessage();
				if (errorMessage != null && errorMessage.startsWith("No space")) {
					throw new MelridexLocalStorageFullException();
				}
				throw new MelridexPartialFileException(pos);
			} finally {
				try {
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
				}
				try {
					if (target != null) {
						target.close();
					}
				} catch (IOException e) {
				}
				try {
					this.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public static class MelridexInputStreamRange extends FilterInputStream {

		private final HttpUriRequest request;

		private final MelridexFileInfo info;

		public MelridexInputStreamRange(HttpUriRequest request, HttpResponse response) throws MelridexException {
			super(null);

			final HttpEntity entity = response.getEntity();
			if (entity == null) {
				throw new MelridexException("Didn't get entity from HttpResponse");
			}
			try {
				this.in = entity.getContent();
			} catch (IOException e) {
				throw new MelridexIOException(e);
			}

			this.request = request;
			this.info = new MelridexFileInfo(response);
		}

		@Override
		public void close() throws IOException {
			request.abort();
		}

		public MelridexFileInfo getFileInfo() {
			return info;
		}

		/**
		 * Reads the bytes of this stream and writes them into the given file starting at position start, through a memory-mapped buffer. Exceptions like
		 * {@link MelridexPartialFileException} and {@link MelridexLocalStorageFullException} are thrown on failure. Throws {@link InterruptedException} when
		 * the listener asks to stop.
		 */
		public void copyStreamToOutput(File outFile, long start, long end, ProgressListener progress) throws MelridexIOException, MelridexPartialFileException,
				MelridexLocalStorageFullException, InterruptedException {

			int amtRead;
			int pos = 0; // How many bytes we have copied so far
			int lastSent = 0; // Byte count at the last progress update
			long lastUpdateTime = 0;
			long length = this.info.getContentLength();
			byte[] buf = new byte[4096];

			FileChannel fc = null;
			try {
				long rangeLength = end - start + 1;

				long mappingLength = Math.min(rangeLength, length);

				RandomAccessFile raf = new RandomAccessFile(outFile, "rwd");// 打开文件
				fc = raf.getChannel();// 打开并获取文件通道

				MappedByteBuffer outBuf = fc.map(FileChannel.MapMode.READ_WRITE, start, mappingLength);// 得到缓冲区
				for (;;) {
					amtRead = this.read(buf, 0, buf.length);
					if ((pos >= mappingLength) || (amtRead < 0)) { // Done!
						break;
					}
					outBuf.put(buf, 0, amtRead);
					pos += amtRead;
					if (progress != null) {
						long curTime = System.currentTimeMillis();
						if (curTime - lastUpdateTime > progress.progressInterval()) {
							progress.onProgress(pos - lastSent, pos, length);
							while (progress.getStatus() == ProgressListener.ProType.WAIT) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								progress.onProgress(pos, pos, length);
							}
							if (progress.getStatus() == ProgressListener.ProType.STOP) {
								throw new InterruptedException("handler stop");
							}

							lastSent = pos;
							lastUpdateTime = curTime;
						}
					}

				}

				if (length >= 0 && pos < mappingLength) { // Check to make sure we got the whole content
					throw new MelridexPartialFileException(pos);
				}
			} catch (IOException e) {
				String errorMessage = e.getMessage();
				if (errorMessage != null && errorMessage.startsWith("No space")) {
					throw new MelridexLocalStorageFullException();
				}
				throw new MelridexPartialFileException(pos);
			} finally {
				try {
					if (fc != null) {
						fc.close();
					}
				} catch (IOException e) {
				}

				try {
					this.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/* BEGIN HTTP STREAM HOOKS */

	/**
	 * Apache HTTP stream structure.
	 */
	public static final class RequestAndResponse {
		public final HttpUriRequest request;
		public final HttpResponse response;

		protected RequestAndResponse(HttpUriRequest request, HttpResponse response) {
			this.request = request;
			this.response = response;
		}
	}

	/**
	 * Entity wrapper that reports upload progress to a {@link ProgressListener} and can pause or stop the upload.
	 */
	public static class MelridexHttpEntity extends HttpEntityWrapper {
		private final ProgressListener listener;
		private final long length;
		private final long startPos;

		public MelridexHttpEntity(HttpEntity wrapped, long startPos, ProgressListener listener) {
			super(wrapped);
			this.listener = listener;
			this.length = wrapped.getContentLength();
			this.startPos = startPos;
		}

		public void writeTo(OutputStream out) throws IOException {
			wrappedEntity.writeTo(new CountingOutputStream(out));
		}

		private class CountingOutputStream extends FilterOutputStream {
			private long lastListened = 0;
			private long intervalMs = 0;
			private long transferred = 0;
			private long speed = 0;

			public CountingOutputStream(OutputStream out) {
				super(out);
				intervalMs = listener.progressInterval();
				transferred += startPos;
			}

			@Override
			public void write(byte[] buffer, int offset, int count) throws IOException {
				out.write(buffer, offset, count);
				transferred += count;
				long curTime = System.currentTimeMillis();
				if (curTime - lastListened > intervalMs) {
					lastListened = curTime;
					listener.onProgress(transferred - speed, transferred, length);
					speed = transferred;
					while (listener.getStatus() == ProgressListener.ProType.WAIT) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
						listener.onProgress(speed, transferred, length);
					}
					if (listener.getStatus() == ProgressListener.ProType.STOP) {
						throw new IOException("handler stop");
					}
				}
			}

			@Override
			public void write(int oneByte) throws IOException {
				super.write(oneByte);
				transferred++;
				long curTime = System.currentTimeMillis();
				if (curTime - lastListened > intervalMs) {
					lastListened = curTime;
					listener.onProgress(transferred - speed, transferred, length);
					speed = transferred;
				}
			}
		}
	}

	/* END HTTP STREAM (BEGIN OTHER TOP-LEVEL) */

	/**
	 * Direct link to a Melridex file.
	 */
	public static class MelridexLink {
		public final String url;
		public final Date expires;
		public final String password;

		private MelridexLink(String url, boolean https) {
			if (!https && url.startsWith("https://")) {
				url = url.replaceFirst("https://", "http://").replaceFirst(":443/", "/");
			}
			this.url = url;
			this.expires = null;
			this.password = null;
		}

		private MelridexLink(Map<String, Object> json) {
			this(json, true);
		}

		private MelridexLink(Map<String, Object> json, boolean https) {
			String _url = (String) json.get("url");
			String _expires = (String) json.get("expires");
			String _password = (String) json.get("password");

			Date expiresDate;
			if (_expires != null) {
				expiresDate = RESTUtility.parseDate(_expires);
				this.expires = expiresDate;
			} else {
				this.expires = null;
			}

			if (_password != null) {
				this.password = _password;
			} else {
				this.password = null;
			}

			if (!https && _url.startsWith("https://")) {
				_url = _url.replaceFirst("https://", "http://").replaceFirst(":443/", "/");
			}
			this.url = _url;
		}
	}

	/**
	 * 接口需要提供的参数
	 */
	public static class Source {
		public Map<String, Object> header;
		public long isBreakpoint;
		public long range;
		public Map<String, Object> request;
		public String style;
		public String successCode;
		public String type;
		public String uri;

		public Source() {
		}

		public Source(String json) {
			if (json != null) {
				Map<String, Object> map = setMap(json);
				try {
					setData(map);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}

		private void setData(Map<String, Object> map) throws URISyntaxException {
			type = getFromMapAsString(map, "downType");
			range = getFromMapAsLong(map, "range");
			isBreakpoint = getFromMapAsLong(map, "isBreakpoint");
			uri = getFromMapAsString(map, "uri");

			Object obj = map.get("request");
			if (obj instanceof JSONObject) {
				request = setMap((JSONObject) obj);
			}
			obj = map.get("header");
			if (obj instanceof JSONObject) {
				header = setMap((JSONObject) obj);
			}

			obj = map.get("analyzeResult");
			if (obj instanceof JSONObject) {
				Map<String, Object> analyzeResult = setMap((JSONObject) obj);
				style = getFromMapAsString(analyzeResult, "style");
				// "status" holds a nested JSON text
				analyzeResult = setMap(getFromMapAsString(analyzeResult, "status"));
				successCode = getFromMapAsString(analyzeResult, "successCode");
			}
		}

		private Map<String, Object> setMap(String json) {
			Map<String, Object> data = new HashMap<String, Object>();
			JSONObject jo;
			try {
				jo = (JSONObject) new JSONParser().parse(json);
			} catch (ParseException e) {
				e.printStackTrace();
				jo = null;
			}
			return jo == null ? data : setMap(jo);
		}

		private Map<String, Object> setMap(JSONObject jo) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry entry : (Set<Map.Entry>) jo.entrySet()) {
				Object key = entry.getKey();
				if (key != null) {
					Object value = entry.getValue();
					map.put((String) key, value);
				}
			}
			return map;
		}

	}

	/**
	 * Constants for specifying the thumbnail format.
	 */
	public enum ThumbFormat {
		PNG,
		JPEG
	}

	/**
	 * Constants for specifying the thumbnail size.
	 */
	public enum ThumbSize {
		ICON_32x32("small"),
		ICON_64x64("medium"),
		ICON_128x128("large"),
		ICON_256x256("large@2x"),
		ICON_640x480("l"),
		ICON_960x640("ml"),
		ICON_1024x768("xl"),
		BESTFIT_320x240("320x240_bestfit"),
		BESTFIT_480x320("480x320_bestfit"),
		BESTFIT_640x480("640x480_bestfit"),
		BESTFIT_960x640("960x640_bestfit"),
		BESTFIT_1024x768("1024x768_bestfit");

		private String size;

		ThumbSize(String size) {
			this.size = size;
		}

		public final String toAPISize() {
			return size;
		}
	}

	public static final class UploadRequest {
		private final HttpUriRequest request;
		private final Session session;

		public UploadRequest(HttpUriRequest request, Session session) {
			this.request = request;
			this.session = session;
		}

		public final void abort() {
			this.request.abort();
		}

		public final Entry upload() throws MelridexException {
			final HttpResponse resp;
			try {
				resp = RESTUtility.execute(this.session, this.request, UPLOAD_SO_TIMEOUT_MS);
			} catch (MelridexIOException e) {
				if (this.request.isAborted())
					throw new MelridexPartialFileException(-1);
				throw e;
			}

			Entry result = new Entry();
			if (resp.getStatusLine().getStatusCode() != 200 && resp.getStatusLine().getStatusCode() != 449) {
				if (!this.request.isAborted()) {
					this.request.abort();
				}
				throw new MelridexServerException(resp);
			}

			Map<String, Object> deserializedResult = (Map<String, Object>) RESTUtility.parseAsJSON(resp);
			result = new Entry(deserializedResult);
			return result;
		}

		public final Object upload(boolean isFinish) throws MelridexException,IllegalStateException, IOException {
			final HttpResponse resp;
			try {
				resp = RESTUtility.execute(this.session, this.request, UPLOAD_SO_TIMEOUT_MS);
			} catch (MelridexIOException e) {
				if (this.request.isAborted())
					throw new MelridexPartialFileException(-1);
				throw e;
			}
			Object obj = null;
			if (resp != null) {
				obj = RESTUtility.parseAsJSON(resp);
			}
			return obj;
		}

		/**
		 * Executes the request and checks the answer as described by style ("code", "xml" or JSON) and successCode.
		 */
		public final boolean upload(String style, String successCode) throws MelridexException,IllegalStateException, IOException {
			boolean result = true;
			final HttpResponse resp;
			try {
				resp = RESTUtility.execute(this.session, this.request, UPLOAD_SO_TIMEOUT_MS);
			} catch (MelridexIOException e) {
				if (this.request.isAborted())
					throw new MelridexPartialFileException(-1);
				throw e;
			}

			if ("code".equals(style)) {
				if ("200".equals(successCode)) {
					result = resp.getStatusLine().getStatusCode() == 200;
				} else {
					result = resp.getStatusLine().getStatusCode() == 200 ||
							resp.getStatusLine().getStatusCode() == 201;
				}
				if (!this.request.isAborted()) {
					this.request.abort();
				}
			} else {
				result = false;
				if ("xml".equals(style)) {
					resp.getEntity().getContent();
				} else {
					JSONObject json = (JSONObject) RESTUtility.parseAsJSON(resp);
					result = "1".equals(json.get("status")) ? true : false;
				}
				if (!this.request.isAborted()) {
					this.request.abort();
				}
			}
			return result;
		}

	}
}
