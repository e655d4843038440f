// Stands in for the forum's servers, which can't be had: the forum API (www.forum.example), the push and
// statistics server (push.vendor.example), the update file (go.vendor.example) and the feedback SDK's
// server (fb.vendor.example), all on 127.0.0.1:80.
// Answers what the app's DataDispose sends and reads, and the forum's web home (/bbs/); seeded from stubs/seed.json
// (users, a few threads, ...); everything else comes from the app's calls.
package forumserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumServer {

	public static class User {
		public int uid;
		public String username, password, email, realname, mobile;
		public boolean verified, moderator;
		public List<String> friends = new ArrayList<>();
	}

	public static class Session {
		public String sid, formhash;
		public int uid;
	}

	public static class Topic {
		public int tid, fid, typeid, locationid, authorid, replies, views, stamp = -1;
		public String subject;
		public long created, lastpost;
		public boolean digest, attachment;

		public int heat() { return replies * 10 + views; }
	}

	public static class Post {
		public int pid, tid, floor, authorid, quotedPid;
		public String subject, content, blockquote = "";
		public long time;
		public List<Integer> aids = new ArrayList<>();
	}

	public static class Attachment {
		public int aid, owner, pid; // pid 0: uploaded, not yet bound to a post
		public String url;
		public byte[] data;
	}

	public static class Favourite {
		public int favid, uid, tid;
		public String name;
		public long time;
	}

	public static class Message {
		public int id, from, to;
		public String text;
		public long time;
		public boolean read;
	}

	public static class SmsCode {
		public String code, mobile;
		public int uid;
		public boolean pending = true;
	}

	public static class PushRecord {
		public int id, uid;
		public String forumname, model, version, number;
		public boolean online = true;
	}

	public static class StampLog {
		public int tid, no;
		public String reason, moderator;
		public long time;
	}

	public static class Feedback {
		public String text;
		public long time;
	}

	static class Announcement { int pmid; String author, text, dateline; List<String> to = new ArrayList<>(); }
	static class Named { int id; String name; }
	static class Stamp { int no; String name, color; }
	static class Smiley { int id; String code, dir, file; }
	static class Forum { int fid; String name; List<Named> topictypes; }
	static class Seed {
		String baseUrl;
		Forum forum;
		List<Named> locations;
		List<Stamp> stamps;
		List<User> users;
		List<Announcement> announcements;
		List<Smiley> smileys;
		List<Topic> topics;
		List<Post> posts;
	}

	record Raw(byte[] data, String type) {}

	static final String API = "/bbs/phoneapi/";
	static final Path SEED = Paths.get("stubs/seed.json"), UPDATE = Paths.get("stubs/android_update.xml");
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());
	private static ForumServer instance;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private Seed seed;
	private Path updateFile;
	/**
	 * Sessions and all the forum data below live only in this process's memory and are lost when
	 * the JVM ends or reset() runs, where the real servers keep accounts, threads and messages
	 * between runs.
	 */
	private final Map<String, Session> sessions = new LinkedHashMap<>();
	private final List<SmsCode> codes = new ArrayList<>();
	private final List<Topic> topics = new ArrayList<>();
	private final List<Post> posts = new ArrayList<>();
	private final List<Attachment> attachments = new ArrayList<>();
	private final List<Favourite> favourites = new ArrayList<>();
	private final List<Message> messages = new ArrayList<>();
	private final List<PushRecord> pushRecords = new ArrayList<>();
	private final List<StampLog> stampLog = new ArrayList<>();
	private final List<Feedback> feedback = new ArrayList<>();
	private int nextTid, nextPid, nextAid, nextFavid, nextMsg, nextPush;
	private long clock;

	/** Starts the server on port 80 of the address that stubs/hosts gives www.forum.example, once per JVM; later calls return the running instance. */
	public static synchronized ForumServer start() {
		if (instance == null) {
			System.setProperty("java.awt.headless", "true");
			instance = new ForumServer();
		}
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[forumserver] listening on " + instance.http.getAddress());
		Thread.currentThread().join();
	}

	private ForumServer() {
		reset();
		// A Robolectric sandbox loads this class anew; a server started from an earlier sandbox gives up the port.
		if (System.getProperties().get("forumserver.http") instanceof HttpServer earlier) earlier.stop(0);
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.forum.example"), 80), 50);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "forumserver");
			t.setDaemon(true);
			return t;
		}));
		Thread starter = new Thread(http::start); // the dispatcher inherits daemon, so tests' JVMs can end
		starter.setDaemon(true);
		System.getProperties().put("forumserver.http", http);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Drops everything the app created and reloads stubs/seed.json. */
	public synchronized void reset() {
		try {
			seed = gson.fromJson(Files.readString(SEED), Seed.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		updateFile = UPDATE;
		sessions.clear();
		codes.clear();
		topics.clear();
		posts.clear();
		attachments.clear();
		favourites.clear();
		messages.clear();
		pushRecords.clear();
		stampLog.clear();
		feedback.clear();
		topics.addAll(seed.topics);
		posts.addAll(seed.posts);
		nextTid = topics.stream().mapToInt(t -> t.tid).max().orElse(0) + 1;
		nextPid = posts.stream().mapToInt(p -> p.pid).max().orElse(0) + 1;
		nextAid = nextFavid = nextMsg = nextPush = 1;
	}

	// ---- inspection for tests ----

	public synchronized void setUpdateFile(Path file) { updateFile = file; }

	public synchronized User user(String name) {
		for (User u : seed.users)
			if (u.username.equalsIgnoreCase(name.trim())) return u;
		return null;
	}

	public synchronized Topic thread(int tid) {
		for (Topic t : topics)
			if (t.tid == tid) return t;
		return null;
	}

	public synchronized List<Topic> threads() { return new ArrayList<>(topics); }

	/** The posts of a thread by floor. */
	public synchronized List<Post> posts(int tid) {
		return new ArrayList<>(posts.stream().filter(p -> p.tid == tid).toList());
	}

	public synchronized List<Attachment> attachments() { return new ArrayList<>(attachments); }

	public synchronized List<Favourite> favourites(String username) {
		User u = user(username);
		return new ArrayList<>(favourites.stream().filter(f -> u != null && f.uid == u.uid).toList());
	}

	/** Open sessions (logout removes them). */
	public synchronized List<Session> sessions() { return new ArrayList<>(sessions.values()); }

	public synchronized List<PushRecord> pushRecords() { return new ArrayList<>(pushRecords); }

	public synchronized List<StampLog> stampLog() { return new ArrayList<>(stampLog); }

	/** The feedback texts received, oldest first. */
	public synchronized List<Feedback> feedback() { return new ArrayList<>(feedback); }

	/** The last code "sent" to a mobile number or to a user, or null. */
	public synchronized String lastSmsCode(String phoneOrUser) {
		for (int i = codes.size() - 1; i >= 0; i--) {
			SmsCode c = codes.get(i);
			if (c.mobile.equals(phoneOrUser) || userById(c.uid).username.equalsIgnoreCase(phoneOrUser)) return c.code;
		}
		return null;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			Object reply;
			try {
				Request r = new Request(ex);
				synchronized (this) {
					reply = route(r, ex);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
				return;
			}
			ex.getResponseHeaders().set("Connection", "close");
			if (reply == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			Raw raw = reply instanceof Raw x ? x
					: new Raw(gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			ex.getResponseHeaders().set("Content-Type", raw.type);
			ex.sendResponseHeaders(200, raw.data.length == 0 ? -1 : raw.data.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(raw.data);
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Routing looks only at the request path and never at the Host header, so each of the four
	 * hosts answers every path here, whereas the separate real servers each serve only their own
	 * paths.
	 */
	private Object route(Request r, HttpExchange ex) {
		String p = r.path;
		if (p.startsWith(API)) {
			switch (p.substring(API.length())) {
			case "gs_android_login.php": return login(r, ex);
			case "gs_android_user.php": return "quit".equals(r.q("action")) ? logout(r) : null;
			case "gs_android_register_new.php": return register(r, ex);
			case "gs_android_getverify.php": return getVerify(r);
			case "gs_android_verify.php": return verify(r);
			case "gs_android_verifycode.php": return verifyCode(r);
			case "gs_android_threads.php": return threadList(r);
			case "gs_android_search.php": return search(r);
			case "gs_android_topicinfo.php": return topicInfo(r);
			case "gs_android_attpost.php": return attPost(r);
			case "gs_android_post.php": return post(r);
			case "stamplist.php": return "add".equals(r.q("action")) ? stamp(r) : null;
			case "gs_android_mythread.php": return myThreads(r);
			case "gs_android_favorite.php": return favouriteList(r);
			case "gs_android_favoriteadd.php": return addFavourite(r);
			case "gs_android_favoritedelete.php": return deleteFavourite(r);
			case "gs_android_message.php": return message(r);
			case "gs_android_messagepost.php":
				return "friend".equals(r.q("item")) ? friends(r) : "messagesend".equals(r.q("item")) ? sendMessage(r) : null;
			case "gs_android_image.php": return image(r);
			default: return null;
			}
		}
		if (p.equals("/push_information/htdocs/index.php") && "phoneLogin".equals(r.q("a"))) return push(r);
		if (p.equals("/feedback")) return feedback(r);
		if (p.equals("/bbs/")) return home();
		if (p.equals("/forumapp/android_update.xml")) {
			try {
				return new Raw(Files.readAllBytes(updateFile), "text/xml; charset=utf-8");
			} catch (IOException e) {
				return null;
			}
		}
		return p.startsWith("/bbs/") ? file(p.substring(5)) : null;
	}

	// ---- account ----

	private Object login(Request r, HttpExchange ex) {
		User u = user(r.f("pwuser"));
		if (u == null || !u.password.equals(r.f("pwpwd"))) return List.of(0, "", "", "", 0); // uid 0: login failed
		return openSession(u, ex);
	}

	private Object openSession(User u, HttpExchange ex) {
		Session s = new Session();
		s.sid = token(32);
		s.formhash = token(8);
		s.uid = u.uid;
		sessions.put(s.sid, s);
		ex.getResponseHeaders().add("Set-Cookie", "sid=" + s.sid + "; Path=/");
		return List.of(u.uid, s.formhash, u.username, u.email, u.verified ? 0 : 1);
	}

	private Object logout(Request r) {
		if (r.sid != null) sessions.remove(r.sid);
		return Map.of("result", 1);
	}

	private Object register(Request r, HttpExchange ex) {
		String name = r.f("pwuser").trim(), pwd = r.f("pwpwd");
		if (name.length() < 3) return result(0, "用户名至少3个字符");
		if (user(name) != null) return result(0, "用户名已存在");
		if (pwd.length() < 8) return result(0, "密码至少8位");
		if (!pwd.equals(r.f("pwpwd2"))) return result(0, "两次输入的密码不一致");
		User u = new User();
		u.uid = seed.users.stream().mapToInt(x -> x.uid).max().orElse(0) + 1;
		u.username = name;
		u.password = pwd;
		u.email = r.f("email").trim();
		u.realname = r.f("realname").trim();
		u.mobile = r.f("mobile").trim();
		seed.users.add(u);
		issueCode(u, u.mobile);
		return openSession(u, ex);
	}

	private Object getVerify(Request r) {
		User u = sessionUserOrUid(r);
		if (u == null) return result(0, "请先登录");
		String mobile = r.f("mobile").trim();
		if (!mobile.matches("1\\d{10}")) return result(0, "手机号码格式不正确");
		u.mobile = mobile;
		issueCode(u, mobile);
		return result(1, "验证码已发送");
	}

	private Object verify(Request r) {
		Session s = session(r);
		if (s != null && !r.f("formhash").isEmpty() && !r.f("formhash").equals(s.formhash))
			return result(0, "表单已过期，请重新登录");
		return confirm(pendingCode(r.f("verifycode").trim()));
	}

	private Object verifyCode(Request r) {
		User u = sessionUserOrUid(r);
		SmsCode c = pendingCode(r.f("verifycode").trim());
		return confirm(u != null && c != null && c.uid == u.uid ? c : null);
	}

	private Object confirm(SmsCode c) {
		if (c == null) return result(0, "验证码错误");
		c.pending = false;
		userById(c.uid).verified = true;
		return result(1, "验证成功！");
	}

	private void issueCode(User u, String mobile) {
		for (SmsCode c : codes)
			if (c.uid == u.uid) c.pending = false;
		SmsCode c = new SmsCode();
		do c.code = String.format("%06d", random.nextInt(1000000)); while (pendingCode(c.code) != null);
		c.uid = u.uid;
		c.mobile = mobile;
		codes.add(c);
		// The code is only printed to standard output and kept in codes for lastSmsCode, rather
		// than delivered to the phone as an SMS.
		System.out.println("[forumserver] SMS to " + mobile + " (" + u.username + "): verification code " + c.code);
	}

	private SmsCode pendingCode(String code) {
		for (SmsCode c : codes)
			if (c.pending && c.code.equals(code)) return c;
		return null;
	}

	// ---- reading ----

	private Object threadList(Request r) {
		var s = topics.stream();
		if (r.query.containsKey("typeid")) {
			int type = r.qInt("typeid", -1);
			s = s.filter(t -> t.typeid == type);
		}
		if (r.query.containsKey("locationid")) {
			int loc = r.qInt("locationid", -1);
			s = s.filter(t -> t.locationid == loc);
		}
		if ("digest".equals(r.q("filter"))) s = s.filter(t -> t.digest);
		Comparator<Topic> order = switch (r.q("orderby")) {
			case "dateline" -> Comparator.comparingLong(t -> t.created);
			case "replies" -> Comparator.comparingInt(t -> t.replies);
			case "views" -> Comparator.comparingInt(t -> t.views);
			case "heats" -> Comparator.comparingInt(Topic::heat);
			default -> Comparator.comparingLong(t -> t.lastpost);
		};
		List<Topic> all = s.sorted(order.thenComparingInt(t -> t.tid).reversed()).toList();
		List<Object> types = new ArrayList<>(), locs = new ArrayList<>();
		for (Named n : seed.forum.topictypes) types.add(map("id", n.id, "fid", seed.forum.fid, "name", n.name));
		for (Named n : seed.locations) locs.add(map("locationid", n.id, "locationname", n.name));
		return map("page", triple(r, all), "foruminfo", map("topictype", types), "locationtype", locs,
				"threads", map("common", threadRows(page(r, all))));
	}

	private List<Object> threadRows(List<Topic> list) {
		List<Object> rows = new ArrayList<>();
		for (Topic t : list)
			rows.add(map("tid", "" + t.tid, "fid", "" + t.fid, "subject", t.subject, "author", userById(t.authorid).username,
					"authorid", "" + t.authorid, "type", "" + t.typeid, "postdate", DATE.format(Instant.ofEpochMilli(t.created)),
					"replies", t.replies, "hits", t.views, "attachment", t.attachment ? "2" : "0", "icon", "" + t.stamp,
					"iconurl", t.stamp == -1 ? "" : seed.baseUrl + "/bbs/static/image/stamp/" + t.stamp + ".png",
					"ifupload", t.attachment ? "1" : "0"));
		return rows;
	}

	private Object search(Request r) {
		String k = r.q("keyword").toLowerCase();
		List<Topic> all = topics.stream()
				.filter(t -> t.subject.toLowerCase().contains(k)
						|| posts.stream().anyMatch(p -> p.tid == t.tid && plain(p.content).toLowerCase().contains(k)))
				.sorted(Comparator.<Topic>comparingLong(t -> t.lastpost).thenComparingInt(t -> t.tid).reversed()).toList();
		List<Object> rows = new ArrayList<>();
		for (Topic t : page(r, all))
			rows.add(map("tid", "" + t.tid, "fid", "" + t.fid, "subject", t.subject, "author", userById(t.authorid).username,
					"authorid", "" + t.authorid, "lastpost", DATE.format(Instant.ofEpochMilli(t.lastpost)),
					"replies", t.replies, "views", t.views, "ifupload", t.attachment ? "1" : "0"));
		return map("page", triple(r, all), "lists", rows);
	}

	private Object topicInfo(Request r) {
		Topic t = thread(r.qInt("tid", 0));
		if (t == null) return result(0, "帖子不存在");
		List<Post> all = posts(t.tid), sel = all, rows;
		String order = r.q("ordertype");
		int uid = r.qInt("uid", 0);
		if (order.equals("desc")) {
			sel = new ArrayList<>(all.subList(1, all.size()));
			java.util.Collections.reverse(sel);
			rows = new ArrayList<>(page(r, sel));
			if (pageNo(r) == 1) rows.add(0, all.get(0));
			sel = all;
		} else {
			if (order.equals("asc") && uid != 0) sel = all.stream().filter(p -> p.authorid == uid).toList();
			rows = page(r, sel);
			if (order.isEmpty()) {
				if (rows.isEmpty()) return result(0, "帖子不存在");
				if (pageNo(r) == 1) t.views++;
			}
		}
		Session s = session(r);
		int icontype = s != null && userById(s.uid).moderator ? 1 : 0;
		List<Object> list = new ArrayList<>();
		for (Post p : rows) {
			List<Object> pics = new ArrayList<>();
			for (Attachment a : attachments)
				if (a.pid == p.pid) pics.add(map("url", a.url));
			list.add(map("fid", t.fid, "tid", t.tid, "pid", p.pid, "lou", p.floor, "authorid", p.authorid, "icontype", icontype,
					"subject", p.floor == 1 ? t.subject : p.subject, "author", userById(p.authorid).username,
					"postdate", DATE.format(Instant.ofEpochMilli(p.time)), "micon", seed.baseUrl + "/bbs/static/avatar/default.png",
					"content", faces(p.content), "blockquote", p.blockquote, "attachments", pics));
		}
		return map("result", 1, "page", triple(r, sel), "postlist", list);
	}

	// ---- writing ----

	private Object attPost(Request r) {
		User u = sessionUser(r);
		if (u == null) return result(0, "请先登录");
		int n = num(r.f("attcount"));
		List<String> aids = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			Request.Upload up = r.files.get("attachment_" + i);
			if (up == null || up.data.length == 0) return result(0, "附件上传失败");
			if (up.data.length >= 500 * 1024) return result(0, "请确保单个文件大小小于500k！");
			Attachment a = new Attachment();
			a.aid = nextAid++;
			a.owner = u.uid;
			a.data = up.data;
			String ext = up.data[0] == 'G' && up.data[1] == 'I' ? "gif" : up.data[0] == (byte) 0x89 ? "png" : "jpg";
			a.url = seed.baseUrl + "/bbs/data/attachment/" + a.aid + "." + ext;
			attachments.add(a);
			aids.add("" + a.aid);
		}
		return aids;
	}

	private Object post(Request r) {
		Session s = session(r);
		User u = s == null ? null : userById(s.uid);
		if (u == null) return result(0, "请先登录");
		if (!u.verified) return result(0, "请先验证手机号码");
		if (!s.formhash.equals(r.f("verify"))) return result(0, "表单已过期，请重新登录");
		String action = r.f("action"), title = r.f("atc_title").trim(), content = decodeRefs(r.f("atc_content")).trim();
		List<Attachment> bound = new ArrayList<>();
		for (String id : r.f("aids").split(",")) {
			if (id.isBlank()) continue;
			Attachment a = attachments.stream().filter(x -> ("" + x.aid).equals(id.trim())).findFirst().orElse(null);
			if (a == null || a.owner != u.uid || a.pid != 0) return result(0, "附件无效");
			bound.add(a);
		}
		if (plain(content).isBlank() && bound.isEmpty()) return result(0, "内容不能为空");
		Topic t;
		Post quoted = null;
		if (action.equals("new")) {
			int fid = num(r.f("fid")), type = num(r.f("p_type")), loc = num(r.f("locationid"));
			if (fid == 0) fid = seed.forum.fid;
			if (fid != seed.forum.fid) return result(0, "版块不存在");
			if (type != 0 && seed.forum.topictypes.stream().noneMatch(x -> x.id == type)) return result(0, "主题分类不存在");
			if (loc != 0 && seed.locations.stream().noneMatch(x -> x.id == loc)) return result(0, "地区不存在");
			if (title.isEmpty()) return result(0, "标题不能为空");
			t = new Topic();
			t.tid = nextTid++;
			t.fid = fid;
			t.typeid = type;
			t.locationid = loc;
			t.subject = title;
			t.authorid = u.uid;
			t.created = now();
			topics.add(t);
		} else if (action.equals("reply") || action.equals("quote")) {
			t = thread(num(r.f("tid")));
			if (t == null) return result(0, "帖子不存在");
			if (action.equals("quote")) {
				int pid = num(r.f("pid"));
				quoted = posts.stream().filter(p -> p.pid == pid && p.tid == t.tid).findFirst().orElse(null);
				if (quoted == null) return result(0, "引用的帖子不存在");
			}
		} else {
			return result(0, "未知操作");
		}
		Post p = new Post();
		p.pid = nextPid++;
		p.tid = t.tid;
		p.floor = posts(t.tid).stream().mapToInt(x -> x.floor).max().orElse(0) + 1;
		p.authorid = u.uid;
		p.subject = title;
		p.content = content;
		p.time = now();
		if (quoted != null) {
			String text = plain(quoted.content);
			p.quotedPid = quoted.pid;
			p.blockquote = "<b>" + escape(userById(quoted.authorid).username) + "</b> "
					+ DATE.format(Instant.ofEpochMilli(quoted.time)) + "<br>" + escape(text.length() > 60 ? text.substring(0, 60) + "..." : text);
		}
		for (Attachment a : bound) {
			a.pid = p.pid;
			p.aids.add(a.aid);
			t.attachment = true;
		}
		posts.add(p);
		if (p.floor > 1) t.replies++;
		t.lastpost = p.time;
		return result(1, "发帖成功");
	}

	private Object stamp(Request r) {
		User u = sessionUser(r);
		Topic t = thread(r.qInt("tid", 0));
		int no = r.qInt("stamplist", 0);
		if (u == null || !u.moderator || t == null || no != -1 && seed.stamps.stream().noneMatch(x -> x.no == no))
			return Map.of("result", 0);
		t.stamp = no;
		StampLog l = new StampLog();
		l.tid = t.tid;
		l.no = no;
		l.reason = r.q("reason");
		l.moderator = u.username;
		l.time = now();
		stampLog.add(l);
		System.out.println("[forumserver] stamp tid=" + t.tid + " no=" + no + " reason=" + l.reason + " by " + u.username);
		return Map.of("result", 1);
	}

	// ---- personal ----

	private Object myThreads(Request r) {
		User u = sessionUser(r);
		boolean replies = "replay".equals(r.q("type"));
		List<Topic> all = u == null ? List.of() : topics.stream()
				.filter(t -> replies ? posts.stream().anyMatch(p -> p.tid == t.tid && p.floor > 1 && p.authorid == u.uid) : t.authorid == u.uid)
				.sorted(Comparator.<Topic>comparingLong(t -> t.lastpost).reversed()).toList();
		return map("page", triple(r, all), "threads", map("common", threadRows(page(r, all))));
	}

	private Object favouriteList(Request r) {
		User u = sessionUser(r);
		List<Favourite> all = favourites.stream().filter(f -> u != null && f.uid == u.uid)
				.sorted(Comparator.<Favourite>comparingInt(f -> f.favid).reversed()).toList();
		List<Object> rows = new ArrayList<>();
		for (Favourite f : page(r, all))
			rows.add(map("favid", "" + f.favid, "id", "" + f.tid, "idtype", "tid", "name", f.name,
					"dateline", DATE.format(Instant.ofEpochMilli(f.time))));
		return map("page", triple(r, all), "collect", rows);
	}

	private Object addFavourite(Request r) {
		User u = sessionUser(r);
		Topic t = thread(r.qInt("id", 0));
		if (u == null) return Map.of("message", "请先登录");
		if (t == null) return Map.of("message", "帖子不存在");
		if (favourites.stream().anyMatch(f -> f.uid == u.uid && f.tid == t.tid)) return Map.of("message", "已经收藏过了");
		Favourite f = new Favourite();
		f.favid = nextFavid++;
		f.uid = u.uid;
		f.tid = t.tid;
		f.name = t.subject;
		f.time = now();
		favourites.add(f);
		return Map.of("message", "收藏成功");
	}

	private Object deleteFavourite(Request r) {
		User u = sessionUser(r);
		int favid = r.qInt("favid", 0);
		boolean removed = u != null && favourites.removeIf(f -> f.favid == favid && f.uid == u.uid);
		return Map.of("message", removed ? "删除成功" : "删除失败");
	}

	private Object message(Request r) {
		User u = sessionUser(r);
		List<Object> rows = new ArrayList<>();
		if (r.q("subop").equals("view") || r.q("subop").equals("viewg")) {
			if (u != null && r.q("subop").equals("view")) {
				int other = r.qInt("touid", 0);
				for (Message m : messages)
					if (m.from == u.uid && m.to == other || m.from == other && m.to == u.uid) {
						if (m.to == u.uid) m.read = true;
						rows.add(map("message", m.text, "author", userById(m.from).username, "dateline", DATE.format(Instant.ofEpochMilli(m.time))));
					}
			} else if (u != null) {
				for (Announcement a : announcements(u))
					if (a.pmid == r.qInt("pmid", 0)) rows.add(map("message", a.text, "author", a.author, "dateline", a.dateline));
			}
			return map("page", List.of(20, 1, rows.size()), "collect", rows);
		}
		if (u != null && r.q("filter").equals("privatepm")) {
			Map<Integer, List<Message>> byOther = new LinkedHashMap<>();
			for (Message m : messages)
				if (m.from == u.uid || m.to == u.uid)
					byOther.computeIfAbsent(m.from == u.uid ? m.to : m.from, k -> new ArrayList<>()).add(m);
			byOther.entrySet().stream().sorted(Comparator.comparingInt(e -> -e.getValue().get(e.getValue().size() - 1).id)).forEach(e -> {
				Message last = e.getValue().get(e.getValue().size() - 1);
				long unread = e.getValue().stream().filter(m -> m.to == u.uid && !m.read).count();
				rows.add(map("plid", "" + e.getValue().get(0).id, "touid", "" + e.getKey(), "name", escape(last.text),
						"tomsg", userById(e.getKey()).username, "idtype", "privatepm",
						"dateline", DATE.format(Instant.ofEpochMilli(last.time)), "count", unread == 0 ? "" : "" + unread));
			});
		} else if (u != null && r.q("filter").equals("announcepm")) {
			for (Announcement a : announcements(u))
				rows.add(map("plid", "" + a.pmid, "pmid", "" + a.pmid, "name", escape(a.text), "tomsg", a.author,
						"idtype", "announcepm", "dateline", a.dateline, "count", ""));
		}
		return map("page", List.of(20, pageNo(r), rows.size()), "collect", page(20, pageNo(r), rows));
	}

	private List<Announcement> announcements(User u) {
		return seed.announcements.stream().filter(a -> a.to.isEmpty() || a.to.stream().anyMatch(n -> n.equalsIgnoreCase(u.username)))
				.sorted(Comparator.comparingInt(a -> -a.pmid)).toList();
	}

	private Object friends(Request r) {
		User u = sessionUser(r);
		List<Object> rows = new ArrayList<>();
		if (u != null)
			for (String name : u.friends) {
				User f = user(name);
				if (f != null) rows.add(map("fuid", "" + f.uid, "fusername", f.username));
			}
		return rows;
	}

	private Object sendMessage(Request r) {
		User u = sessionUser(r);
		if (u == null) return result(0, "请先登录");
		String text = r.f("message").trim();
		if (text.isEmpty()) return result(0, "内容不能为空");
		List<User> to = new ArrayList<>();
		for (String name : r.f("msgtoid").split(",")) {
			if (name.isBlank()) continue;
			User t = user(name);
			if (t == null) return result(0, "用户不存在");
			to.add(t);
		}
		if (to.isEmpty()) return result(0, "用户不存在");
		for (User t : to) {
			Message m = new Message();
			m.id = nextMsg++;
			m.from = u.uid;
			m.to = t.uid;
			m.text = text;
			m.time = now();
			messages.add(m);
		}
		return result(1, "发送成功");
	}

	// ---- push ----

	private Object push(Request r) {
		if (r.query.containsKey("forumname")) {
			PushRecord p = new PushRecord();
			p.id = nextPush++;
			p.forumname = r.q("forumname");
			p.model = r.q("mobilemodel");
			p.version = r.q("mobileversion");
			p.number = r.q("mobilenumber");
			p.uid = r.qInt("uid", 0);
			pushRecords.add(p);
			return Map.of("scalar", p.id);
		}
		for (PushRecord p : pushRecords)
			if (p.id == r.qInt("id", 0)) p.online = false;
		return Map.of("result", 1);
	}

	// ---- feedback ----

	private Object feedback(Request r) {
		Feedback f = new Feedback();
		f.text = r.f("content");
		f.time = now();
		feedback.add(f);
		return result(1, "反馈已收到");
	}

	// ---- files and images ----

	/** The forum's web home: its name and the subjects of its ten newest threads. */
	private Raw home() {
		String name = escape(seed.forum.name);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
				+ "</title></head><body><h1>" + name + "</h1><ul>");
		topics.stream().sorted(Comparator.<Topic>comparingLong(t -> t.created).thenComparingInt(t -> t.tid).reversed()).limit(10)
				.forEach(t -> b.append("<li>").append(escape(t.subject)).append("</li>"));
		return new Raw(b.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	/** A file below /bbs/: smileys (from the app's assets), the default avatar, status icons, attachments. */
	private Raw file(String rel) {
		for (Smiley s : seed.smileys)
			if (rel.equals("static/image/smiley/" + s.dir + "/" + s.file)) {
				try {
					return new Raw(Files.readAllBytes(Paths.get("src/main/assets", s.file)), "image/gif");
				} catch (IOException e) {
					return null;
				}
			}
		if (rel.equals("static/avatar/default.png")) return png(60, 60, new Color(0x8fa8c8));
		for (Stamp s : seed.stamps)
			if (rel.equals("static/image/stamp/" + s.no + ".png")) return png(36, 14, Color.decode(s.color));
		for (Attachment a : attachments)
			if (a.url.equals(seed.baseUrl + "/bbs/" + rel))
				return new Raw(a.data, a.url.endsWith(".gif") ? "image/gif" : a.url.endsWith(".png") ? "image/png" : "image/jpeg");
		return null;
	}

	private Object image(Request r) {
		String path = r.imagePath(), prefix = seed.baseUrl + "/bbs/";
		Raw raw = path.startsWith(prefix) ? file(path.substring(prefix.length())) : path.startsWith("http") ? null : file(path.replaceFirst("^/", ""));
		if (raw == null) return null;
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(raw.data));
			int w = Math.min(r.qInt("width", 0), 2048), h = Math.min(r.qInt("height", 0), 2048);
			if (src == null || w <= 0) return raw;
			// fits the picture into width x height, keeping its shape; a small one keeps its size
			double scale = Math.min(1, Math.min((double) w / src.getWidth(), h > 0 ? (double) h / src.getHeight() : 1));
			w = Math.max(1, (int) Math.round(src.getWidth() * scale));
			h = Math.max(1, (int) Math.round(src.getHeight() * scale));
			BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = dst.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			return encode(dst);
		} catch (IOException e) {
			return raw;
		}
	}

	private Raw png(int w, int h, Color c) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		try {
			return encode(img);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Raw encode(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Raw(out.toByteArray(), "image/png");
	}

	// ---- helpers ----

	private Session session(Request r) { return r.sid == null ? null : sessions.get(r.sid); }

	private User sessionUser(Request r) {
		Session s = session(r);
		return s == null ? null : userById(s.uid);
	}

	private User sessionUserOrUid(Request r) {
		User u = sessionUser(r);
		return u != null ? u : userById(num(r.f("uid")));
	}

	private User userById(int uid) {
		for (User u : seed.users)
			if (u.uid == uid) return u;
		return null;
	}

	private long now() { return clock = Math.max(System.currentTimeMillis(), clock + 1); }

	private String token(int n) {
		String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(abc.charAt(random.nextInt(abc.length())));
		return b.toString();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int perpage(Request r) { return Math.max(1, r.qInt("perpage", 20)); }

	private static int pageNo(Request r) { return Math.max(1, r.qInt("page", 1)); }

	private static List<Object> triple(Request r, List<?> all) { return List.of(perpage(r), pageNo(r), all.size()); }

	private static <T> List<T> page(Request r, List<T> all) { return page(perpage(r), pageNo(r), all); }

	private static <T> List<T> page(int perpage, int page, List<T> all) {
		int from = Math.min(all.size(), (page - 1) * perpage);
		return all.subList(from, Math.min(all.size(), from + perpage));
	}

	private static Map<String, Object> result(int result, String message) { return map("result", result, "message", message); }

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Joins the numeric character references of the posted HTML (one per UTF-16 unit) back into text. */
	static String decodeRefs(String s) {
		Matcher m = Pattern.compile("&#(?:(\\d{1,7})|[xX]([0-9a-fA-F]{1,6}));").matcher(s);
		StringBuilder b = new StringBuilder();
		while (m.find()) {
			int v = m.group(1) != null ? Integer.parseInt(m.group(1)) : Integer.parseInt(m.group(2), 16);
			m.appendReplacement(b, "");
			if (v > 0x10FFFF) b.append(m.group());
			else if (v <= 0xFFFF) b.append((char) v);
			else b.appendCodePoint(v);
		}
		return m.appendTail(b).toString();
	}

	/** Renders each face code as the forum's smiley tag (relative path; four spaces remain once the app strips attributes). */
	private String faces(String html) {
		for (Smiley s : seed.smileys)
			html = html.replace(s.code, "<img src=\"static/image/smiley/" + s.dir + "/" + s.file + "\" smilieid=\"" + s.id
					+ "\" border=\"0\" alt=\"\" />");
		return html;
	}

	private static String plain(String html) {
		return html.replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	private static String escape(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
