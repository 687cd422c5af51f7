package com.dornemex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the EMP, mCloud and workflow servers, which cannot be had here: a small HTTP server
 * on 127.0.0.1 that keeps its state in memory, seeded from stubs/server/data.json, and answers each
 * action from that state in the app's wire protocol ({"success","error","errorCode","data"}).
 */
public class StandInServer {
	public static final int PORT = 18080;
	public static final String DATA_FILE = "stubs/server/data.json";

	private final HttpServer http;
	private final JSONObject data;
	/** session id -> user */
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

	public StandInServer(int port, String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT, DATA_FILE);
		server.start();
		System.out.println("stand-in server on 127.0.0.1:" + server.http.getAddress().getPort());
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The server's state, for tests that look at what an action changed. */
	public JSONObject data() {
		return data;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = parseForm(body);
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			form.putAll(query);
			JSONObject user = sessions.get(cookie(ex, "SESSIONID"));
			Object reply;
			synchronized (this) {
				reply = route(ex, path, form, user);
			}
			if (reply instanceof JSONObject) {
				send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object route(HttpExchange ex, String path, Map<String, String> form, JSONObject user) throws Exception {
		switch (path) {
		case "/emp/login.action":
			return login(ex, form);
		case "/emp/logout.action":
			sessions.remove(cookie(ex, "SESSIONID"));
			return ok(JSONObject.NULL);
		case "/mcloud/customerLogo.action":
			return customerLogo(form);
		default:
			send(ex, 404, "text/plain", ("no action " + path).getBytes(StandardCharsets.UTF_8));
			return null;
		}
	}

	private JSONObject login(HttpExchange ex, Map<String, String> form) throws Exception {
		JSONObject customer = find(data.getJSONArray("customers"), "number", form.get("cust3gNo"));
		if (customer == null) {
			return fail("客户不存在", 1);
		}
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("customer").equals(customer.getString("number"))
					&& u.getString("userName").equals(form.get("userName"))) {
				if (!u.getString("password").equals(form.get("password"))) {
					return fail("用户名或密码错误", 2);
				}
				String session = UUID.randomUUID().toString();
				sessions.put(session, u);
				ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + session + "; Path=/");
				return ok(new JSONObject().put("customerName", customer.getString("name"))
						.put("security", customer.getInt("security"))
						.put("ssoToken", "sso-" + session).put("accessToken", "access-" + session));
			}
		}
		return fail("用户名或密码错误", 2);
	}

	/** The logo only when the client's copy is older than the customer's. */
	private JSONObject customerLogo(Map<String, String> form) throws Exception {
		JSONObject customer = find(data.getJSONArray("customers"), "number", form.get("cust3gNo"));
		if (customer == null) {
			return fail("客户不存在", 1);
		}
		String updateTime = customer.getString("logoUpdateTime");
		boolean current = updateTime.equals(form.get("lastUpdateTime"));
		return ok(new JSONObject().put("logo", current ? "" : customer.getString("logo")).put("updateTime", updateTime));
	}

	static JSONObject find(JSONArray array, String key, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("success", true).put("error", "").put("errorCode", 0).put("data", data);
	}

	static JSONObject fail(String error, int code) throws Exception {
		return new JSONObject().put("success", false).put("error", error).put("errorCode", code);
	}

	private static String cookie(HttpExchange ex, String name) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private static Map<String, String> parseForm(String s) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String part : s.split("&")) {
				String[] kv = part.split("=", 2);
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// No kept-alive connections: a test's next server on this port must get fresh ones.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
