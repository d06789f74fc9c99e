/*
 * API stand-in: a local server in place of the app's backend, which cannot be had here.
 * It listens on a loopback port as a SOCKS proxy (v5 and v4), accepts any destination and
 * relays the bytes to its own HTTP server, so with the JVM properties socksProxyHost/Port set,
 * every HTTP stack of the app (loopj over java.net.Socket, Volley over HttpURLConnection) ends
 * here and nothing is sent to the app's fixed hosts. Answers come from the routes in Routes,
 * computed from what the app posted (kept in memory) and from the JSON data file given at start.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiStandIn {

	public static final String OK = "10000";
	/** Host the stand-in writes into the URLs it hands out (uploads); any host reaches it. */
	static final String HOST = "http://203.0.113.10";

	static final Map<String, List<JSONObject>> store = new HashMap<>();
	static final Map<String, String> smsCodes = new HashMap<>();
	static final Map<String, byte[]> uploads = new HashMap<>();
	static final List<String> unknown = Collections.synchronizedList(new ArrayList<String>());
	static final List<String> destinations = Collections.synchronizedList(new ArrayList<String>());
	static long seq;

	private static HttpServer http;
	private static ServerSocket socks;
	private static ExecutorService pool;

	/** A request as the handlers see it: params from query and body, uploaded files, the user of its token. */
	public static class Req {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final List<String[]> files = new ArrayList<>();	// {field name, file name}
		public final List<byte[]> fileBytes = new ArrayList<>();
		public JSONObject user;

		Req(String path) {
			this.path = path;
		}

		public String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int num(String key, int def) {
			try {
				return Integer.parseInt(p(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** Answered as {"code": code, "message": message, "result": null}. */
	public static class ApiError extends Exception {
		final String code;

		public ApiError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A handler's result answered as it is, not in the envelope: bytes of a content type (an image). */
	public static class Raw {
		final String type;
		final byte[] bytes;

		public Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}

		@Override
		public String toString() {
			return type + ", " + bytes.length + " bytes";
		}
	}

	static class Route {
		final boolean needUser;
		final Handler handler;
		String message = "操作成功";	// of the success reply; a path whose app code checks another sets it

		Route(boolean needUser, Handler handler) {
			this.needUser = needUser;
			this.handler = handler;
		}
	}

	// ---------------------------------------------------------------- start, stop, accessors

	public static synchronized void start(File dataFile) throws IOException {
		start(dataFile, 0);
	}

	static synchronized void start(File dataFile, int socksPort) throws IOException {
		stop();
		try {
			load(dataFile);
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
		http.createContext("/", ApiStandIn::serve);
		http.setExecutor(pool);
		http.start();
		socks = new ServerSocket(socksPort, 50, lo);
		final ServerSocket server = socks;
		pool.execute(() -> {
			while (!server.isClosed()) {
				try {
					final Socket c = server.accept();
					pool.execute(() -> relay(c));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		savedHost = System.getProperty("socksProxyHost");
		savedPort = System.getProperty("socksProxyPort");
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(socks.getLocalPort()));
		log("SOCKS on 127.0.0.1:" + socks.getLocalPort() + ", HTTP on " + http.getAddress());
	}

	private static String savedHost, savedPort;

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	public static synchronized void stop() {
		if (http == null) {
			return;
		}
		// back to what was set before start (the test run's closed port), so nothing leaves the machine
		restore("socksProxyHost", savedHost);
		restore("socksProxyPort", savedPort);
		try {
			socks.close();
		} catch (IOException e) {
			// already closed
		}
		http.stop(0);
		pool.shutdownNow();
		http = null;
		socks = null;
	}

	public static int socksPort() {
		return socks == null ? -1 : socks.getLocalPort();
	}

	/** The code "sent by SMS" to this mobile, as the user would read it on the phone; null if none. */
	public static String smsCode(String mobile) {
		synchronized (store) {
			return smsCodes.get(mobile);
		}
	}

	/** A copy of a stored collection (what the app posted, or the data file gave). */
	public static List<JSONObject> records(String collection) {
		synchronized (store) {
			return new ArrayList<>(coll(collection));
		}
	}

	/** Paths asked for that have no route, in order. */
	public static List<String> unknownPaths() {
		return new ArrayList<>(unknown);
	}

	/** host:port of every connection the proxy took, in order. */
	public static List<String> destinations() {
		return new ArrayList<>(destinations);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: standin.ApiStandIn data.json [socksPort]");
			System.exit(2);
		}
		start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("run the app with -DsocksProxyHost=127.0.0.1 -DsocksProxyPort=" + socksPort());
		Thread.currentThread().join();
	}

	static void load(File dataFile) throws IOException, JSONException {
		synchronized (store) {
			store.clear();
			smsCodes.clear();
			uploads.clear();
			unknown.clear();
			destinations.clear();
			seq = 0;
			if (dataFile == null) {
				return;
			}
			JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = data.keys(); it.hasNext(); ) {
				String name = it.next();
				JSONArray array = data.optJSONArray(name);
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject rec = array.getJSONObject(i);
					coll(name).add(rec);
					for (Iterator<String> k = rec.keys(); k.hasNext(); ) {
						String key = k.next();
						if (key.endsWith("Id")) {
							seq = Math.max(seq, rec.optLong(key));
						}
					}
				}
			}
		}
	}

	static void log(String s) {
		System.out.println("[standin] " + s);
	}

	// ---------------------------------------------------------------- SOCKS relay

	private static void relay(Socket c) {
		try (Socket client = c; Socket up = new Socket(Proxy.NO_PROXY)) {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			String host;
			int port;
			int version = in.readUnsignedByte();
			if (version == 5) {
				in.readFully(new byte[in.readUnsignedByte()]);	// offered auth methods
				out.write(new byte[]{5, 0});	// no authentication
				in.readUnsignedByte();
				in.readUnsignedByte();	// command: CONNECT
				in.readUnsignedByte();
				int type = in.readUnsignedByte();
				byte[] addr = new byte[type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()];
				in.readFully(addr);
				host = type == 3 ? new String(addr, StandardCharsets.ISO_8859_1) : InetAddress.getByAddress(addr).getHostAddress();
				port = in.readUnsignedShort();
				out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
			} else if (version == 4) {
				in.readUnsignedByte();
				port = in.readUnsignedShort();
				byte[] addr = new byte[4];
				in.readFully(addr);
				readZ(in);	// user id
				host = addr[0] == 0 && addr[1] == 0 && addr[2] == 0 ? readZ(in) : InetAddress.getByAddress(addr).getHostAddress();
				out.write(new byte[]{0, 90, 0, 0, 0, 0, 0, 0});
			} else {
				return;
			}
			out.flush();
			destinations.add(host + ":" + port);
			up.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), http.getAddress().getPort()));
			final InputStream upIn = up.getInputStream();
			final OutputStream upOut = up.getOutputStream();
			pool.execute(() -> {
				try {
					copy(in, upOut);
					up.shutdownOutput();
				} catch (IOException e) {
					// connection ended
				}
			});
			copy(upIn, out);
		} catch (Exception e) {
			// connection ended
		}
	}

	private static String readZ(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int b = in.read(); b > 0; b = in.read()) {
			sb.append((char) b);
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
			out.write(buf, 0, n);
			out.flush();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(ex.getRequestBody(), body);
		Req r = new Req(path);
		form(ex.getRequestURI().getRawQuery(), r);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			multipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else {
			form(new String(body.toByteArray(), StandardCharsets.UTF_8), r);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		String dir = path.substring(0, Math.max(0, path.lastIndexOf('/')));
		Route route = Routes.TABLE.get(dir.substring(dir.lastIndexOf('/') + 1) + "/" + name);	// "register/getValidateCode.do" first
		route = route == null ? Routes.TABLE.get(name) : route;
		int status = 200;
		byte[] out;
		String contentType = "application/json;charset=UTF-8";
		synchronized (store) {
			if (route != null) {
				Object reply = answer(route, r);
				if (reply instanceof Raw) {
					out = ((Raw) reply).bytes;
					contentType = ((Raw) reply).type;
				} else {
					out = ((String) reply).getBytes(StandardCharsets.UTF_8);
				}
			} else if (uploads.containsKey(path)) {
				out = uploads.get(path);
				contentType = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (name.contains(".") && !name.endsWith(".do")) {
				out = new byte[0];
				status = 404;
			} else {
				unknown.add(path);
				log("NO ROUTE for " + ex.getRequestMethod() + " " + path + " " + r.params);
				out = envelope("40400", "接口不存在(stand-in): " + path, null).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** The envelope (a String) of the handler's result, or the result itself when it is Raw. */
	private static Object answer(Route route, Req r) {
		String token = r.params.containsKey("tokenId") ? r.p("tokenId") : r.p("token");
		r.user = token.isEmpty() ? null : first(coll("users"), "tokenId", token);
		Object reply;
		try {
			if (route.needUser && r.user == null) {
				throw new ApiError("10007", "用户未登录或登录已失效");
			}
			Object result = route.handler.handle(r);
			reply = result instanceof Raw ? result : envelope(OK, route.message, result);
		} catch (ApiError e) {
			reply = envelope(e.code, e.getMessage(), null);
		} catch (Exception e) {
			e.printStackTrace();
			reply = envelope("50000", "stand-in error: " + e, null);
		}
		String shown = String.valueOf(reply);
		log(r.path + " " + r.params + (r.files.isEmpty() ? "" : " files " + r.files.size()) + " -> " + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
		return reply;
	}

	static String envelope(String code, String message, Object result) {
		try {
			JSONObject o = new JSONObject();
			o.put("code", code);
			o.put("message", message);
			o.put("result", result == null ? JSONObject.NULL : result);
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void form(String s, Req r) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			try {
				r.params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Parts with a filename are files (kept in order), the others are params. */
	private static void multipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);	// one char per byte
		String sep = "--" + boundary;
		for (int at = all.indexOf(sep); at >= 0; ) {
			int next = all.indexOf(sep, at + sep.length());
			if (next < 0) {
				break;
			}
			String part = all.substring(at + sep.length() + 2, next - 2);	// drop CRLF after boundary and before next
			int split = part.indexOf("\r\n\r\n");
			String head = part.substring(0, split);
			byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
			String field = attr(head, "name");
			String file = attr(head, "filename");
			if (file == null) {
				r.params.put(field, new String(content, StandardCharsets.UTF_8));
			} else {
				r.files.add(new String[]{field, file});
				r.fileBytes.add(content);
			}
			at = next;
		}
	}

	private static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		return i < 0 ? null : head.substring(i + name.length() + 3, head.indexOf('"', i + name.length() + 3));
	}

	// ---------------------------------------------------------------- store and generic handlers

	static List<JSONObject> coll(String name) {
		List<JSONObject> list = store.get(name);
		if (list == null) {
			list = new ArrayList<>();
			store.put(name, list);
		}
		return list;
	}

	static long nextId() {
		return ++seq;
	}

	static JSONObject first(List<JSONObject> list, String field, Object value) {
		for (JSONObject o : list) {
			if (o.has(field) && String.valueOf(o.opt(field)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Filters, one string each: "p" = field p equals param p; "p=f" = field f equals param p;
	 * "p~f" = field f contains param p; "@f" = field f equals the current user's field f.
	 * A param that is absent or empty does not filter, unless strict (then nothing matches).
	 */
	static boolean matches(Req r, JSONObject rec, String[] filters, boolean strict) {
		for (String f : filters) {
			boolean contains = f.contains("~");
			String[] pf = f.split("[=~]");
			String field = pf[pf.length - 1];
			String want;
			if (f.startsWith("@")) {
				field = f.substring(1);
				want = r.user == null ? "" : String.valueOf(r.user.opt(field));
			} else {
				want = r.p(pf[0]);
			}
			if (want.isEmpty()) {
				if (strict) {
					return false;
				}
				continue;
			}
			String have = rec.has(field) ? String.valueOf(rec.opt(field)) : "";
			if (contains ? !have.contains(want) : !have.equals(want)) {
				return false;
			}
		}
		return true;
	}

	static List<JSONObject> select(Req r, String collection, String[] filters, boolean strict) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject rec : coll(collection)) {
			if (matches(r, rec, filters, strict)) {
				found.add(rec);
			}
		}
		return found;
	}

	/** A page of records: {listKey: [...], "pagenation": {total, count, page, hasNext}}; page from "page", size from pagesize/pageSize/count/rows. */
	static JSONObject page(Req r, List<JSONObject> recs, String listKey) throws JSONException {
		int page = Math.max(1, r.num("page", 1));
		int size = 10;
		for (String k : new String[]{"pagesize", "pageSize", "count", "rows"}) {
			size = r.num(k, size);
		}
		size = Math.max(1, size);
		JSONArray data = new JSONArray();
		long from = (long) (page - 1) * size;
		for (long i = from; i < recs.size() && i < from + size; i++) {
			data.put(recs.get((int) i));
		}
		JSONObject pg = new JSONObject();
		pg.put("total", recs.size());
		pg.put("count", size);
		pg.put("page", page);
		pg.put("hasNext", from + size < recs.size() ? 1 : 0);
		JSONObject res = new JSONObject();
		res.put(listKey, data);
		res.put("pagenation", pg);
		return res;
	}

	/** Paged list of a collection under "data". */
	public static Handler list(String collection, String... filters) {
		return listAs("data", collection, filters);
	}

	/** Paged list of a collection under another key (e.g. "infoList"). */
	public static Handler listAs(String listKey, String collection, String... filters) {
		return r -> page(r, select(r, collection, filters, false), listKey);
	}

	/** All matching records as a plain array. */
	public static Handler all(String collection, String... filters) {
		return r -> new JSONArray(select(r, collection, filters, false));
	}

	/** The one record matching all filters (each param required), else 10004. */
	public static Handler get(String collection, String... filters) {
		return r -> one(r, collection, filters);
	}

	static JSONObject one(Req r, String collection, String... filters) throws ApiError {
		List<JSONObject> found = select(r, collection, filters, true);
		if (found.isEmpty()) {
			throw new ApiError("10004", "记录不存在");
		}
		return found.get(0);
	}

	/** Stores the params (less the token) as a new record with a new id in idField; "@f" copies the user's field f. Result: the record. */
	public static Handler add(String collection, String idField, String... fromUser) {
		return r -> {
			JSONObject rec = fields(r, new JSONObject());
			rec.put(idField, nextId());
			for (String f : fromUser) {
				rec.put(f.substring(1), r.user.opt(f.substring(1)));
			}
			coll(collection).add(rec);
			return rec;
		};
	}

	/** Copies the params (less the token and the filter params) into the record matching the filters. Result: the record. */
	public static Handler update(String collection, String... filters) {
		return r -> fields(r, one(r, collection, filters), filters);
	}

	/** Removes the records matching the filters (each param required), else 10004. */
	public static Handler delete(String collection, String... filters) {
		return r -> {
			List<JSONObject> found = select(r, collection, filters, true);
			if (found.isEmpty()) {
				throw new ApiError("10004", "记录不存在");
			}
			coll(collection).removeAll(found);
			return null;
		};
	}

	static JSONObject fields(Req r, JSONObject rec, String... skip) throws JSONException {
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().equals("tokenId") && !e.getKey().equals("token") && !Arrays.asList(skip).contains(e.getKey())) {
				rec.put(e.getKey(), e.getValue());
			}
		}
		return rec;
	}

	/** Keeps the uploaded files and answers their URLs: one string for field "file", else an array. */
	public static Handler upload() {
		return r -> {
			JSONArray urls = new JSONArray();
			for (int i = 0; i < r.files.size(); i++) {
				String name = r.files.get(i)[1];
				String path = "/shangpin/upload/" + nextId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
				uploads.put(path, r.fileBytes.get(i));
				urls.put(HOST + path);
			}
			if (urls.length() == 0) {
				throw new ApiError("10005", "没有上传文件");
			}
			return r.files.get(0)[0].equals("file") ? urls.get(0) : urls;
		};
	}
}
