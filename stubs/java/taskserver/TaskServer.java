// Stand-in for the app's backend, which can't be had here: the JDK's HttpServer on 127.0.0.1 at the port of
// the taskmobile.server setting (the base of every SysCons URL), state in memory, seeded from the JSON files in
// the data folder (setting taskmobile.data, default stubs/data). Every answer is HTTP 200 with
// {"retStatus":{"retCode":…,"errMsg":…},"retData":…}; "100" is success. SMS codes are printed on the console
// in place of the SMS gateway.
package taskserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TaskServer {

	/** One endpoint: answers the envelope's retData, or throws Reply for another code. */
	public interface Endpoint {
		Object handle(Request request) throws Reply;
	}

	/** A request's form fields and uploaded files. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			return params.get(name);
		}
	}

	/** An answer sent as it is, outside the envelope. */
	public static class Raw {
		final int status;
		final String type;
		final byte[] body;

		public Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** An answer with a code other than "100"; retData may go with it. */
	public static class Reply extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;
		final Object data;

		public Reply(String code, String message) {
			this(code, message, null);
		}

		public Reply(String code, String message, Object data) {
			super(message);
			this.code = code;
			this.data = data;
		}
	}

	private static TaskServer running;

	final Gson gson = new Gson();
	final Path dataDir;
	private final HttpServer server;
	private final Map<String, Endpoint> routes = new LinkedHashMap<String, Endpoint>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	/** Accounts by phone number. */
	public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	public final Questionnaire questionnaire;
	public final TaskFlow taskFlow;
	public final Settings settings;
	public final Account account;
	public final Login login;

	public TaskServer(int port) throws IOException {
		dataDir = Paths.get(System.getProperty("taskmobile.data", "stubs/data"));
		for (JsonElement user : readData("users.json").getAsJsonArray()) {
			users.put(user.getAsJsonObject().get("phone").getAsString(), user.getAsJsonObject());
		}
		questionnaire = new Questionnaire(this);
		taskFlow = new TaskFlow(this, questionnaire);
		settings = new Settings(this);
		account = new Account(this, questionnaire);
		login = new Login(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::serve);
	}

	/** The port of the taskmobile.server setting, as SysCons reads it. */
	public static int configuredPort() {
		return URI.create(System.getProperty("taskmobile.server", "http://127.0.0.1:8089/")).getPort();
	}

	/**
	 * Starts the stand-in once for this class loader and answers it; later calls answer the same one.
	 * A stand-in that another class loader of this JVM started (a test sandbox) is stopped first.
	 */
	public static synchronized TaskServer startOnce() throws IOException {
		if (running == null) {
			Object other = System.getProperties().get(TaskServer.class.getName());
			if (other instanceof HttpServer) {
				((HttpServer) other).stop(0);
			}
			running = new TaskServer(configuredPort());
			running.start();
			System.getProperties().put(TaskServer.class.getName(), running.server);
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		startOnce();
		System.out.println("TaskServer listening on 127.0.0.1:" + configuredPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The account with that uId, or null. */
	public JsonObject userById(String uId) {
		for (JsonObject user : users.values()) {
			if (user.get("uId").getAsString().equals(uId)) {
				return user;
			}
		}
		return null;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Routes a path; a path ending with "/" takes every path below it. */
	public void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	JsonElement readData(String name) throws IOException {
		try (Reader reader = Files.newBufferedReader(dataDir.resolve(name), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		}
	}

	/** Sends a new six-digit code to the phone: printed here in place of the SMS gateway. */
	public synchronized String sendSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[SMS] " + phone + " code " + code);
		return code;
	}

	/** The last code sent to the phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized boolean checkSmsCode(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone));
	}

	private Endpoint find(String path) {
		Endpoint endpoint = routes.get(path);
		if (endpoint == null) {
			for (Map.Entry<String, Endpoint> e : routes.entrySet()) {
				if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
					endpoint = e.getValue();
				}
			}
		}
		return endpoint;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Object answer;
		try {
			Request request = parse(exchange);
			Endpoint endpoint = find(request.path);
			if (endpoint == null) {
				answer = envelope("404", "unknown path " + request.path, null);
			} else {
				synchronized (this) {
					answer = endpoint.handle(request);
				}
				if (!(answer instanceof Raw)) {
					answer = envelope("100", "", answer);
				}
			}
		} catch (Reply reply) {
			answer = envelope(reply.code, reply.getMessage(), reply.data);
		} catch (RuntimeException e) {
			answer = envelope("500", String.valueOf(e), null);
		}
		Raw raw = answer instanceof Raw ? (Raw) answer
				: new Raw(200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		exchange.getResponseHeaders().set("Content-Type", raw.type);
		exchange.sendResponseHeaders(raw.status, raw.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(raw.body);
		}
	}

	private JsonObject envelope(String code, String message, Object data) {
		JsonObject status = new JsonObject();
		status.addProperty("retCode", code);
		status.addProperty("errMsg", message);
		JsonObject answer = new JsonObject();
		answer.add("retStatus", status);
		answer.add("retData", data == null ? null : gson.toJsonTree(data));
		return answer;
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestURI().getPath());
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, request.params);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		return request;
	}

	private static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body: parts with a filename go to files, the others to params. */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4, part.length() - 2);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				request.files.put(name.group(1), bytes);
			} else {
				request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
