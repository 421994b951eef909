package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for MyNews360's servers: the 360 portal API (Api360), the MTS portal API (ApiMts), the
 * publisher's MyNews API (ApiMyNews, under mynews/<publisher code>/), the media server's images and PDFs
 * (under media/), and the outside services that res/raw/config points here (OpenWeatherMap, Syncronex,
 * Piano). It runs on the JDK's own HTTP server on localhost, on the port of the config's url, and answers
 * from the data in stubs/server/data by each request's path and parameters. Dates in the data are written
 * relative to the day the server starts: "{day-2}" is the date two days ago (yyyy-MM-dd).
 * What the app sends (sign-ups, devices, followed teams, scores) is kept for the server's lifetime.
 * Each area of the API is a class of its own that adds its routes here. STANDIN_LOG=1 in the environment
 * prints each request and its status on stderr.
 */
public class StandIn {
	public interface Route {
		Reply answer(Request request) throws Exception;
	}

	/** a request: its path without the leading and trailing slashes, and its query and form parameters */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final byte[] body;
		public String publisherCode = "";
		public String rest = "";

		Request(String method, String path, String query, byte[] body) {
			this.method = method;
			this.path = path;
			this.body = body;
			decode(query);
			String text = new String(body, StandardCharsets.UTF_8);
			if (!text.startsWith("{") && !text.startsWith("["))
				decode(text);
		}

		private void decode(String query) {
			if (query == null || query.isEmpty())
				return;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				if (!name.isEmpty())
					params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public long longParam(String name, long otherwise) {
			try {
				return Long.parseLong(param(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		/** the portal the request is for (pid) */
		public long portal() {
			return longParam("pid", 0);
		}

		/** the JSON of a POST body */
		public Object json() {
			return Json.parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	public static final class Reply {
		public final int status;
		public final String type;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<>();

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object value) {
			return new Reply(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(String type, String text) {
			return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}

		/** a refusal that the app reads from the X-Quavazo-Error header */
		public static Reply refuse(String message) {
			Reply reply = new Reply(400, "text/plain", message.getBytes(StandardCharsets.UTF_8));
			reply.headers.put("X-Quavazo-Error", message);
			return reply;
		}
	}

	public static final File DATA = new File("stubs/server/data");
	private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)?\\}");

	public final LocalDate today = LocalDate.now();
	private final HttpServer _http;
	private final Map<String, Route> _routes = new LinkedHashMap<>();

	public final Portal360 portal360;
	public final MyNews myNews;
	public final Mts mts;
	public final Users users;
	public final Media media;
	public final Weather weather;
	public final Syncronex syncronex;
	public final Piano piano;

	/** starts the stand-in on the port of the url in res/raw/config */
	public static StandIn start() throws IOException {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream("src/main/res/raw/config")) {
			config.load(in);
		}
		return new StandIn(URI.create(config.getProperty("url")).getPort());
	}

	public StandIn(int port) throws IOException {
		_http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		_http.createContext("/", this::handle);
		_http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		route("", request -> Reply.text("text/html", "<html><body>MyNews360 stand-in</body></html>"));
		route("mynews", request -> Reply.text("text/html", "<html><body>MyNews stand-in</body></html>"));
		users = new Users(this);
		portal360 = new Portal360(this);
		myNews = new MyNews(this);
		mts = new Mts(this);
		media = new Media(this);
		weather = new Weather(this);
		syncronex = new Syncronex(this);
		piano = new Piano(this);
		new Pages(this);
		_http.start();
	}

	public void stop() {
		_http.stop(0);
		((java.util.concurrent.ExecutorService) _http.getExecutor()).shutdownNow();
	}

	public void route(String path, Route route) {
		_routes.put(path, route);
	}

	/** the data file, its {day±N} dates made from today */
	public Object load(String name) {
		try {
			String text = new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
			Matcher m = DAY.matcher(text);
			StringBuffer out = new StringBuffer();
			while (m.find())
				m.appendReplacement(out, today.plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))).toString());
			m.appendTail(out);
			return Json.parse(out.toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] file(String name) {
		try {
			return Files.readAllBytes(new File(DATA, name).toPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
			if (path.startsWith("mynews/")) {
				// the publisher's API: mynews/<publisher code>/<path>
				String[] parts = path.split("/", 3);
				request.publisherCode = parts[1];
				path = "mynews/" + (parts.length > 2 ? parts[2] : "");
			}
			Route route = _routes.get(path);
			for (String prefix = path; route == null && prefix.contains("/"); ) {
				prefix = prefix.substring(0, prefix.lastIndexOf('/'));
				route = _routes.get(prefix + "/*");
				request.rest = path.substring(prefix.length() + 1);
			}
			reply = route == null ? Reply.notFound() : route.answer(request);
			if (reply == null)
				reply = Reply.notFound();
			if (System.getenv("STANDIN_LOG") != null)
				System.err.println("stand-in: " + reply.status + " " + exchange.getRequestURI());
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> header : reply.headers.entrySet())
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	/** the stories, the newest first */
	public static List<Object> newestFirst(List<Object> stories) {
		List<Object> sorted = new ArrayList<>(stories);
		sorted.sort(Comparator.comparing((Object story) -> String.valueOf(Json.object(story).get("PostDate"))).reversed());
		return sorted;
	}

	/** count items from the index from (0-based) */
	public static List<Object> page(List<Object> items, int from, int count) {
		int start = Math.max(0, Math.min(from, items.size()));
		return new ArrayList<>(items.subList(start, Math.max(start, Math.min(items.size(), start + Math.max(0, count)))));
	}

	public static Object find(List<Object> items, String field, Object value) {
		for (Object item : items) {
			if (String.valueOf(Json.object(item).get(field)).equalsIgnoreCase(String.valueOf(value)))
				return item;
		}
		return null;
	}

	public static long number(Object item, String field) {
		Object value = Json.object(item).get(field);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}
}
