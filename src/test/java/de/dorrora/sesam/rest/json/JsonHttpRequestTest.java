/*
 * Runs the JsonHttpRequest client against a real HTTPS server on the loopback address. The server
 * is started once for all tests, with a key pair that keytool generates into the shared temporary
 * directory. Its handlers make each request checkable: echo reports what arrived, the clients path
 * always answers with a not-found REST error, and the download path streams generated bytes with
 * name and length headers. Each test builds its own request, calls a handler through the shared
 * port, and compares the JSON answer, the mapped exception or the stored file.
 */
package de.dorrora.sesam.rest.json;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.dorrora.sesam.common.json.JsonUtil;
import de.dorrora.sesam.common.logging.HttpMethods;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.model.Schedules;
import de.dorrora.sesam.rest.DefaultQueryParameter;
import de.dorrora.sesam.rest.FileDownloadState;
import de.dorrora.sesam.rest.RestSession;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.rest.exceptions.ObjectNotFoundException;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The REST client against an HTTPS server on 127.0.0.1 that answers from what it receives.
 */
class JsonHttpRequestTest {

	/**
	 * One password serves both the keystore and the key. The keytool arguments below repeat it as
	 * text and must stay equal to it.
	 */
	private static final char[] STORE_PASSWORD = "changeit".toCharArray();
	private static final ObjectMapper SERVER_JSON = new ObjectMapper();

	/**
	 * It is static so that one directory serves all tests: it holds the keystore, the upload file
	 * and the download target.
	 */
	@TempDir
	static Path dir;
	private static HttpsServer server;
	private static int port;

	@BeforeAll
	static void startServer() throws Exception {
		Path keyStoreFile = dir.resolve("server.p12");
		// keytool is taken from the running JDK's java.home. The certificate is self-signed, names
		// the loopback address and is valid for two days.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keyStoreFile.toString(),
				"-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
		// Reading the merged output before waitFor keeps keytool from blocking on a full pipe.
		keytool.getInputStream().readAllBytes();
		assertEquals(0, keytool.waitFor());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStoreFile)) {
			keyStore.load(in, STORE_PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, STORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source select the defaults; the server needs only
		// its own key here.
		ssl.init(keyManagers.getKeyManagers(), null, null);

		// Port 0 lets the system pick a free port, which is read back after start.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Contexts match by path prefix, so any /sep/api/echo/<action> path reaches echo.
		server.createContext("/sep/api/echo/", JsonHttpRequestTest::echo);
		server.createContext("/sep/api/clients/", JsonHttpRequestTest::unknownClient);
		server.createContext("/sep/api/v2/server/download", JsonHttpRequestTest::download);
		server.start();
		port = server.getAddress().getPort();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	/** Answers with the method, action, query, session, Basic user and the decoded body or multipart parts. */
	private static void echo(HttpExchange exchange) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("method", exchange.getRequestMethod());
		// The action is whatever follows /echo/ in the path, for example list for
		// /sep/api/echo/list.
		answer.put("action", StringUtils.substringAfter(exchange.getRequestURI().getPath(), "/echo/"));
		answer.put("query", exchange.getRequestURI().getQuery());
		answer.put("session", exchange.getRequestHeaders().getFirst("X-SEP-Session"));
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (StringUtils.startsWith(authorization, "Basic ")) {
			// The Basic value is base64 of user:password, and only the user part is reported.
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), UTF_8);
			answer.put("user", StringUtils.substringBefore(credentials, ":"));
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		String contentType = StringUtils.defaultString(exchange.getRequestHeaders().getFirst("Content-Type"));
		// Only this exact content type counts as a JSON body. That body is base64url, so the URL
		// decoder is needed for the - and _ characters.
		if (contentType.equals("application/json; base64")) {
			answer.put("body", new String(Base64.getUrlDecoder().decode(body), UTF_8));
		} else if (contentType.startsWith("multipart/form-data; boundary=")) {
			Map<String, String> parts = new LinkedHashMap<>();
			Pattern names = Pattern.compile("name=\"([^\"]+)\"(?:; filename=\"([^\"]+)\")?");
			String boundary = "--" + StringUtils.substringAfter(contentType, "boundary=");
			// ISO-8859-1 maps every byte to one char, so the body bytes survive the split. Pieces
			// without a name= header, such as the preamble and the closing --, are skipped.
			for (String part : StringUtils.splitByWholeSeparator(new String(body, ISO_8859_1), boundary)) {
				Matcher name = names.matcher(part);
				if (name.find()) {
					// A part's content starts after the blank line that ends its headers and loses
					// the CRLF before the next boundary. A file part is stored as
					// filename:content, for example upload.txt:file content.
					String content = StringUtils.removeEnd(StringUtils.substringAfter(part, "\r\n\r\n"), "\r\n");
					parts.put(name.group(1), (name.group(2) != null ? name.group(2) + ":" : "") + content);
				}
			}
			answer.put("parts", parts);
		}
		reply(exchange, 200, SERVER_JSON.writeValueAsBytes(answer));
	}

	/** Every client is unknown: a REST error naming the object and the requested id. */
	private static void unknownClient(HttpExchange exchange) throws IOException {
		Map<String, Object> error = new LinkedHashMap<>();
		error.put("error", "object.not.found");
		error.put("message", "not found");
		// For the query id=42 the parameter array is clients, 42, and the client must carry this
		// array into the exception.
		error.put("parameter", new String[] { "clients", StringUtils.substringAfter(exchange.getRequestURI().getQuery(), "id=") });
		error.put("type", "OBJECT_NOT_FOUND");
		reply(exchange, 500, SERVER_JSON.writeValueAsBytes(error));
	}

	/** Sends <code>size</code> generated bytes as the file <code>name</code>. */
	private static void download(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		// Appending & lets substringBetween find the last parameter too:
		// name=saveset.bin&size=5000& yields 5000 for size, whatever order the query has.
		byte[] content = content(Integer.parseInt(StringUtils.substringBetween(query + "&", "size=", "&")));
		exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + StringUtils.substringBetween(query + "&", "name=", "&") + "\"");
		// The test expects this header's value, 5000, to become the progress total.
		exchange.getResponseHeaders().add("X-Sesam-Total-Length", String.valueOf(content.length));
		exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, content.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(content);
		}
	}

	private static void reply(HttpExchange exchange, int status, byte[] json) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, json.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(json);
		}
	}

	private static byte[] content(int size) {
		byte[] content = new byte[size];
		for (int i = 0; i < size; i++) {
			// Values cycle through 0..250. This period of 251 is out of step with power-of-two
			// buffer sizes, so data written at a wrong offset no longer matches the regenerated
			// copy.
			content[i] = (byte) (i % 251);
		}
		return content;
	}

	private static JsonHttpRequest withPassword() {
		return new JsonHttpRequest(SepLogLevel.INFO, "alice", "secret", 5);
	}

	@Test
	void getAndDeleteSendCredentialsAndQuery() throws IOException {
		JsonHttpRequest request = withPassword();
		// The test expects this parameter in the GET's query as id=7.
		request.setParameters(List.of(new DefaultQueryParameter("id", "7")));

		// With no body and no files, the call is expected to be a GET.
		Map<?, ?> get = request.call("127.0.0.1", port, "echo", "list", null, null).read(Map.class);
		assertEquals("GET", get.get("method"));
		assertEquals("list", get.get("action"));
		assertEquals("id=7", get.get("query"));
		assertEquals("alice", get.get("user"));

		Map<?, ?> delete = request.call("127.0.0.1", port, HttpMethods.DELETE, "echo", "remove", null, null).read(Map.class);
		assertEquals("DELETE", delete.get("method"));
		assertEquals("remove", delete.get("action"));
	}

	@Test
	void postSendsTheObjectAsBase64UrlJson() throws IOException {
		Schedules schedule = new Schedules("nightly");
		schedule.setUsercomment("<<??>> base64url needs - and _");
		schedule.setStartDate(new Date(1709251200000L));

		// A body object makes the call a POST. The echoed body is the JSON the server decoded from
		// base64url, which is read back into Schedules to compare its fields.
		Map<?, ?> answer = withPassword().call("127.0.0.1", port, "echo", "create", schedule, null).read(Map.class);

		assertEquals("POST", answer.get("method"));
		Schedules received = JsonUtil.read((String) answer.get("body"), Schedules.class);
		assertEquals("nightly", received.getName());
		assertEquals(schedule.getUsercomment(), received.getUsercomment());
		assertEquals(schedule.getStartDate(), received.getStartDate());
	}

	@Test
	void multipartUploadSendsFilesAndData() throws IOException {
		File file = dir.resolve("upload.txt").toFile();
		Files.writeString(file.toPath(), "file content");

		// Data plus a file list make a multipart request: the file goes in part file, and the data
		// map goes as JSON in part data.
		Map<?, ?> answer = withPassword().call("127.0.0.1", port, "echo", "upload", Map.of("task", "t1"), List.of(file)).read(Map.class);

		assertEquals(Map.of("file", "upload.txt:file content", "data", "{\"task\":\"t1\"}"), answer.get("parts"));
	}

	@Test
	void sessionRequestSendsSessionHeader() throws IOException {
		// The test expects both the X-SEP-Session header and a Basic header naming the session's
		// user.
		RestSession session = new RestSession(JsonHttpRequest.buildHttpClient(false, 5), "bob", "sid-42");

		Map<?, ?> answer = new JsonHttpRequest(SepLogLevel.INFO, session).call("127.0.0.1", port, "echo", "info", null, null).read(Map.class);

		assertEquals("sid-42", answer.get("session"));
		assertEquals("bob", answer.get("user"));
	}

	@Test
	void errorRepliesBecomeMatchingServiceExceptions() throws IOException {
		JsonHttpRequest request = withPassword();
		request.setParameters(List.of(new DefaultQueryParameter("id", "42")));

		JsonResult restError = request.call("127.0.0.1", port, "clients", "get", null, null);
		// The clients handler's error JSON becomes an ObjectNotFoundException that carries the
		// server's parameter array.
		ServiceException notFound = restError.restError.toServiceException();
		assertInstanceOf(ObjectNotFoundException.class, notFound);
		assertArrayEquals(new Object[] { "clients", "42" }, notFound.getParameter());
		assertTrue(restError.restError.getUrl().endsWith("/sep/api/clients/get?id=42"));

		// No handler is registered for this service path, so the server's own 404 reply comes back
		// and must map to NO_SUCH_SERVICE.
		JsonResult missing = request.call("127.0.0.1", port, "/no/such", "service", null, null);
		ServiceException connection = missing.restError.toServiceException();
		assertInstanceOf(ConnectionException.class, connection);
		assertEquals(ConnectionException.ConnectionMessage.NO_SUCH_SERVICE.key(), connection.getKey());
	}

	@Test
	void downloadV2StoresTheFileAndReportsProgress() throws IOException {
		Path target = dir.resolve("downloads");
		FileDownloadState state = new FileDownloadState();

		// The map becomes the download query. The file is written under target with the name from
		// Content-Disposition, and state follows the progress.
		JsonResult result = withPassword().downloadV2("127.0.0.1", port, Map.of("name", "saveset.bin", "size", "5000"), target, null, false, state);

		assertNull(result.restError);
		assertArrayEquals(content(5000), Files.readAllBytes(target.resolve("saveset.bin")));
		assertEquals("saveset.bin", state.getRemoteName());
		assertEquals(5000, state.getTotal());
		assertEquals(5000, state.getCur());
		assertTrue(state.isDone());

		// A second download with the same name is refused with a message naming the absolute path,
		// and the 5000-byte file stays as it was.
		JsonResult again = withPassword().downloadV2("127.0.0.1", port, Map.of("name", "saveset.bin", "size", "10"), target, null, false, null);
		assertEquals("The file " + target.resolve("saveset.bin").toFile().getAbsolutePath() + " already exists.", again.restError.getMessage());
		assertEquals(5000, Files.size(target.resolve("saveset.bin")));
	}
}
