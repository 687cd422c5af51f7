package com.dornemex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
	/** The HTML5 app's pages, which the resource package is built from. */
	public static final String RESOURCE_DIR = "stubs/server/app-resource";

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
			String accessToken = ex.getRequestHeaders().getFirst("accessToken");
			if (user == null && accessToken != null && accessToken.startsWith("access-")) {
				user = sessions.get(accessToken.substring("access-".length()));
			}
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
		case "/mcloud/checkVersion.action":
			return ok(data.getJSONArray("versions").getJSONObject(0));
		case "/mcloud/download/wf.apk":
			send(ex, 200, "application/vnd.android.package-archive", resourcePackage());
			return null;
		case "/mcloud/agreement/wfclient.html":
			send(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"></head><body><h3>"
					+ data.getJSONArray("versions").getJSONObject(0).getString("agreement") + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
			return null;
		case "/emp/home.html":
			send(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(Paths.get(RESOURCE_DIR, "index.html")));
			return null;
		}
		if (user == null) {
			return fail("会话已失效，请重新登录", 99);
		}
		String me = user.getString("userName");
		switch (path) {
		case "/emp/loadResource.action":
			return loadResource(ex, form.get("localSize"));
		case "/emp/wf/todoList.action":
			return todoList(me);
		case "/emp/wf/todoApprove.action":
			return todoApprove(me, form);
		case "/emp/wf/dealedList.action":
			return slice(mine(data.getJSONArray("done"), me), form);
		case "/emp/wf/feedbackList.action":
			return slice(mine(data.getJSONArray("feedbacks"), me), form);
		case "/emp/wf/todoActivityInfo.action":
			return activityInfo(me, form.get("assignId"));
		case "/emp/wf/todoDetail.action":
		case "/emp/wf/procInstBillDetail.action":
			return page(ex, form);
		case "/emp/wf/approveHistory.action":
			return ok(history(form.get("assignId"), form.get("procInstId")));
		case "/emp/wf/attachmentList.action":
			return ok(attachments(form.get("assignId"), form.get("procInstId")));
		case "/emp/wf/billAttachment.action":
			return attachment(ex, form.get("key"));
		case "/emp/ec2/personSearch2.action":
			return personSearch(form.get("word"));
		case "/emp/wf/todoDeliver.action":
			return deliver(user, form);
		case "/emp/wf/submitOpnion.action":
			return askFeedback(user, form);
		case "/emp/wf/addLastActivity.action":
			return addApprover(user, form);
		case "/emp/wf/addSign.action":
			return addSign(user, form);
		case "/emp/wf/feedback.action":
			return answerFeedback(user, form);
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

	/**
	 * The resource package check: header DLD_RESP "0;size" when the client's package has the
	 * package's size, else "1;size" and the package.
	 */
	private Object loadResource(HttpExchange ex, String localSize) throws IOException {
		byte[] zip = resourcePackage();
		boolean current = String.valueOf(zip.length).equals(localSize);
		ex.getResponseHeaders().set("DLD_RESP", (current ? "0;" : "1;") + zip.length);
		send(ex, 200, "application/zip", current ? new byte[0] : zip);
		return null;
	}

	/** A zip of the resource folder's files. */
	public static byte[] resourcePackage() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(RESOURCE_DIR))) {
			for (Path file : files) {
				ZipEntry entry = new ZipEntry(file.getFileName().toString());
				entry.setTime(0);
				zip.putNextEntry(entry);
				zip.write(Files.readAllBytes(file));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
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

	/** The user's to-do items grouped by category, in the order the categories first appear. */
	private JSONObject todoList(String me) throws Exception {
		Map<String, JSONArray> cats = new LinkedHashMap<String, JSONArray>();
		JSONArray todos = mine(data.getJSONArray("todos"), me);
		for (int i = 0; i < todos.length(); i++) {
			JSONObject todo = todos.getJSONObject(i);
			cats.computeIfAbsent(todo.getString("category"), c -> new JSONArray()).put(todo);
		}
		JSONArray reply = new JSONArray();
		for (Map.Entry<String, JSONArray> cat : cats.entrySet()) {
			reply.put(new JSONObject().put("catname", cat.getKey()).put("todolist", cat.getValue()));
		}
		return ok(reply);
	}

	/**
	 * Agree (action 1, or a rapid approval) and disagree (2) move the item to the done list, return
	 * (4) drops it from the to-do list; suspend (3) keeps it.
	 */
	private JSONObject todoApprove(String me, Map<String, String> form) throws Exception {
		JSONArray todos = data.getJSONArray("todos");
		int index = indexOf(todos, "assignId", form.get("assignId"));
		if (index < 0 || !todos.getJSONObject(index).getString("owner").equals(me)) {
			return fail("该流程已被处理", 3);
		}
		int action = Integer.parseInt(form.get("action"));
		boolean agree = action == 1 || Boolean.parseBoolean(form.get("isRapid"));
		String decision = form.get("decisionValue");
		String[] results = { "", "同意", "不同意", "有疑议", "退回" };
		record(todos.getJSONObject(index), me, decision != null && !decision.isEmpty() ? decision
				: agree ? "同意" : results[action], form.get("opinion"));
		if (agree || action == 2 || action == 4) {
			JSONObject todo = (JSONObject) todos.remove(index);
			JSONObject done = new JSONObject().put("assignId", todo.getString("assignId"))
					.put("title", todo.getString("title")).put("initiator", todo.getString("initiator"))
					.put("dealTime", "12-15 10:00").put("state", agree ? "2" : "3")
					.put("billName", todo.getString("billName")).put("owner", me);
			JSONArray doneList = new JSONArray().put(done);
			for (int i = 0; i < data.getJSONArray("done").length(); i++) {
				doneList.put(data.getJSONArray("done").get(i));
			}
			data.put("done", doneList);
		}
		return ok(JSONObject.NULL);
	}

	private JSONObject activityInfo(String me, String assignId) throws Exception {
		JSONObject todo = myTodo(me, assignId);
		if (todo == null) {
			return fail("该流程已被处理", 3);
		}
		return ok(new JSONObject().put("type", todo.getInt("type"))
				.put("decision", todo.optJSONArray("decision") != null ? todo.getJSONArray("decision")
						: new JSONArray("[[\"1|同意\"],[\"2|不同意\"]]"))
				.put("otherOps", todo.optJSONArray("otherOps") != null ? todo.getJSONArray("otherOps") : new JSONArray()));
	}

	/** The bill's page, for a to-do or done item by its assign id or for a process by its instance id. */
	private Object page(HttpExchange ex, Map<String, String> form) throws Exception {
		JSONObject item = form.containsKey("assignId") ? find(data.getJSONArray("todos"), "assignId", form.get("assignId"))
				: find(data.getJSONArray("todos"), "procInstId", form.get("procInstId"));
		if (item == null) {
			item = find(data.getJSONArray("done"), "assignId", form.get("assignId"));
		}
		if (item == null) {
			item = find(data.getJSONArray("feedbacks"), "procInstId", form.get("procInstId"));
		}
		if (item == null) {
			return fail("单据不存在", 4);
		}
		String html = "<html><head><meta charset=\"UTF-8\"></head><body><h3>" + item.getString("title")
				+ "</h3><p>" + item.optString("billName", item.optString("procDefName")) + "</p></body></html>";
		send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		return null;
	}

	private JSONArray history(String assignId, String procInstId) throws Exception {
		JSONArray all = data.getJSONArray("history");
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject record = all.getJSONObject(i);
			// An empty assign id (a feedback item's) matches by the process alone.
			if (!"".equals(assignId) && record.getString("assignId").equals(assignId) || record.getString("procInstId").equals(procInstId)) {
				result.put(record);
			}
		}
		return result;
	}

	private JSONArray attachments(String assignId, String procInstId) throws Exception {
		JSONArray all = data.getJSONArray("attachments");
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject file = all.getJSONObject(i);
			if (file.getString("assignId").equals(assignId) || file.getString("procInstId").equals(procInstId)) {
				result.put(new JSONObject(file, new String[] { "key", "fileName", "fileExt", "fileLength", "type" }));
			}
		}
		return result;
	}

	private Object attachment(HttpExchange ex, String key) throws Exception {
		JSONObject file = find(data.getJSONArray("attachments"), "key", key);
		if (file == null) {
			return fail("附件不存在", 5);
		}
		send(ex, 200, file.getString("mimeType"), file.getString("content").getBytes(StandardCharsets.UTF_8));
		return null;
	}

	/** People whose name holds the word: [personId, name, [[position, org], ...]]. */
	private JSONObject personSearch(String word) throws Exception {
		JSONArray people = data.getJSONArray("people");
		JSONArray result = new JSONArray();
		for (int i = 0; i < people.length(); i++) {
			JSONObject person = people.getJSONObject(i);
			if (word != null && !word.isEmpty() && person.getString("name").contains(word)) {
				result.put(new JSONArray().put(person.getString("personId")).put(person.getString("name"))
						.put(person.getJSONArray("positions")));
			}
		}
		return ok(result);
	}

	/** Delivering hands the item to the person's user; it leaves this user's to-do list. */
	private JSONObject deliver(JSONObject user, Map<String, String> form) throws Exception {
		JSONObject todo = myTodo(user.getString("userName"), form.get("assignId"));
		JSONObject person = find(data.getJSONArray("people"), "personId", form.get("personId"));
		if (todo == null || person == null) {
			return fail(todo == null ? "该流程已被处理" : "转交人不存在", 6);
		}
		record(todo, user.getString("userName"), "转交给" + person.getString("name"), form.get("opinion"));
		todo.put("owner", person.getString("userName"));
		return ok(JSONObject.NULL);
	}

	/**
	 * Asking people for feedback (person ids joined by ";") puts a request in each person's feedback
	 * list; the item stays.
	 */
	private JSONObject askFeedback(JSONObject user, Map<String, String> form) throws Exception {
		JSONObject todo = myTodo(user.getString("userName"), form.get("assignId"));
		List<JSONObject> persons = new ArrayList<JSONObject>();
		for (String personId : String.valueOf(form.get("personId")).split(";")) {
			JSONObject person = find(data.getJSONArray("people"), "personId", personId);
			if (todo == null || person == null) {
				return fail(todo == null ? "该流程已被处理" : "人员不存在", 6);
			}
			persons.add(person);
		}
		JSONArray feedbacks = data.getJSONArray("feedbacks");
		for (JSONObject person : persons) {
			int id = 500 + feedbacks.length() + data.getJSONArray("history").length();
			feedbacks.put(new JSONObject().put("procInstId", todo.getString("procInstId"))
					.put("procDefName", todo.getString("billName")).put("title", todo.getString("title"))
					.put("initiateTime", todo.getString("receiveTime")).put("SInquireUser", user.getString("name"))
					.put("SInquireTime", "12-15 10:00").put("SQuestion", form.get("opinion"))
					.put("IPendingFeedbackID", id).put("IConsultID", "C" + id).put("owner", person.getString("userName")));
		}
		record(todo, user.getString("userName"), "意见收集", form.get("opinion"));
		return ok(JSONObject.NULL);
	}

	/** Adding an approver adds a step after this one; the item stays. */
	private JSONObject addApprover(JSONObject user, Map<String, String> form) throws Exception {
		JSONObject todo = myTodo(user.getString("userName"), form.get("sTaskNo"));
		if (todo == null) {
			return fail("该流程已被处理", 3);
		}
		record(todo, user.getString("userName"), form.get("sNewActivyName"), form.get("sActivyDestUserName"));
		return ok(JSONObject.NULL);
	}

	/** An add-sign hands the item to the first added step's first performer. */
	private JSONObject addSign(JSONObject user, Map<String, String> form) throws Exception {
		JSONObject sign = new JSONObject(form.get("signJson"));
		JSONObject todo = myTodo(user.getString("userName"), sign.getString("assignId"));
		JSONArray acts = sign.getJSONArray("actDefs");
		if (todo == null || acts.length() == 0) {
			return fail(todo == null ? "该流程已被处理" : "没有加签节点", 7);
		}
		JSONObject act = acts.getJSONObject(0);
		JSONObject person = find(data.getJSONArray("people"), "personId",
				act.getJSONArray("performers").getJSONObject(0).getString("personId"));
		record(todo, user.getString("userName"), "加签：" + act.getString("actName"), sign.optString("opinion"));
		todo.put("owner", person.getString("userName"));
		return ok(JSONObject.NULL);
	}

	/** Answering a feedback request removes it from the feedback list. */
	private JSONObject answerFeedback(JSONObject user, Map<String, String> form) throws Exception {
		JSONArray feedbacks = data.getJSONArray("feedbacks");
		int index = indexOf(feedbacks, "IPendingFeedbackID", form.get("iPendingFeedbackID"));
		if (index < 0 || !feedbacks.getJSONObject(index).getString("owner").equals(user.getString("userName"))) {
			return fail("该反馈已处理", 8);
		}
		JSONObject request = (JSONObject) feedbacks.remove(index);
		data.getJSONArray("history").put(new JSONObject().put("assignId", "").put("procInstId", request.getString("procInstId"))
				.put("actdefname", "反馈").put("approver", user.getString("name")).put("appTime", "12-15 10:00")
				.put("opinion", form.get("opinion")).put("result", "反馈").put("handlerOpinion", "").put("feedBackInfo", JSONObject.NULL));
		return ok(JSONObject.NULL);
	}

	private JSONObject myTodo(String me, String assignId) throws Exception {
		JSONObject todo = find(data.getJSONArray("todos"), "assignId", assignId);
		return todo != null && todo.getString("owner").equals(me) ? todo : null;
	}

	/** Each action on an item adds a record to its approval history. */
	private void record(JSONObject todo, String me, String result, String opinion) throws Exception {
		JSONObject user = find(data.getJSONArray("users"), "userName", me);
		data.getJSONArray("history").put(new JSONObject().put("assignId", todo.getString("assignId"))
				.put("procInstId", todo.getString("procInstId")).put("actdefname", "部门审批")
				.put("approver", user.getString("name")).put("appTime", "12-15 10:00").put("opinion", opinion == null ? "" : opinion)
				.put("result", result).put("handlerOpinion", "").put("feedBackInfo", JSONObject.NULL));
	}

	/** The page of count items from begin that the form asks for. */
	private static JSONObject slice(JSONArray all, Map<String, String> form) throws Exception {
		int begin = Integer.parseInt(form.get("begin")), count = Integer.parseInt(form.get("count"));
		JSONArray page = new JSONArray();
		for (int i = begin; i < Math.min(all.length(), begin + count); i++) {
			page.put(all.get(i));
		}
		return ok(page);
	}

	private static JSONArray mine(JSONArray array, String me) throws Exception {
		JSONArray result = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString("owner").equals(me)) {
				result.put(array.get(i));
			}
		}
		return result;
	}

	static int indexOf(JSONArray array, String key, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(key).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	static JSONObject find(JSONArray array, String key, String value) throws Exception {
		int index = indexOf(array, key, value);
		return index < 0 ? null : array.getJSONObject(index);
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
