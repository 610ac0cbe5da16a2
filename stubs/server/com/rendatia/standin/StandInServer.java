// Stand-in for the consultation service's server, which can't be had: a small HTTP server that keeps its
// state in memory, loaded from a seed file (stubs/server/seed.json), and answers the app's actions from it.
// Start alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
//   -Dexec.mainClass=com.rendatia.standin.StandInServer -Dexec.args="8080 stubs/server/seed.json"
package com.rendatia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer implements HttpHandler {

	/** One action of the app: answers the request with the payload that goes into mainData. */
	public interface Action {
		Object run(JsonObject request) throws Exception;
	}

	/** The action is refused: the reply carries a flag other than 0 and this errorInfo. */
	public static class Refused extends RuntimeException {
		public Refused(String errorInfo) {
			super(errorInfo);
		}
	}

	public static final Gson GSON = new Gson();

	public final JsonObject state;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private HttpServer http;
	private String baseUrl;

	public StandInServer(JsonObject seed) {
		this.state = seed;
		Common.register(this);
		Consult.register(this);
		Forum.register(this);
		Templates.register(this);
		Notebook.register(this);
		Thinking.register(this);
	}

	public static StandInServer start(int port, File seed) throws IOException {
		JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		StandInServer server = new StandInServer(state);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server);
		server.http.start();
		server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
		return server;
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("stand-in server at " + server.baseUrl);
	}

	public void stop() {
		http.stop(0);
	}

	/** The address the app is pointed at (NetLayerConfigParams.BASE_URL). */
	public String getBaseUrl() {
		return baseUrl;
	}

	public void on(String actionType, String actionCode, Action action) {
		actions.put(actionType + "/" + actionCode, action);
	}

	/** Keeps a file and answers the address it is served at. */
	public String storeFile(byte[] data, String extension) {
		String name = "f" + files.size() + "." + extension;
		files.put(name, data);
		return baseUrl + "files/" + name;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (exchange.getRequestMethod().equals("GET")) {
				byte[] file = path.startsWith("/files/") ? files.get(path.substring(7)) : Common.get(this, path);
				send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
				return;
			}
			JsonObject request = parseRequest(exchange);
			String key = str(request, "actionType") + "/" + str(request, "actionCode");
			Action action = actions.get(key);
			if (action == null) {
				sendJson(exchange, 500, error(404, "unknown action " + key));
				return;
			}
			JsonObject reply = new JsonObject();
			Object mainData;
			try {
				mainData = action.run(request);
				reply.addProperty("flag", 0);
				reply.addProperty("errorInfo", "");
			} catch (Refused e) {
				mainData = "";
				reply.addProperty("flag", 1);
				reply.addProperty("errorInfo", e.getMessage());
			}
			reply.addProperty("mainData", mainData instanceof String ? (String) mainData : GSON.toJson(mainData));
			reply.addProperty("attachData1", "");
			reply.addProperty("attachData2", "");
			reply.addProperty("attachData3", "");
			sendJson(exchange, 200, reply);
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(exchange, 500, error(500, String.valueOf(e)));
		}
	}

	private static JsonObject parseRequest(HttpExchange exchange) throws IOException {
		String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("json")) {
			return JsonParser.parseString(body).getAsJsonObject();
		}
		JsonObject form = new JsonObject();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static JsonObject error(int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("errorCode", code);
		error.addProperty("errorMessage", message);
		return error;
	}

	/** A list kept in the state (made empty when the seed has none). */
	public JsonArray list(String name) {
		if (!state.has(name)) {
			state.add(name, new JsonArray());
		}
		return state.getAsJsonArray(name);
	}

	/** The first object of the list whose field has this value, or null. */
	public static JsonObject find(JsonArray list, String field, String value) {
		for (JsonElement element : list) {
			if (str(element.getAsJsonObject(), field).equals(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The part of the list a request's startIndex and length ask for. */
	public static JsonArray page(JsonArray list, JsonObject request) {
		int start = Integer.parseInt(str(request, "startIndex"));
		int length = Integer.parseInt(str(request, "length"));
		JsonArray page = new JsonArray();
		for (int i = start; i < list.size() && i < start + length; i++) {
			page.add(list.get(i));
		}
		return page;
	}

	/** A new id for the list: one past the largest number among its ids. */
	public static int nextId(JsonArray list) {
		int max = 0;
		for (JsonElement element : list) {
			max = Math.max(max, Integer.parseInt(str(element.getAsJsonObject(), "id").replaceAll("\\D", "0")));
		}
		return max + 1;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** The time of a "yyyy-MM-dd HH:mm:ss" date, in milliseconds. */
	public static long time(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** A request field as text ("" when absent). */
	public static String str(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
