/*
 * Stand-in for the app's own back-end server (the exam-practice service behind GlobalProperty's
 * addresses), which cannot be had. It answers the endpoints that GlobalProperty names with real logic
 * over the seed data (stub-seed.json on the classpath) and what the app sent while it runs: users,
 * cities, orders and purchases, answers, marks, exercise records and feedback are kept in memory.
 * Listens on 127.0.0.1 only; POST form fields (UTF-8) in, JSON (UTF-8) out. Each started instance
 * builds fresh state from the seed data.
 */
package com.sydalor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {
	/** The newest app version this server offers; the app sends its versionName ("1.0"). */
	private static String latestVersion = System.getProperty("sydalor.latestVersion", "1.0");
	private static final byte[] APK = "stand-in update package, not an APK\n".repeat(60).getBytes(StandardCharsets.UTF_8);

	private final HttpServer server;
	private final int port;
	private final JSONObject seed;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> subjects = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> chapters = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> questions = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> realPapers = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> payPapers = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Learner> learners = new HashMap<String, Learner>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private int nextCustomerId;
	private int nextOrder = 1;

	/** What one customer did: purchases, answers, wrong and marked questions, exercise records. */
	private static class Learner {
		Set<String> bought = new LinkedHashSet<String>();
		Map<String, String> lastAnswer = new HashMap<String, String>();
		List<String[]> answered = new ArrayList<String[]>(); // {questionId, questionsType, right}
		Set<String> errors = new LinkedHashSet<String>();
		Set<String> marks = new LinkedHashSet<String>();
		List<JSONObject> records = new ArrayList<JSONObject>();
	}

	private StubServer(int port) throws Exception {
		InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json");
		seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		index("categories", categories);
		index("users", users);
		index("subjects", subjects);
		index("products", products);
		index("chapters", chapters);
		index("questions", questions);
		index("realPapers", realPapers);
		index("payPapers", payPapers);
		for (String id : users.keySet()) {
			nextCustomerId = Math.max(nextCustomerId, Integer.parseInt(id));
		}
		nextCustomerId++;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.port = server.getAddress().getPort();
		server.createContext("/", this::exchange);
		server.start();
	}

	/** Starts a server on 127.0.0.1:port with fresh state from the seed data. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("StubServer could not start on port " + port, e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return port;
	}

	/** The version checkVersion offers, e.g. "1.1" (update) or "2.0" (major update). */
	public static void setLatestVersion(String version) {
		latestVersion = version;
	}

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("StubServer listening on http://127.0.0.1:" + server.port + "/");
	}

	private void index(String name, Map<String, JSONObject> map) throws Exception {
		JSONArray list = seed.getJSONArray(name);
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = new JSONObject(list.getJSONObject(i).toString());
			map.put(o.has("customerId") ? o.getString("customerId") : o.getString("id"), o);
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(1);
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		if (name.equals("download/app.apk")) {
			body = APK;
			type = "application/vnd.android.package-archive";
		} else {
			Map<String, String> f = form(ex);
			JSONObject reply;
			try {
				synchronized (this) {
					reply = handle(name, f);
				}
			} catch (Exception e) {
				reply = fail(203, "参数错误");
			}
			if (reply == null) {
				status = 404;
				reply = fail(404, "没有这个接口");
			}
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The form fields of the body (and of the query, if any); "null" counts as absent. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				String value = URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8).trim();
				if (!value.isEmpty() && !value.equals("null")) {
					f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), value);
				}
			}
		}
		return f;
	}

	private static JSONObject ok(Object data) throws Exception {
		JSONObject o = new JSONObject().put("c", 200).put("m", "成功");
		return data == null ? o : o.put("data", data);
	}

	private static JSONObject fail(int c, String m) {
		try {
			return new JSONObject().put("c", c).put("m", m);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject handle(String name, Map<String, String> f) throws Exception {
		JSONObject user = users.get(f.get("customerId"));
		switch (name) {
		case "login":
		case "register":
		case "cityList":
		case "examQuestionType":
		case "checkVersion":
		case "getProductInfo":
			break;
		default:
			if (user == null) {
				return isEndpoint(name) ? fail(201, "用户不存在") : null;
			}
		}
		JSONObject subject = subjects.get(f.get("subjectId"));
		Learner me = user == null ? null : learner(user.getString("customerId"));
		switch (name) {
		case "login":
			return login(f);
		case "register":
			return register(f);
		case "cityList": {
			JSONObject category = categories.get(f.get("categoryId"));
			return ok(category == null ? new JSONArray() : category.getJSONArray("cities"));
		}
		case "cityUpdate": {
			JSONObject city = city(user.getString("categoryId"), f.get("cityId"));
			if (city == null) {
				return fail(201, "城市不存在");
			}
			user.put("cityId", city.getString("id"));
			return ok(null);
		}
		case "allSubjectInformation": {
			if (!user.has("cityId")) {
				return fail(205, "请先选择城市");
			}
			String categoryId = f.containsKey("categoryId") ? f.get("categoryId") : user.getString("categoryId");
			JSONArray list = new JSONArray();
			for (JSONObject s : subjects.values()) {
				if (s.getString("categoryId").equals(categoryId)) {
					list.put(new JSONObject().put("subjectId", s.getString("id")).put("subjectName", s.getString("name")));
				}
			}
			return ok(list);
		}
		case "userInfo": {
			JSONObject city = city(user.getString("categoryId"), user.optString("cityId"));
			return ok(new JSONObject().put("userName", user.getString("userName"))
					.put("categoryName", categoryName(user.getString("categoryId")))
					.put("cityName", city == null ? "" : city.getString("name")));
		}
		case "alterPassword":
			if (!f.containsKey("oldPassWord") || !f.containsKey("newPassWord")) {
				return fail(203, "密码不能为空");
			}
			if (!f.get("oldPassWord").equals(user.getString("passWord"))) {
				return fail(201, "原密码错误");
			}
			user.put("passWord", f.get("newPassWord"));
			return ok(null);
		case "feedback":
			if (!f.containsKey("content")) {
				return fail(201, "反馈内容不能为空");
			}
			feedbacks.add(new JSONObject().put("customerId", user.getString("customerId")).put("content", f.get("content"))
					.put("time", now()));
			return ok(null);
		case "examQuestionType":
			return new JSONObject().put("c", 200).put("data", seed.getJSONArray("questionTypes"));
		case "checkVersion":
			return checkVersion(f.get("version"));
		case "getProductInfo": {
			String id = f.containsKey("privateeduId") ? f.get("privateeduId") : f.get("courseId");
			JSONObject p = products.get(id);
			if (p == null) {
				return fail(201, "产品不存在");
			}
			return ok(new JSONObject(p.toString()));
		}
		case "getProductOrder":
			return productOrder(user, f.get("goodsId"));
		case "payOrderSucess":
			return payOrderSucess(user, me, f.get("paySuccessInfo"));
		}
		if (subject == null) {
			return isEndpoint(name) ? fail(201, "科目不存在") : null;
		}
		String subjectId = subject.getString("id");
		switch (name) {
		case "getSubjectUnderChapterInfo":
			return ok(bank(me, subject).put("list", tree(me, subjectId, "0")));
		case "getSubjectRealExamInfo": {
			JSONArray list = new JSONArray();
			for (JSONObject p : realPapers.values()) {
				if (p.getString("subjectId").equals(subjectId)) {
					list.put(new JSONObject().put("id", p.getInt("id")).put("paperTitle", p.getString("paperTitle")));
				}
			}
			return ok(bank(me, subject).put("list", list));
		}
		case "getSubjectPayExamInfo": {
			JSONArray list = new JSONArray();
			for (JSONObject p : payPapers.values()) {
				if (p.getString("subjectId").equals(subjectId)) {
					list.put(new JSONObject().put("id", p.getString("id")).put("paperTitle", p.getString("paperTitle"))
							.put("flag", p.getString("flag")));
				}
			}
			return ok(bank(me, subject).put("list", list));
		}
		case "getQuestions": {
			int type = Integer.parseInt(f.get("questionsType"));
			if (!open(me, subject, type, f.get("paperId"))) {
				return fail(201, "请先购买题库");
			}
			JSONArray list = new JSONArray();
			for (JSONObject q : select(me, subjectId, type, f)) {
				list.put(new JSONObject().put("id", q.getString("id")).put("type", q.getString("type"))
						.put("title", q.getString("title")).put("options", q.getJSONArray("options")));
			}
			return ok(list);
		}
		case "submitAnswers":
			return submitAnswers(me, subject, f);
		case "analysis":
			return analysis(me, subjectId);
		case "exerciseRecord": {
			JSONArray list = new JSONArray();
			for (JSONObject r : me.records) {
				if (r.getString("subjectId").equals(subjectId)) {
					list.put(new JSONObject().put("title", r.getString("title")).put("score", r.getInt("score"))
							.put("time", r.getString("time")));
				}
			}
			return ok(list);
		}
		case "errorAndMarkList": {
			JSONArray list = new JSONArray();
			for (String id : "mark".equals(f.get("type")) ? me.marks : me.errors) {
				JSONObject q = questions.get(id);
				if (q.getString("subjectId").equals(subjectId)) {
					list.put(new JSONObject().put("id", id).put("title", q.getString("title")));
				}
			}
			return ok(list);
		}
		case "errorAndMarkAnalysis": {
			List<String> ids = new ArrayList<String>("mark".equals(f.get("type")) ? me.marks : me.errors);
			if (f.containsKey("questionId")) {
				ids = Collections.singletonList(f.get("questionId"));
			}
			JSONArray list = new JSONArray();
			for (String id : ids) {
				JSONObject q = questions.get(id);
				if (q != null && q.getString("subjectId").equals(subjectId)) {
					// options as in getQuestions ([{key, text}]): AnalysisJsonDataUtils reads them so
					list.put(new JSONObject().put("id", id).put("type", q.getString("type")).put("title", q.getString("title"))
							.put("options", q.getJSONArray("options")).put("answer", q.getString("answer"))
							.put("userAnswer", me.lastAnswer.containsKey(id) ? me.lastAnswer.get(id) : "")
							.put("analysis", q.getString("analysis")));
				}
			}
			return ok(list);
		}
		}
		return null;
	}

	private static boolean isEndpoint(String name) {
		return Arrays.asList("cityUpdate", "allSubjectInformation", "userInfo", "alterPassword", "feedback",
				"getProductOrder", "payOrderSucess", "getSubjectUnderChapterInfo", "getSubjectRealExamInfo",
				"getSubjectPayExamInfo", "getQuestions", "submitAnswers", "analysis", "exerciseRecord",
				"errorAndMarkList", "errorAndMarkAnalysis").contains(name);
	}

	private JSONObject login(Map<String, String> f) throws Exception {
		if (!f.containsKey("userName") || !f.containsKey("passWord")) {
			return fail(203, "用户名或密码不能为空");
		}
		JSONObject user = byName(f.get("userName"));
		if (user == null) {
			return fail(201, "用户不存在");
		}
		if (!user.getString("passWord").equals(f.get("passWord"))) {
			return fail(202, "密码错误");
		}
		return ok(new JSONObject().put("customerId", user.getString("customerId"))
				.put("categoryName", categoryName(user.getString("categoryId"))));
	}

	private JSONObject register(Map<String, String> f) throws Exception {
		if (!f.containsKey("userName") || !f.containsKey("passWord") || !f.containsKey("categoryId")) {
			return fail(203, "注册信息不完整");
		}
		if (byName(f.get("userName")) != null) {
			return fail(201, "用户已存在");
		}
		String id = String.valueOf(nextCustomerId++);
		users.put(id, new JSONObject().put("customerId", id).put("userName", f.get("userName"))
				.put("passWord", f.get("passWord")).put("categoryId", f.get("categoryId")));
		return ok(null);
	}

	private JSONObject byName(String userName) throws Exception {
		for (JSONObject u : users.values()) {
			if (u.getString("userName").equals(userName)) {
				return u;
			}
		}
		return null;
	}

	private String categoryName(String categoryId) throws Exception {
		JSONObject c = categories.get(categoryId);
		return c == null ? "" : c.getString("name");
	}

	private JSONObject city(String categoryId, String cityId) throws Exception {
		JSONObject c = categories.get(categoryId);
		JSONArray cities = c == null ? new JSONArray() : c.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			if (cities.getJSONObject(i).getString("id").equals(cityId)) {
				return cities.getJSONObject(i);
			}
		}
		return null;
	}

	private Learner learner(String customerId) {
		Learner l = learners.get(customerId);
		if (l == null) {
			l = new Learner();
			learners.put(customerId, l);
		}
		return l;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A subject is open when it has no product or this customer bought its product. */
	private boolean bought(Learner me, JSONObject subject) throws Exception {
		String productId = subject.getString("productId");
		return productId.isEmpty() || me.bought.contains(productId);
	}

	private boolean open(Learner me, JSONObject subject, int type, String paperId) throws Exception {
		JSONObject paper = type == 4 ? payPapers.get(paperId) : null;
		return bought(me, subject) || (paper != null && paper.getString("flag").equals("0"));
	}

	/** {code, edu} of a subject's question bank for this customer. */
	private JSONObject bank(Learner me, JSONObject subject) throws Exception {
		JSONObject p = products.get(subject.getString("productId"));
		JSONObject edu = new JSONObject().put("id", p == null ? "" : p.getString("id"))
				.put("mark", p == null ? "" : p.getString("mark"));
		return new JSONObject().put("code", bought(me, subject) ? "0" : "1").put("edu", edu);
	}

	private JSONArray tree(Learner me, String subjectId, String pId) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject c : chapters.values()) {
			if (c.getString("subjectId").equals(subjectId) && c.getString("pId").equals(pId)) {
				JSONArray sub = tree(me, subjectId, c.getString("id"));
				int done = 0;
				List<JSONObject> below = under(c.getString("id"));
				for (JSONObject q : below) {
					done += me.lastAnswer.containsKey(q.getString("id")) ? 1 : 0;
				}
				list.put(new JSONObject().put("id", c.getString("id")).put("pId", pId)
						.put("chapterName", c.getString("chapterName")).put("examTotal", below.size())
						.put("doExamTotal", done).put("bool", c.getString("bool"))
						.put("isLeaf", sub.length() == 0 ? "Yes" : "No").put("subChapters", sub));
			}
		}
		return list;
	}

	/** The questions whose knowledge point is this chapter or one below it. */
	private List<JSONObject> under(String chapterId) throws Exception {
		Set<String> ids = new LinkedHashSet<String>(Collections.singleton(chapterId));
		for (boolean grew = true; grew;) {
			grew = false;
			for (JSONObject c : chapters.values()) {
				if (ids.contains(c.getString("pId"))) {
					grew |= ids.add(c.getString("id"));
				}
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject q : questions.values()) {
			if (ids.contains(q.getString("point"))) {
				list.add(q);
			}
		}
		return list;
	}

	private List<JSONObject> paper(JSONObject paper, String subjectId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (paper != null && paper.getString("subjectId").equals(subjectId)) {
			JSONArray ids = paper.getJSONArray("questions");
			for (int i = 0; i < ids.length(); i++) {
				list.add(questions.get(ids.getString(i)));
			}
		}
		return list;
	}

	/** The questions of a chapter practice (1), real paper (2), random paper (3) or paid paper (4). */
	private List<JSONObject> select(Learner me, String subjectId, int type, Map<String, String> f) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (type == 1) {
			String id = f.containsKey("leafId") ? f.get("leafId") : f.get("chapterId");
			JSONObject chapter = chapters.get(id);
			if (chapter != null && chapter.getString("subjectId").equals(subjectId)) {
				list = under(id);
			}
		} else if (type == 2) {
			list = paper(realPapers.get(f.get("paperId")), subjectId);
		} else if (type == 4) {
			list = paper(payPapers.get(f.get("paperId")), subjectId);
		} else if (type == 3) {
			// type__difficulty__error__count (single "_" accepted too), 0 = any
			String[] terms = (f.containsKey("scrollTerms") ? f.get("scrollTerms") : "0__0__0__0").split("_+");
			int count = terms.length > 3 ? Integer.parseInt(terms[3]) : 0;
			for (JSONObject q : questions.values()) {
				String id = q.getString("id");
				if (q.getString("subjectId").equals(subjectId)
						&& (terms[0].equals("0") || terms[0].equals(q.getString("type")))
						&& (terms.length < 2 || terms[1].equals("0") || terms[1].equals(q.getString("difficulty")))
						&& (terms.length < 3 || terms[2].equals("0") || (terms[2].equals("1") && me.errors.contains(id))
								|| (terms[2].equals("2") && !me.lastAnswer.containsKey(id)))) {
					list.add(q);
				}
			}
			Collections.shuffle(list);
			if (count > 0 && list.size() > count) {
				list = list.subList(0, count);
			}
		}
		return list;
	}

	private static String sorted(String letters) {
		char[] c = letters.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	private JSONObject submitAnswers(Learner me, JSONObject subject, Map<String, String> f) throws Exception {
		String subjectId = subject.getString("id");
		int type = Integer.parseInt(f.get("questionsType"));
		if (!open(me, subject, type, f.get("paperId"))) {
			return fail(201, "请先购买题库");
		}
		JSONObject answers = new JSONObject(f.containsKey("answers") ? f.get("answers") : "{}");
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (type != 3) {
			list = select(me, subjectId, type, f);
		}
		if (list.isEmpty()) {
			for (java.util.Iterator<String> it = answers.keys(); it.hasNext();) {
				JSONObject q = questions.get(it.next());
				if (q != null && q.getString("subjectId").equals(subjectId)) {
					list.add(q);
				}
			}
		}
		int right = 0;
		Map<String, Boolean> points = new LinkedHashMap<String, Boolean>();
		for (JSONObject q : list) {
			String id = q.getString("id");
			String given = answers.optString(id, "");
			boolean ok = !sorted(given).isEmpty() && sorted(given).equals(sorted(q.getString("answer")));
			right += ok ? 1 : 0;
			String point = q.getString("point");
			points.put(point, ok && (!points.containsKey(point) || points.get(point)));
			if (!sorted(given).isEmpty()) {
				me.lastAnswer.put(id, sorted(given));
				me.answered.add(new String[] { id, String.valueOf(type), String.valueOf(ok) });
				if (ok) {
					me.errors.remove(id);
				} else {
					me.errors.add(id);
				}
			}
		}
		if (f.containsKey("marks")) {
			for (String id : f.get("marks").split(",")) {
				if (questions.containsKey(id.trim())) {
					me.marks.add(id.trim());
				}
			}
		}
		int score = list.isEmpty() ? 0 : Math.round(100f * right / list.size());
		JSONArray knowledgePoints = new JSONArray();
		for (Map.Entry<String, Boolean> e : points.entrySet()) {
			knowledgePoints.put(new JSONObject().put("name", chapters.get(e.getKey()).getString("chapterName")).put("right", e.getValue()));
		}
		me.records.add(0, new JSONObject().put("subjectId", subjectId).put("title", title(subject, type, f))
				.put("score", score).put("time", now()));
		return ok(new JSONObject().put("score", score).put("rightNum", right).put("total", list.size())
				.put("knowledgePoints", knowledgePoints));
	}

	private String title(JSONObject subject, int type, Map<String, String> f) throws Exception {
		if (type == 1) {
			JSONObject c = chapters.get(f.containsKey("leafId") ? f.get("leafId") : f.get("chapterId"));
			return "章节练习：" + (c == null ? subject.getString("name") : c.getString("chapterName"));
		}
		JSONObject paper = (type == 2 ? realPapers : payPapers).get(f.get("paperId"));
		if (type == 3 || paper == null) {
			return "随机出卷：" + subject.getString("name");
		}
		return (type == 2 ? "真题：" : "付费试卷：") + paper.getString("paperTitle");
	}

	private JSONObject analysis(Learner me, String subjectId) throws Exception {
		int[] num = new int[3];
		int[] right = new int[3];
		int total = 0;
		for (String[] answer : me.answered) {
			if (questions.get(answer[0]).getString("subjectId").equals(subjectId)) {
				int kind = answer[1].equals("2") ? 1 : answer[1].equals("4") ? 2 : 0; // chapter and random / real / paid
				num[kind]++;
				right[kind] += answer[2].equals("true") ? 1 : 0;
				total++;
			}
		}
		JSONObject o = new JSONObject().put("total", total).put("noRealNoPayNum", num[0]).put("realNum", num[1])
				.put("payNum", num[2]);
		String[] rates = { "noRealNoPayNumRightRate", "realNumRightRate", "payNumRightRate" };
		for (int i = 0; i < 3; i++) {
			o.put(rates[i], num[i] == 0 ? 0 : Math.round(100f * right[i] / num[i]));
		}
		return ok(o);
	}

	private JSONObject productOrder(JSONObject user, String goodsId) throws Exception {
		JSONObject p = products.get(goodsId);
		if (p == null) {
			return fail(201, "产品不存在");
		}
		String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + nextOrder++);
		orders.put(no, new JSONObject().put("customerId", user.getString("customerId")).put("goodsId", goodsId));
		String payInfo = "out_trade_no=\"" + no + "\"&subject=\"" + p.getString("name") + "\"&total_fee=\""
				+ p.getString("payMoney") + "\"";
		return ok(new JSONObject().put("payInfo", payInfo));
	}

	private JSONObject payOrderSucess(JSONObject user, Learner me, String info) throws Exception {
		if (info == null || !info.contains("resultStatus={9000}")) {
			return fail(201, "支付未成功");
		}
		for (Map.Entry<String, JSONObject> e : orders.entrySet()) {
			if (info.contains(e.getKey()) && e.getValue().getString("customerId").equals(user.getString("customerId"))) {
				me.bought.add(e.getValue().getString("goodsId"));
				return ok(null);
			}
		}
		return fail(201, "订单不存在");
	}

	/** {"c":200} same version; 201 newer minor version; 202 newer major version. */
	private JSONObject checkVersion(String version) throws Exception {
		int[] app = parseVersion(version);
		int[] latest = parseVersion(latestVersion);
		int c = latest[0] > app[0] ? 202 : (latest[0] == app[0] && latest[1] > app[1]) ? 201 : 200;
		JSONObject o = new JSONObject().put("c", c);
		return c == 200 ? o : o.put("url", "http://127.0.0.1:" + port + "/download/app.apk");
	}

	private static int[] parseVersion(String v) {
		String[] parts = (v == null ? "" : v).split("\\.");
		int[] numbers = new int[2];
		for (int i = 0; i < 2 && i < parts.length; i++) {
			numbers[i] = parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
		}
		return numbers;
	}
}
