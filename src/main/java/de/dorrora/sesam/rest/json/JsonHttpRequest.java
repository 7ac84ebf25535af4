/*
 * Sends JSON requests over HTTPS to a server API and turns the replies into JsonResult objects. A
 * static factory builds the Apache HTTP client, which a request instance either owns or borrows
 * from a RestSession. Each call builds a URL from host, port, object path, action and the query
 * parameters last set, then adds session, cyclic, keep-alive and either Basic or certificate-based
 * authorization headers. It executes the request and lets checkForError map HTTP error statuses to
 * a RestError. downloadV2 follows the same path but streams the body into a local file and reports
 * progress. The last JSON result and the last error text sit in static fields that every instance
 * shares.
 */
package de.dorrora.sesam.rest.json;

import de.dorrora.sesam.common.json.JsonUtil;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.HttpMethods;
import de.dorrora.sesam.common.logging.LogGroup;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.common.security.CertificateUtils;
import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.rest.DefaultQueryParameter;
import de.dorrora.sesam.rest.FileDownloadState;
import de.dorrora.sesam.rest.RestSession;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.rest.exceptions.OperationNotPossibleException;
import de.dorrora.sesam.rest.interfaces.IQueryParameter;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.RestError;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.BufferedHeader;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

/**
 * Instance settings (credentials, session id, query parameters, keep-alive and cyclic flags,
 * certificate header) persist across calls until replaced, so parameters set once are appended to
 * every later URL this instance builds.
 */
public class JsonHttpRequest {
	
	/**
	 * Logger instance
	 */
	private static final ContextLogger logger = new ContextLogger(JsonHttpRequest.class);

	/**
	 * The HTTP Header for passing the timestamp format through Json documents.
	 */
	public static final String DATEFORMAT_HEADER = "X-Sesam-Dateformat";

	/**
	 * Sent with value "true" on requests made while the cyclic flag is set; the same flag also
	 * silences the debug output.
	 */
	public static final String CYCLIC_HEADER = "X-Sesam-Cyclic";

	/**
	 * The fix URL part to call SEP installations.
	 */
	private static final String SEP_URL = "/sep/api/";

	/**
	 * When not blank and no certificate header is set, user and password are sent as a Basic
	 * authorization header.
	 */
	private String user;

	private String password;

	/**
	 * Turned into URL query parameters by buildURL; null means no query string is added.
	 */
	private List<IQueryParameter> parameters;

	/**
	 * Static, so it holds the latest error text from any instance; set by checkForError to the
	 * error body or to a fixed text for 404.
	 */
	private static String lastHttpErrorResult;

	/**
	 * Static, so it holds the latest JSON body from any instance; set only by call for JSON
	 * responses.
	 */
	private static String lastHttpResult;
	
	/**
	 * Read once from the system property when the class loads; together with a TRACE log level it
	 * turns on the System.err and System.out dumps.
	 */
	public static boolean debug = Boolean.getBoolean("sep.sesam.rest.debug");

	/**
	 * Decides whether call sends "Connection: keep-alive" or "Connection: close".
	 */
	private boolean keepAlive = true;
	
	private boolean cyclic = false;
	
	/**
	 * Compared against TRACE to enable the same request and response dumps as the debug flag.
	 */
	private SepLogLevel logLevel = SepLogLevel.INFO;
	
	/**
	 * Sent as the X-SEP-Session header whenever it is not blank.
	 */
	private String sessionId;
	
	/**
	 * When set, it replaces Basic authorization in both call and downloadV2.
	 */
	private BufferedHeader certificateAuthHeader;

	/**
	 * Either built by this instance for single requests or shared with a RestSession; may be null
	 * if buildHttpClient failed.
	 */
	private CloseableHttpClient httpClient;

	private static final ContentType APPLICATION_JSON = ContentType.create("application/json",
			Consts.UTF_8);

	/**
	 * Marks JsonResult values whose body was kept as raw bytes instead of a string.
	 */
	private static final ContentType BINARY = ContentType.create("binary/octed-stream");

	/**
	 * Prefix for debug dump lines, for example 14:03:07.125.
	 */
	private final static DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

	/**
	 * Group 1 is the key and group 2 the value that maskPassword replaces; the value may not
	 * contain quotes, commas, asterisks or bullets, so an already masked value never matches
	 * again.
	 */
	private static final Pattern PW_PATTERN = Pattern.compile("\"?(password|passwd|os_password|os_passwd|sesam_passwd)\"?[:=\\s]+\"?([^\"*\\u2022,]+)\"?");

	private static final String SESSION_HEADER = "X-SEP-Session";

	/**
	 * Builds the client with a client certificate as key material when one is readable, accepts
	 * self-signed server certificates and does not verify host names. A connectTimeout above zero
	 * is in seconds and becomes milliseconds, for example 30 gives 30000; zero or less keeps the
	 * library default. Single-request clients use the default pool, the others allow 50
	 * connections per route and 500 in total. Any failure is logged and null is returned.
	 */
	public static CloseableHttpClient buildHttpClient(final boolean singleRequest, final int connectTimeout) {
		final String m = "buildHttpClient";
		CloseableHttpClient httpClient = null;
		final SSLContextBuilder builder = new SSLContextBuilder();
		assert builder != null;
		try {
			final File httpsCertificate = CertificateUtils.getHttpsCertificateFile();
			if (httpsCertificate!= null && httpsCertificate.canRead()) {
				final KeyStore keyStore = buildKeyStore(httpsCertificate);
				builder.loadKeyMaterial(keyStore, "".toCharArray());
			}
			builder.loadTrustMaterial(null, new TrustSelfSignedStrategy());
			final SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(), new NoopHostnameVerifier());
			final RequestConfig requestConfig = connectTimeout > 0
					? RequestConfig.copy(RequestConfig.DEFAULT).setConnectTimeout(connectTimeout * 1000).setContentCompressionEnabled(false).build()
					: RequestConfig.copy(RequestConfig.DEFAULT).setContentCompressionEnabled(false).build();
			if (singleRequest) {
				httpClient = HttpClients.custom()
						.setSSLSocketFactory(sslsf)
						.setDefaultRequestConfig(requestConfig)
						.build();
			} else {
				httpClient = HttpClients.custom()
						.setMaxConnPerRoute(50)
						.setMaxConnTotal(500)
						.setSSLSocketFactory(sslsf)
						.setDefaultRequestConfig(requestConfig)
						.build();
			}
		} catch (Exception e) {
			logger.error(m, LogGroup.ERROR, new SimpleMessage("Failed to create and to configure the HTTP client instance: {0}"), e.getMessage());
		}
		return httpClient;
	}

	/**
	 * Owns its own single-request client; no session id is set until setSessionId is called.
	 */
	public JsonHttpRequest(final SepLogLevel level, final String user, final String password, final int connectTimeout) {
		super();
		assert level != null;
		logLevel = level;
		this.user = user;
		this.password = password;
		httpClient = buildHttpClient(true, connectTimeout);
	}

	/**
	 * Borrows the session's pooled client, user and id; the password stays null, so authorization
	 * relies on the session header or a certificate header.
	 */
	public JsonHttpRequest(final SepLogLevel level, final RestSession session) {
		super();
		assert level != null;
		assert session != null;
		logLevel = level;
		httpClient = session.getHttpClient();
		assert httpClient != null;
		user = session.getUser();
		sessionId = session.getId();
	}

	/**
	 * Formats the current time in the default time zone for the debug dumps.
	 */
	private String getLocalTime() {
		final LocalDateTime ldt = LocalDateTime.ofInstant(Instant.ofEpochMilli(System.currentTimeMillis()), TimeZone.getDefault().toZoneId());
		return timeFormat.format(ldt);
	}

	public String buildURL(final String server, final int port, final String object, final String action) {
		assert server != null;
		assert object != null;
		String url = "https://" + server + ":" + port;
		if (StringUtils.startsWith(object, "/")) {
			url += object + (StringUtils.isNotBlank(action) ? "/" + action : "");
		} else {
			url += SEP_URL + object + (!StringUtils.isBlank(action) ? "/" + action : "");
		}

		URIBuilder uriBuilder = null;
		try {
			uriBuilder = new URIBuilder(url);
			// Create parameters
			if (getParameters() != null) {
				final List<NameValuePair> params = new ArrayList<>();
				getParameters().forEach(p -> params.add(new BasicNameValuePair(p.getName(), p.getValue())));
				uriBuilder.addParameters(params);
			}
			url = uriBuilder.build().toASCIIString();
		} catch (URISyntaxException e) {
			// Ignored, the URL is returned without query parameters
		}
		return url;
	}


	/**
	 * Download a file from server. If the local file does not exist, it will be created. If the local file exists, depending on ::overwrite:: 
	 * the existing file's content will be overwritten or not.
	 *
	 * @param server          Hostname of the server to download the file from
	 * @param port            Port to connect to on the remote host
	 * @param queryParameters Query parameters passed to the download service
	 * @param localDir        Absolute path of where to download the file to.Should be omitted when ::localFile:: is specified.
	 * @param localFile       Absolute Path of the destination file. Should be omitted when ::localDir:: is specified.
	 * @param overwrite       Should contain TRUE/FALSE depending on if for whether the local file should be overwritten.
	 * @param state           FileDownloadState instance to get notified about transfer state, use <code>null</code> to ignore process state
	 * @return JsonResult containing potential errors passed from the server.
	 * @throws IOException 
	 */
	public JsonResult downloadV2(final String server, final int port, final Map<String, String> queryParameters, final Path localDir, File localFile, final boolean overwrite, final FileDownloadState state) throws IOException {
		final String m = "downloadV2";
		assert server != null;
		assert port >= 0;
		assert queryParameters != null;
		assert localDir != null || localFile != null;

		final List<IQueryParameter> params = queryParameters.entrySet().stream()
				.map(entry -> new DefaultQueryParameter(entry.getKey(), entry.getValue())).collect(Collectors.toList());
		// Replaces the instance's parameters, so later calls on this instance also carry these
		// download parameters.
		setParameters(params);

		final String url = buildURL(server, port, "v2/server", "download");

		final HttpRequestBase httpRequest = new HttpGet(url);
		if (StringUtils.isNotBlank(sessionId)) {
			httpRequest.setHeader(SESSION_HEADER, sessionId);
		}
		// Basic credentials are used only while no certificate header is set; the certificate
		// header takes precedence otherwise.
		if (StringUtils.isNotBlank(user) && certificateAuthHeader == null) {
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, password);
			try {
				httpRequest.addHeader(new BasicScheme().authenticate(creds, httpRequest, null));
			} catch (AuthenticationException e) {
				logger.error(m, LogGroup.ERROR, new SimpleMessage("Failed to create HTTP authentication header: {0}"), e.getMessage());
			}
		} else if (certificateAuthHeader != null) {
			httpRequest.addHeader(certificateAuthHeader);
		}
		// try-with-resources closes the response even on the early error returns below.
		try (final CloseableHttpResponse response = httpClient.execute(httpRequest)) {
			JsonResult jres = checkForError(response, url);
			if (jres != null) {
				return jres;
			}
			jres = new JsonResult();

			final HttpEntity entity = response.getEntity();
			try {
				// With a local directory the server's file name wins; if the header gives none,
				// the passed localFile is kept and may still be null.
				if (localDir != null) {
					// If localDir is defined, then the local file name has to be generated based on the file name on remote side.
					final String filename = getFilenameFromHeader(response);
					if (StringUtils.isNotBlank(filename)) {
						localFile = Paths.get(localDir.toString(), filename).toFile();
					}
					if (state != null && localFile!= null) {
						state.setRemoteName(localFile.getName());
					}
				}
				if (localFile != null) {
					// Ensure that the target directory exists
					final File parent = localFile.getParentFile();
					// A parent that exists as a plain file is an error, and so is a missing parent
					// that mkdirs cannot create; both return before any file is opened.
					if (parent != null && (!parent.exists() || !parent.isDirectory())) {
						if (parent.exists() && !parent.isDirectory()) {
							final OperationNotPossibleException onpe = new OperationNotPossibleException(OperationNotPossibleException.ONPMessage.PASS_THROUGH, I18n.get("JsonHttpRequest.Text.ParentIsNoDirectory", parent.getAbsolutePath()));
							jres.restError = onpe.toError();
							return jres;
						} else 	if (!parent.exists() && !parent.mkdirs()) {
							final OperationNotPossibleException onpe = new OperationNotPossibleException(OperationNotPossibleException.ONPMessage.PASS_THROUGH, I18n.get("JsonHttpRequest.Text.CreateDirectoryFailed", parent.getAbsolutePath()));
							jres.restError = onpe.toError();
							return jres;
						}
					}
					if (localFile.exists() && !overwrite) {
						final OperationNotPossibleException onpe = new OperationNotPossibleException(OperationNotPossibleException.ONPMessage.PASS_THROUGH, I18n.get("JsonHttpRequest.Text.FileExists", localFile.getAbsolutePath()));
						jres.restError = onpe.toError();
						return jres;
					}

					try (final FileOutputStream fos = new FileOutputStream(localFile)) {
						long total = -1;
						// A "length" query parameter takes priority; Long.decode also accepts hex
						// such as "0x10", giving 16, and the sign is dropped. An unparsable value
						// leaves -1, which falls through to the server's total-length header.
						final String length = queryParameters.get("length");
						if (StringUtils.isNotBlank(length)) {
							try {
								total = Math.abs(Long.decode(length));
							} catch (NumberFormatException e) {
								// Do nothing, irregular length value
							}
						}
						if (total == -1) {
							total = Long.parseUnsignedLong(response.getFirstHeader("X-Sesam-Total-Length").getValue());
						}
						if (state != null) {
							state.setTotal(total);
						}
						final byte[] buffer = new byte[1024];
						int n;
						long count = 0;
						// Copies in 1024-byte chunks and reports the running byte count after each
						// chunk; a read or write failure is stored as the result's error instead
						// of being thrown.
						try (InputStream input = (response.getEntity().getContent())) {
							for (n = input != null ? input.read(buffer) : -1; n != -1;  n = input.read(buffer)) {
								count += n;
								fos.write(buffer, 0, n);
								if (state != null) {
									state.setCur(count);
								}
							}
						} catch (final Exception e) {
							final OperationNotPossibleException onpe = new OperationNotPossibleException(OperationNotPossibleException.ONPMessage.PASS_THROUGH, e.getLocalizedMessage());
							jres.restError = onpe.toError();
						} finally {
							// done() runs whether the copy finished or failed, so listeners always
							// see the end of the transfer.
							if (state != null) {
								state.done();
							}

						}
					}
				} else {
					// No local file name could be determined
					final OperationNotPossibleException onpe = new OperationNotPossibleException(OperationNotPossibleException.ONPMessage.PASS_THROUGH, I18n.get("JsonHttpRequest.Text.NoFileName", response.toString()));
					jres.restError = onpe.toError();
					return jres;
				}
			} finally {
				// and ensure to release the connection in every case
				EntityUtils.consume(entity);
			}
			return jres;
		} finally {
			// Reset the request if finished to ensure to release the connection instance
			httpRequest.reset();
		}
	}

	/**
	 * Skips the first 22 characters and drops the last one, so attachment; filename="a.txt" yields
	 * a.txt. A missing header gives null, which callers treat as blank.
	 */
	private String getFilenameFromHeader(final CloseableHttpResponse response) {
		assert response != null;
		final Header header = response.getFirstHeader("content-disposition");
		final String headerValue = header != null ? header.getValue() : null;
		return StringUtils.substring(headerValue, 22, StringUtils.length(headerValue) - 1);
	}

	/**
	 * Passing a null method lets the other overload choose POST or GET from the body and files.
	 */
	public JsonResult call(final String server,
			final int port,
			final String object,
			final String action,
			final Object postObject,
			final List<File> files) throws IOException {
		return call(server, port, null, object, action, postObject, files);
	}

	/**
	 * POST is used when there is a body or a file list and the method is null or POST; otherwise
	 * DELETE if asked for, else GET, so a POST with nothing to send becomes a GET. With files,
	 * each is a multipart part named "file" and the JSON goes in a "data" part. Without files, the
	 * JSON is sent as URL-safe Base64 with content type "application/json; base64". JSON replies
	 * become a string in the result and in the shared last result; other replies become bytes;
	 * with no Content-type header the result stays empty.
	 */
	@SuppressWarnings("resource")
	public JsonResult call(final String server,
			final int port,
			final HttpMethods httpMethod,
			final String object,
			final String action,
			final Object postObject,
			final List<File> files) throws IOException {
		final String m = "call";
		assert httpClient != null;
		final String url = buildURL(server, port, object, action);
		final HttpRequestBase httpRequest;
		if ((postObject != null || files != null) && (httpMethod == null || HttpMethods.POST.equals(httpMethod))) {
			final HttpPost postRequest = new HttpPost(url);
			httpRequest = postRequest;
			MultipartEntityBuilder mep = null;
			if (files != null && !files.isEmpty()) {
				mep = MultipartEntityBuilder.create();
				for (final File f : files) {
					// File names and request dumps are printed only for non-cyclic requests.
					if ((debug || logLevel.is(SepLogLevel.TRACE)) && !cyclic) {
						System.err.println("Adding file: " + f.getAbsolutePath());
					}
					mep.addBinaryBody("file", f);
				}
			}
			if (mep != null) {
				mep.addTextBody("data", JsonUtil.getString(postObject), ContentType.APPLICATION_JSON);
				final HttpEntity entity = mep.build();
				postRequest.setEntity(entity);
			} else {
				final String body = JsonUtil.getString(postObject);
				final AbstractHttpEntity requestEntity = new StringEntity(Base64.encodeBase64URLSafeString(
						body.getBytes(StandardCharsets.UTF_8)));
				requestEntity.setContentType("application/json; base64");
				postRequest.setEntity(requestEntity);
			}
			if ((debug || logLevel.is(SepLogLevel.TRACE)) && !cyclic) {
				final String time = getLocalTime();
				System.err.println(time + " POST " + url + " JSON");
				// Password values are masked before the body is printed.
				System.err.println(maskPassword(JsonUtil.getString(postObject)));
				System.err.println("-----");
			}
		} else {
			HttpRequestBase tmpRequest = null;
			if (HttpMethods.DELETE.equals(httpMethod)) {
				tmpRequest = new HttpDelete(url);
			}
			if (tmpRequest == null) {
				tmpRequest = new HttpGet(url);
			}
			httpRequest = tmpRequest;
			httpRequest.setHeader("Content-Type", APPLICATION_JSON.getMimeType());
			if ((debug || logLevel.is(SepLogLevel.TRACE)) && !cyclic) {
				final String time = getLocalTime();
				System.err.println(time + " " + httpRequest.getMethod() + " " + url);
				System.err.println("-----");
			}
		}
		if (isCyclic()) {
			httpRequest.setHeader(CYCLIC_HEADER, "true");
		}
		// Enable keep alive
		httpRequest.setHeader("Connection", isKeepAlive() ? "keep-alive" : "close");
		if (StringUtils.isNotBlank(sessionId)) {
			httpRequest.setHeader(SESSION_HEADER, sessionId);
		}
		
		if (StringUtils.isNotBlank(user) && certificateAuthHeader == null) {
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, password);
			try {
				httpRequest.addHeader(new BasicScheme().authenticate(creds, httpRequest, null));
			} catch (AuthenticationException e) {
				logger.error(m, LogGroup.ERROR, new SimpleMessage("Failed to create HTTP authentication header: {0}"), e.getMessage());
			}
		} else if (certificateAuthHeader != null) {
			httpRequest.addHeader(certificateAuthHeader);
		}
		CloseableHttpResponse response;
		try {
			response = httpClient.execute(httpRequest);
		} catch (final IOException io) {
			// Retry once
			httpRequest.setHeader("Connection", "close");
			// The retry forces "Connection: close" so it does not reuse the connection that just
			// failed; a second IOException propagates to the caller.
			response = httpClient.execute(httpRequest);
		}
		final Header ctype = response.getFirstHeader("Content-type");
		try {
			JsonResult jres = checkForError(response, url);
			if (jres != null) {
				return jres;
			}
			jres = new JsonResult();
			final HttpEntity entity = response.getEntity();
			// The whole body is read into memory before the content type is checked.
			final byte[] result = IOUtils.toByteArray(response.getEntity().getContent());
			EntityUtils.consume(entity);

			if (ctype != null) {
				if (ctype.getValue().contains(ContentType.APPLICATION_JSON.getMimeType())) {
					final String sres = new String(result, StandardCharsets.UTF_8);
					jres.contentType = APPLICATION_JSON;
					if ((debug || logLevel.is(SepLogLevel.TRACE)) && !cyclic) {
						final String time = getLocalTime();
						System.out.println(time + " HTTP RESULT: " + url);
						System.out.println(sres);
						System.out.println("------");
					}
					lastHttpResult = sres;
					jres.result = sres;
				} else {
					jres.bres = result;
					jres.contentType = BINARY;
				}
			}
			return jres;
		} finally {
			// Reset the request if finished to ensure to release the connection instance
			httpRequest.reset();
			// Closing the response here is why the method suppresses the resource warning for the
			// manually managed response.
			response.close();
		}
	}

	/**
	 * The \A delimiter makes the scanner return the whole stream as one token; an empty stream
	 * gives "".
	 */
	private String streamToString(final InputStream stream) {
		assert stream != null;
		try (Scanner s = new Scanner(stream, "UTF-8")) {
			s.useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		}
	}

	/**
	 * Returns null for statuses below 400, so callers continue with the normal body. A 404 builds
	 * a connection error locally without reading the body; other statuses of 400 and above parse
	 * the body as a RestError and stamp the URL onto it.
	 */
	public JsonResult checkForError(final HttpResponse response, final String url) throws IOException {
		assert response != null;
		assert url != null;
		JsonResult jres = null;
		if (response.getStatusLine().getStatusCode() == 404) {
			jres = new JsonResult();
			jres.restError = RestError.builder()
					.withError(ConnectionException.ConnectionMessage.NO_SUCH_SERVICE.key())
					.withMessage("Unable to find service (404): " + url)
					.withParameter(new String[] { url })
					.withType(ErrorType.CONNECTION)
					.withUrl(url)
					.build();

			lastHttpErrorResult = "Service Not Found (HTTP 404)";
		} else if (response.getStatusLine().getStatusCode() >= 400) {
			jres = new JsonResult();
			final String result = streamToString(response.getEntity().getContent());
			lastHttpErrorResult = result;
			jres.restError = JsonUtil.read(result, RestError.class);
			if ((debug || logLevel.is(SepLogLevel.TRACE)) && !cyclic) {
				final String time = getLocalTime();
				System.err.println(time + " HTTP ERROR RESULT: " + url);
				System.err.println("Error " + response.getStatusLine().getStatusCode());
				System.err.println(jres.restError.getError() + ": " + jres.restError.getMessage());
				System.err.println("------");
			}
			jres.restError.setUrl(url);
		}
		return jres;
	}

	public void setParameters(final List<IQueryParameter> parameters) {
		this.parameters = parameters;
	}

	private List<IQueryParameter> getParameters() {
		return parameters;
	}

	/**
	 * Falls back to the last JSON result when no error has been recorded, so it returns null only
	 * if both are null.
	 */
	public static String getLastHttpErrorResult() {
		if (lastHttpErrorResult == null) {
			return lastHttpResult;
		}
		return lastHttpErrorResult;
	}

	/**
	 * Falls back to the last error text when no JSON result has been recorded.
	 */
	public static String getLastHttpResult() {
		if (lastHttpResult == null) {
			return lastHttpErrorResult;
		}
		return lastHttpResult;
	}

	/**
	 * Clears both static values for every instance at once.
	 */
	public static void clearResults() {
		lastHttpErrorResult = null;
		lastHttpResult = null;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}


	/**
	 * Replaces each matched value with five asterisks and rescans the new text from the start; for
	 * example {"password":"secret"} becomes {"password":"*****"}. The loop ends because a masked
	 * value can no longer match. Null or blank input is returned unchanged.
	 */
	private String maskPassword(final Object text) {
		String t = text != null ? text.toString() : null;
		if (t != null && !t.trim().isEmpty()) {
			Matcher matcher = PW_PATTERN.matcher(t);
			while (matcher.find()) {
				final StringBuilder sb = new StringBuilder(t.substring(0, matcher.start(2)));
				sb.append(StringUtils.repeat('*', 5));
				sb.append(t.substring(matcher.end(2)));
				t = sb.toString();
				matcher = PW_PATTERN.matcher(t);
			}
		}
		return t;
	}
	
	/**
	 * Reads a PEM certificate, strips the BEGIN and END lines and all newlines, and builds
	 * "Authorization: X509 " followed by Base64 of "user:body". A blank user, an unreadable file,
	 * an empty body or any exception leaves the header null, and null is returned. The header is
	 * reset first, so a failed call also turns certificate authorization off.
	 */
	public Header enableCertificateBasedAuthentication(final File certificateFile) {
		certificateAuthHeader = null;
		if (StringUtils.isNotBlank(user) && certificateFile != null && certificateFile.canRead()) {
			try {
				String original = FileUtils.readFileToString(certificateFile, Charset.defaultCharset());
				if (StringUtils.isNotBlank(original)) {
					String pemString = StringUtils.replace(original, "\r\n", "\n").replaceAll("-----BEGIN\\s+.*CERTIFICATE-----\n", "");
					pemString = StringUtils.trim(pemString.replaceAll("-----END\\s+.*CERTIFICATE-----", ""));
					pemString = StringUtils.trim(StringUtils.replace(pemString, "\n", ""));
					if (StringUtils.isNotBlank(pemString)) {
						// Build auth header
						StringBuilder auth = new StringBuilder();
						auth.append(StringUtils.trim(user));
						auth.append(":");
						auth.append(pemString);
						// Calculate BASE64-encoded String, without newline characters!
						final Base64 b64 = new Base64(0);
						final byte[] encoded = b64.encode(EncodingUtils.getBytes(auth.toString(), Consts.ASCII.name()));
						final CharArrayBuffer buffer = new CharArrayBuffer(32);
						buffer.append("Authorization");
						buffer.append(": X509 ");
						buffer.append(encoded, 0, encoded.length);
						certificateAuthHeader = new BufferedHeader(buffer);
					}
				}
			} catch (Exception e) {
				// Failed to read certificate file, throw away
			}
		}
		return certificateAuthHeader;
	}


	/**
	 * Decodes the PEM body into one X.509 certificate stored under alias "1" in an empty key store
	 * of the default type. A blank file returns null, and checked security exceptions are wrapped
	 * in IOException.
	 */
	private static KeyStore buildKeyStore(final File certificateFile) throws IOException {
		assert certificateFile != null;
		KeyStore keyStore = null;
		try {
			final String original = FileUtils.readFileToString(certificateFile, Charset.defaultCharset());
			if (StringUtils.isBlank(original)) {
				return null;
			}
			String pemString = StringUtils.trim(StringUtils.replace(original, "\r\n", "\n"));
			pemString = StringUtils.trim(pemString.replaceAll("-----BEGIN\\s+.*CERTIFICATE-----\n", ""));
			pemString = StringUtils.trim(pemString.replaceAll("-----END\\s+.*CERTIFICATE-----", ""));
			pemString = StringUtils.trim(StringUtils.replace(pemString, "\n",""));
			final byte[] decoded = Base64.decodeBase64(pemString);
			final X509Certificate certificate = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(decoded));
			keyStore = KeyStore.getInstance( KeyStore.getDefaultType() );
			assert keyStore != null;
			keyStore.load(null, null);
			keyStore.setCertificateEntry("1", certificate);
			
		} catch( final NoSuchAlgorithmException | KeyStoreException | CertificateException e) {
			throw new IOException(e);
		}
		return keyStore;
	}

	/**
	 * Must be set before a call to have the session header sent.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Lets a header built elsewhere, for example by another request's
	 * enableCertificateBasedAuthentication, be reused on this instance.
	 */
	public void setCertificateAuthHeader(BufferedHeader certificateAuthHeader) {
		this.certificateAuthHeader = certificateAuthHeader;
	}

	public BufferedHeader getCertificateAuthHeader() {
		return certificateAuthHeader;
	}

}
