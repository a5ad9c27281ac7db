/*
 * Stand-in for the servers the app talks to; it is NOT the real backend, only a small working
 * replacement written from the app's callers (ServerApi and the screens that split its replies).
 * It serves http://api.example/ (op.php, chat.php, getPos.php, vars.php, picts/, pictswall/), the
 * multipart uploads to http://pictures.example/fp.php and http://app-server.example/fp.php and
 * fpwall.php, and the place search of http://ajax.googleapis.com/ajax/services/search/local (from
 * places.txt beside this file). The app reaches it through the JVM proxy settings http.proxyHost /
 * http.proxyPort = 127.0.0.1 / port(). All state is in memory. Mails are recorded, never sent; the
 * link a mail holds (email check, id recovery) takes effect through openLink(). Push messages meant
 * for a device's C2DM registration id are recorded in pushes().
 */
package fr.MileRix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
	/** The only app version served; any other gets "OldVersion". */
	public static final String VERSION = "RD54";
	public static final long DAY = 86400000L;
	/** An account is valid for this long after its creation (Account.expiry). */
	public static final long PERIOD = 365 * DAY;
	static final int WALL_SIZE = 50, PAGE = 20, BULLETS = 100;
	static final double RADIUS_KM = 100;
	static final String NEXT = "#NEXTSEPARATOR#", CHAT = "#\u00f9\u00f9\u00e7\u00e7#", INV = "#INVITATIONRESPONSESEPARATOR#", F = "--##";
	/** The 28 profile criteria, as vars.php names them ("Characters" has no s in its "2" form). */
	static final String[] CRITERIA = {"MaritalStatus", "LivingAloneOrNot", "Kids", "Nationality", "Religion", "Practicing", "Work",
		"Studies", "Income", "Height", "Weight", "Appearance", "HairColor", "HairLength", "Eyes", "EthnicOrigin", "Style", "Characters",
		"Romantic", "Marriage", "Music", "Movie", "Pets", "Hobbies", "GoingOut", "Sport", "Smoking", "Eating"};

	public static final class Account {
		public final String id;
		public String password, name = "", email = "", freeText = "", registrationId = "0";
		/** sex and sought sex: 0 man, 1 woman */
		public int sex, sex2 = 1, dobYear = Calendar.getInstance().get(Calendar.YEAR) - 30, ageMin2 = 18, ageMax2 = 70, levelMatch = 50;
		public boolean emailEnabled, verified, premium, invisible, blockMail;
		public long created = System.currentTimeMillis(), expiry = created + PERIOD, lastSeen = created;
		/** last reported position in millionths of a degree, null until one is sent */
		public Integer latE6, lngE6;
		public final String[] criteria = new String[28], criteria2 = new String[28];
		/** followed (starred) ids, blocked ids, and the people met with the time of the last exchange */
		public final Set<String> stars = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
		public final Map<String, Long> history = new LinkedHashMap<>();
		/** waiting for the next updatePositionAndGetMessage: invitations, responses, ids with new chat lines */
		public final List<String> invitations = new ArrayList<>(), responses = new ArrayList<>(), messages = new ArrayList<>();
		public final Set<String> chats = new LinkedHashSet<>();

		public Account(String id, String password) {
			this.id = id;
			this.password = password;
			Arrays.fill(criteria, "");
			Arrays.fill(criteria2, "");
		}

		public int age() {
			return Calendar.getInstance().get(Calendar.YEAR) - dobYear;
		}
	}

	/** A wall post, or a comment when ref is the id of the post it answers. */
	public static final class Post {
		public final int id, ref, font, background;
		public final String author, text;
		public final long time = System.currentTimeMillis();
		public final Integer latE6, lngE6;
		public boolean photo;
		public final Set<String> banned = new HashSet<>();

		Post(int id, int ref, String author, String text, int font, int background, Integer latE6, Integer lngE6) {
			this.id = id;
			this.ref = ref;
			this.author = author;
			this.text = text;
			this.font = font;
			this.background = background;
			this.latE6 = latE6;
			this.lngE6 = lngE6;
		}
	}

	/** A mail the server "sent"; link is null or the address to give to openLink. */
	public static final class Mail {
		public final String to, subject, body, link;

		Mail(String to, String subject, String body, String link) {
			this.to = to;
			this.subject = subject;
			this.body = body;
			this.link = link;
		}
	}

	/** A live chat between two users; lines hold {sender id, text}. */
	static final class Chat {
		final String initiator;
		final List<String[]> lines = new ArrayList<>();
		final Set<String> active = new HashSet<>(), announced = new HashSet<>();

		Chat(String initiator) {
			this.initiator = initiator;
		}
	}

	/** Request parameters; a missing one reads as "". */
	static final class Q extends HashMap<String, String> {
		Q(String s) {
			if (s != null && !s.isEmpty())
				for (String kv : s.split("&")) {
					int i = kv.indexOf('=');
					put(dec(i < 0 ? kv : kv.substring(0, i)), dec(i < 0 ? "" : kv.substring(i + 1)));
				}
		}

		@Override
		public String get(Object k) {
			String v = super.get(k);
			return v == null ? "" : v;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final List<Post> posts = new ArrayList<>();
	private final List<Mail> mails = new ArrayList<>();
	private final List<String[]> reports = new ArrayList<>(), pushes = new ArrayList<>(), places = new ArrayList<>();
	private final Map<String, byte[]> pictures = new HashMap<>(), wallPictures = new HashMap<>();
	private final Map<String, Chat> chats = new HashMap<>();
	private final Map<String, Runnable> links = new HashMap<>();
	private HttpServer server;
	private int lastPostId;

	public static Backend start() throws IOException {
		return start(0);
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port). */
	public static Backend start(int port) throws IOException {
		Backend b = new Backend();
		try (InputStream in = Backend.class.getResourceAsStream("places.txt")) {
			if (in != null)
				new BufferedReader(new InputStreamReader(in, UTF_8)).lines().filter(l -> !l.startsWith("#") && l.contains(";"))
					.forEach(l -> b.places.add(l.split(";", -1)));
		}
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		b.server.createContext("/", b::handle);
		b.server.start();
		return b;
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend replacement listening on 127.0.0.1:" + b.port() + " (set http.proxyHost=127.0.0.1 http.proxyPort=" + b.port() + ")");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Map<String, Account> accounts() {
		return accounts;
	}

	/** Creates an account as the registration does, with its email not yet checked. */
	public synchronized Account addAccount(String id, String password) {
		Account a = new Account(id, password);
		accounts.put(id, a);
		return a;
	}

	public synchronized List<Post> posts() {
		return posts;
	}

	public synchronized List<Mail> mails() {
		return mails;
	}

	/** {"abuse", reporter, target} and {"problem", id, text} */
	public synchronized List<String[]> reports() {
		return reports;
	}

	/** {registration id, payload} of the push messages for C2DM */
	public synchronized List<String[]> pushes() {
		return pushes;
	}

	/** profile pictures (picts/), by file name */
	public synchronized Map<String, byte[]> pictures() {
		return pictures;
	}

	/** Opens the link of a recorded mail, as a user clicking it; false if it is unknown or used. */
	public synchronized boolean openLink(String link) {
		Runnable r = links.remove(new Q(URI.create(link).getRawQuery()).get("code"));
		if (r != null)
			r.run();
		return r != null;
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		String host = u.getHost() != null ? u.getHost() : String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
		String path = u.getPath();
		byte[] body = x.getRequestBody().readAllBytes(), out = null;
		String type = "text/plain; charset=UTF-8", reply = null;
		Q q = new Q(u.getRawQuery());
		try {
			if (host.equals("api.example") && path.startsWith("/picts/"))
				out = pictures.get(path.substring(7));
			else if (host.equals("api.example") && path.startsWith("/pictswall/"))
				out = wallPictures.get(path.substring(11));
			else
				switch (host + path) {
				case "api.example/op.php": reply = op(q); break;
				case "api.example/chat.php": reply = chat(q); break;
				case "api.example/getPos.php": reply = getPos(q); break;
				case "api.example/vars.php": reply = vars(new Q(new String(body, UTF_8))); break;
				case "api.example/verify.php": reply = openLink(u.toString()) ? "Success:" : "Error:UnknownLink"; break;
				case "pictures.example/fp.php":
				case "app-server.example/fp.php": reply = upload(x, body, false); break;
				case "app-server.example/fpwall.php": reply = upload(x, body, true); break;
				case "ajax.googleapis.com/ajax/services/search/local": reply = places(q); type = "application/json; charset=UTF-8"; break;
				default:
				}
		} catch (RuntimeException e) {
			reply = "Error:" + e;
		}
		if (reply != null)
			out = reply.getBytes(UTF_8);
		else
			type = "application/octet-stream"; // a picture: URL.getContent() then gives the stream itself
		if (out == null) {
			x.sendResponseHeaders(404, -1);
		} else {
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			if (out.length > 0)
				x.getResponseBody().write(out);
		}
		x.close();
	}

	// ---- op.php

	private String op(Q q) {
		String op = q.get("op");
		switch (op) {
		case "checkVery1stTime": {
			if (!VERSION.equals(q.get("version")))
				return "OldVersion";
			Account a = null;
			for (Account b : accounts.values())
				if (b.password.equals(q.get("pwd")))
					a = b;
			if (a == null)
				return "NotRegistered"; // no "-": the app shows the registration form
			long left = a.expiry - System.currentTimeMillis();
			// id-daysLeft-premium-updateIntervalMs-emailChecked-levelMatch-followers-timeoutMs-news("EN##FR")
			return a.id + "-" + (left > 0 ? (left + DAY - 1) / DAY : 0) + "-" + (a.premium ? 1 : 0) + "-" + DAY + "-" + (a.verified ? 1 : 0)
				+ "-" + a.levelMatch + "-" + followers(a) + "-10000-Welcome##Bienvenue";
		}
		case "resendRegistrationEmail":
			for (Account a : accounts.values())
				if (a.email.equalsIgnoreCase(q.get("email")) && !a.verified)
					checkMail(a);
			return "Success:";
		case "sendMailWithId": {
			Account a = byEmail(q.get("mail"));
			if (a == null)
				return "Success:1";
			String pwd = q.get("pwd");
			mail(a.email, "Your id", "Your id is " + a.id + ". Open the link on the phone you use now to go on with it.",
				pwd.isEmpty() ? null : link(() -> a.password = pwd));
			return "Success:0";
		}
		case "reportProblem":
			reports.add(new String[] {"problem", q.get("id"), q.get("problem")});
			return "Success:";
		case "reportAbuse":
			reports.add(new String[] {"abuse", q.get("id"), q.get("target")});
			return "Success:";
		default:
		}
		Account me = accounts.get(q.get("id"));
		if (me == null || !me.password.equals(q.get("pwd")))
			return "Error:Authentication";
		me.lastSeen = System.currentTimeMillis();
		switch (op) {
		case "checkConnection": return "Success:";
		case "getName": return "Success:" + me.name;
		case "getCheckPremiumValue": return me.premium ? "Success:" : "Error:NotPremium";
		case "donate": me.premium = true; return "Success:";
		case "invisibleOnMap": me.invisible = q.get("invisibleOrNot").equals("1"); return "Success:";
		case "blockMail": me.blockMail = q.get("checked").equals("true"); return "Success:";
		case "sendRegistrationId": me.registrationId = q.get("registrationId"); return "Success:";
		case "getNumberStars": return "" + followers(me);
		case "deleteId":
			accounts.remove(me.id);
			posts.removeIf(p -> p.author.equals(me.id));
			pictures.remove(me.id);
			return "Success:";
		case "deletePicture": {
			int n = num(q.get("current"), 0);
			return pictures.remove(n == 0 ? me.id : me.id + "-" + n) != null ? "Success:" : "Error:NoPicture";
		}
		case "updatePosition":
		case "updatePositionAndGetMessage": {
			me.latE6 = nz(q.get("lat"));
			me.lngE6 = nz(q.get("long"));
			if (op.equals("updatePosition"))
				return "Success:";
			String chat = me.chats.isEmpty() ? "" : me.chats.iterator().next(), r = String.join("", me.invitations) + INV + String.join("", me.responses) + INV + chat;
			me.invitations.clear();
			me.responses.clear();
			me.chats.remove(chat);
			return r.equals(INV + INV) ? "" : r;
		}
		case "sendMailTellYourFriends": {
			int n = 0;
			for (String to : q.get("mailingListSelected").split(";"))
				if (!to.trim().isEmpty()) {
					mail(to.trim(), me.name + " invites you", q.get("textTellingFriends"), null);
					n++;
				}
			return n > 0 ? "Success:" : "Error:NoRecipient";
		}
		case "getHistory": {
			StringBuilder b = new StringBuilder();
			List<String> ids = new ArrayList<>(me.history.keySet());
			Collections.reverse(ids);
			for (String id : ids)
				if (accounts.containsKey(id) && !me.blocked.contains(id))
					b.append(entry(accounts.get(id), date(me.history.get(id))));
			return b.toString();
		}
		case "getHistoryReject": {
			StringBuilder b = new StringBuilder();
			for (String id : me.blocked)
				if (accounts.containsKey(id))
					b.append(id).append("--").append(accounts.get(id).name).append("--").append(accounts.get(id).sex).append("##");
			return b.toString();
		}
		case "getHistoryInfos2": {
			StringBuilder b = new StringBuilder();
			for (String id : q.get("targetId").split("--"))
				if (accounts.containsKey(id))
					b.append(entry(accounts.get(id), date(me.history.getOrDefault(id, System.currentTimeMillis()))));
			return b.toString();
		}
		case "getUsersAroundMe": {
			Integer lat = nz(q.get("myLat")), lng = nz(q.get("myLong"));
			List<Account> l = search(me, lat, lng, q, q.get("filterActive").equals("true") ? me.criteria2 : null, Double.MAX_VALUE);
			int from = num(q.get("distanceSearch"), 0) * PAGE;
			StringBuilder b = new StringBuilder();
			for (Account a : l.subList(Math.min(from, l.size()), Math.min(from + PAGE, l.size())))
				b.append(record(a.id, null));
			return b.toString();
		}
		case "getFollowHistory":
		case "getManageFollowers":
		case "getManageLMCchat":
		case "getManageMessages": {
			// one record per asked id, in the asked order; a deleted user has an empty name
			String ids = q.get(op.equals("getFollowHistory") ? "starsOn" : op.equals("getManageFollowers") ? "followers"
				: op.equals("getManageLMCchat") ? "LMCchatWithOnlyId" : "messages");
			StringBuilder b = new StringBuilder();
			for (String id : ids.split(";"))
				if (!id.isEmpty())
					b.append(record(id, null));
			return b.toString();
		}
		case "getWall": {
			Integer lat = nz(q.get("myLat")), lng = nz(q.get("myLong"));
			// levelMenWomen (0-100) is the share of the wall given to women; minors and adults see each other's posts only
			int women = Math.round(WALL_SIZE * num(q.get("levelMenWomen"), 50) / 100f), men = WALL_SIZE - women;
			boolean minor = num(q.get("ageMin2"), 18) < 18;
			StringBuilder b = new StringBuilder();
			for (Post p : newest()) {
				Account a = accounts.get(p.author);
				if (p.ref == 0 && !blocks(me, a) && (a.age() < 18) == minor && km(lat, lng, p.latE6, p.lngE6) <= RADIUS_KM
					&& (a.sex == 1 ? women-- : men--) > 0)
					b.append(record(a.id, p));
			}
			return b.toString();
		}
		case "getWallUser":
		case "getMyWall": {
			List<String> authors = Arrays.asList((op.equals("getMyWall") ? q.get("starsOn") : q.get("idRefUser")).split(";"));
			StringBuilder b = new StringBuilder();
			for (Post p : newest())
				if (p.ref == 0 && authors.contains(p.author) && !blocks(me, accounts.get(p.author)))
					b.append(record(p.author, p));
			return b.toString();
		}
		case "getWallComments": {
			Post post = post(num(q.get("idRefMessage"), 0));
			if (post == null)
				return "Error:NoPost";
			StringBuilder b = new StringBuilder(record(post.author, post));
			for (Post c : comments(post))
				if (!blocks(me, accounts.get(c.author)))
					b.append(record(c.author, c));
			return b.toString();
		}
		case "setOneMind": {
			int ref = num(q.get("idRefMessage"), 0);
			Post parent = post(ref);
			if (ref != 0 && (parent == null || parent.banned.contains(me.id)))
				return "Error:NotAllowed";
			Post p = new Post(++lastPostId, ref, me.id, q.get("message"), num(q.get("font"), 0), num(q.get("background"), 0), me.latE6, me.lngE6);
			posts.add(p);
			return "Success:" + p.id;
		}
		case "banUserFromThisPost": {
			Post p = post(num(q.get("idMessageSelected"), 0));
			if (p == null || !p.author.equals(me.id))
				return "Error:NotAllowed";
			p.banned.add(q.get("idSelected"));
			return "Success:";
		}
		case "sendChat": {
			for (Account t : accounts.values())
				if (t.registrationId.equals(q.get("registrationIDChatUser")) && !t.blocked.contains(me.id)) {
					push(t, "LMC_CHAT" + q.get("fullInfos"));
					meet(me, t);
					return "Success:";
				}
			return "Error:NoUser";
		}
		default:
		}
		Account t = accounts.get(q.get(op.equals("canSendMail") ? "targetid" : op.equals("manageStars") ? "idMatcher" : op.equals("rejectId")
			? "idReject" : op.equals("rejectIdCancel") ? "idRejectCancel" : op.equals("getFullProfile") || op.equals("privateMessage")
			|| op.equals("insertMessage") ? "idOfReceiver" : op.equals("getHistoryInfos") ? "targetId" : "target"));
		if (t == null)
			return "Error:NoUser";
		switch (op) {
		case "getFullProfile": return q.get("informationsOfWhoIsLookingForGivenToo").equals("true") ? fullProfile(t) : profile(t);
		case "getHistoryInfos": return entry(t, "DATETOCHANGE");
		case "canSendMail": return "" + mailCode(me, t);
		case "rejectId": me.blocked.add(t.id); return "Success:";
		case "rejectIdCancel": me.blocked.remove(t.id); return "Success:";
		case "manageStars":
			if (q.get("starToIncrement").equals("true") && me.stars.add(t.id)) {
				push(t, "LMC_FOLLOWERS" + me.id);
				meet(me, t);
			} else if (!q.get("starToIncrement").equals("true"))
				me.stars.remove(t.id);
			return "Success:";
		case "sendMailMsg": {
			int code = mailCode(me, t);
			if (code != 2)
				return "Error:" + code;
			mail(t.email, "A message from " + me.name, q.get("mail") + (q.get("confidential").equals("true") ? "" : "\n\n" + me.name + ": " + me.email), null);
			meet(me, t);
			return "Success:";
		}
		default:
		}
		if (t.blocked.contains(me.id))
			return "Error:NotAllowed";
		switch (op) {
		case "privateMessage": {
			// the line the receiver's device keeps in its "messages" file: sender;text;date;name
			String line = me.id + ";" + enc(q.get("message")) + ";" + q.get("dateOfTheMessage") + ";" + enc(me.name);
			t.messages.add(line);
			push(t, "LMC_MESSAGE" + line);
			meet(me, t);
			return "Success:";
		}
		case "insertMessage": {
			// an answer goes back as it is; an invitation is the sender's profile, the sender's id and the place payload
			if (!q.get("messageResponse").isEmpty())
				t.responses.add(q.get("messageResponse") + NEXT);
			else
				t.invitations.add(profile(me) + me.id + F + q.get("message") + NEXT);
			push(t, "LMC_UPDATE");
			meet(me, t);
			return "Success:";
		}
		default:
			return "Error:UnknownOp";
		}
	}

	// ---- chat.php

	private String chat(Q q) {
		Account me = accounts.get(q.get("id")), t = accounts.get(q.get("target"));
		if (me == null || !me.password.equals(q.get("pwd")))
			return "Error:Authentication";
		if (t == null)
			return "Error:NoUser";
		me.lastSeen = System.currentTimeMillis();
		String key = me.id.compareTo(t.id) < 0 ? me.id + " " + t.id : t.id + " " + me.id;
		Chat c = chats.get(key);
		switch (q.get("op")) {
		case "getInfos": return t.sex + "##" + t.name + "##" + t.age();
		case "getStateNMsg": {
			if (c == null)
				return "0";
			// 0 inactive, 2 once when the other has come into the room, then 1
			String state = !c.active.contains(t.id) ? "0" : c.announced.add(t.id) ? "2" : "1";
			StringBuilder b = new StringBuilder();
			for (String[] l : c.lines.subList(Math.min(num(q.get("date"), 0), c.lines.size()), c.lines.size()))
				if (l[0].equals(t.id))
					b.append(b.length() > 0 ? "\n" + t.name + ": " : "").append(l[1]);
			return b.length() == 0 ? state : state + CHAT + b + CHAT + c.lines.size();
		}
		default:
		}
		if (t.blocked.contains(me.id))
			return "Error:NotAllowed";
		if (c == null)
			chats.put(key, c = new Chat(me.id));
		switch (q.get("op")) {
		case "getchat": {
			// role ("you" for the one who opened the chat), the opener's lines, the other's lines, my name, the other's name, line count
			StringBuilder[] said = {new StringBuilder(), new StringBuilder()};
			for (String[] l : c.lines) {
				StringBuilder b = said[l[0].equals(c.initiator) ? 0 : 1];
				b.append(b.length() > 0 ? "\n" : "").append(l[1]);
			}
			return (c.initiator.equals(me.id) ? "you" : "other") + CHAT + said[0] + CHAT + said[1] + CHAT + me.name + CHAT + t.name + CHAT + c.lines.size();
		}
		case "sendChatMsg":
			c.lines.add(new String[] {me.id, q.get("msg")});
			c.active.add(me.id);
			t.chats.add(me.id);
			push(t, "LMC_UPDATE");
			meet(me, t);
			return "Success:";
		case "setChatActivity":
			if (q.get("state").equals("1"))
				c.active.add(me.id);
			else if (c.active.remove(me.id))
				c.announced.remove(me.id);
			return "Success:";
		default:
			return "Error:UnknownOp";
		}
	}

	// ---- getPos.php: the people to show on the map (no credentials are sent)

	private String getPos(Q q) {
		Integer lat = nz(q.get("lat")), lng = nz(q.get("long"));
		String[] filter = q.get("filter").isEmpty() ? null : Arrays.copyOf(q.get("filter").split("SEP", -1), 28);
		int max = num(q.get("numberOfBullets"), 0) > 0 ? num(q.get("numberOfBullets"), 0) : BULLETS;
		StringBuilder b = new StringBuilder();
		// id--latE6--lngE6--name--sex--premium
		for (Account a : search(null, lat, lng, q, filter, q.get("advanced").equals("true") ? Double.MAX_VALUE : RADIUS_KM))
			if (max-- > 0)
				b.append(a.id).append("--").append(a.latE6).append("--").append(a.lngE6).append("--").append(a.name).append("--").append(a.sex)
					.append("--").append(a.premium ? 1 : 0).append("##");
		return b.toString();
	}

	// ---- vars.php: registration, and the profile update (update=true, which sends no password)

	private String vars(Q f) {
		Account a = accounts.get(f.get("phone")), other = byEmail(f.get("email").trim());
		boolean update = f.get("update").equals("true");
		if (update ? a == null : f.get("phone").isEmpty() || f.get("androidpassword").isEmpty())
			return "Error:NoUser";
		if (update ? other != null && other != a : a != null || other != null)
			return update ? "Error:AlreadyExist" : "AlreadyExist";
		if (!update) {
			a = new Account(f.get("phone"), f.get("androidpassword"));
			a.verified = f.get("noNeedCheckMail").equals("on"); // the mail came from an account of the phone
			a.latE6 = nz(f.get("myLat"));
			a.lngE6 = nz(f.get("myLong"));
			accounts.put(a.id, a);
		}
		a.name = f.get("nameValue");
		a.email = f.get("email").trim();
		a.freeText = f.get("freetext");
		a.sex = num(f.get("sexe"), a.sex);
		a.sex2 = num(f.get("sexe2"), a.sex2);
		a.dobYear = num(f.get("dobYear"), a.dobYear);
		a.ageMin2 = num(f.get("AgeMin2"), a.ageMin2);
		a.ageMax2 = num(f.get("AgeMax2"), a.ageMax2);
		a.levelMatch = num(f.get("LevelMatch"), a.levelMatch);
		a.emailEnabled = f.get("EmailEnabled").equals("on");
		for (int i = 0; i < 28; i++) {
			a.criteria[i] = f.getOrDefault(CRITERIA[i], a.criteria[i]);
			a.criteria2[i] = f.getOrDefault(CRITERIA[i].replace("Characters", "Character") + "2", a.criteria2[i]);
		}
		if (!a.verified && !update)
			checkMail(a);
		return "Success:";
	}

	// ---- uploads (multipart, field "uploadedfile"); the answer holds the file name

	private String upload(HttpExchange x, byte[] body, boolean wall) {
		String s = new String(body, ISO_8859_1), ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		int f = s.indexOf("filename=\""), e = s.indexOf('"', f + 10), start = s.indexOf("\r\n\r\n", e) + 4;
		int end = s.lastIndexOf("\r\n--" + ct.substring(ct.indexOf("boundary=") + 9).trim());
		if (f < 0 || e < 0 || start < 4 || end < start)
			return "Error:NoFile";
		String name = s.substring(f + 10, e);
		(wall ? wallPictures : pictures).put(name, Arrays.copyOfRange(body, start, end));
		if (wall && post(num(name, 0)) != null)
			post(num(name, 0)).photo = true; // uploaded under the id of its post
		return "Success:" + name;
	}

	// ---- local search: places whose kinds or name hold every word of q, nearest to sll first

	private String places(Q q) {
		String[] sll = q.get("sll").split(",", -1);
		Integer lat = e6(sll[0]), lng = sll.length > 1 ? e6(sll[1]) : null;
		List<String[]> found = new ArrayList<>();
		for (String[] p : places) {
			boolean all = true;
			for (String w : q.get("q").toLowerCase().split("[\\s+,]+"))
				all &= (p[0] + " " + p[1]).toLowerCase().contains(w);
			if (all)
				found.add(p);
		}
		found.sort(Comparator.comparingDouble(p -> km(lat, lng, e6(p[2]), e6(p[3]))));
		StringBuilder b = new StringBuilder("{\"responseData\":{\"results\":[");
		for (int i = 0; i < found.size() && i < 8; i++) {
			String[] p = found.get(i);
			b.append(i > 0 ? "," : "").append("{\"titleNoFormatting\":").append(json(p[1])).append(",\"lat\":").append(json(p[2]))
				.append(",\"lng\":").append(json(p[3])).append(",\"streetAddress\":").append(json(p[4]))
				.append(",\"phoneNumbers\":[").append(p[5].isEmpty() ? "" : "{\"type\":\"\",\"number\":" + json(p[5]) + "}").append("]}");
		}
		return b.append("]},\"responseDetails\":null,\"responseStatus\":200}").toString();
	}

	// ---- helpers

	/** The people around (lat, lng) who match the sex (sexe2 0 or 1, else both), ages and criteria, nearest first. */
	private List<Account> search(Account me, Integer lat, Integer lng, Q q, String[] wanted, double maxKm) {
		String sex = q.get("sexe2");
		int min = num(q.get("ageMin2"), 0), max = num(q.get("ageMax2"), 999);
		List<Account> l = new ArrayList<>();
		for (Account a : accounts.values())
			if (a != me && a.latE6 != null && !a.invisible && (me == null || !blocks(me, a)) && (!sex.matches("[01]") || sex.equals("" + a.sex))
				&& a.age() >= min && a.age() <= max && matches(wanted, a.criteria) && km(lat, lng, a.latE6, a.lngE6) <= maxKm)
				l.add(a);
		l.sort(Comparator.comparingDouble(a -> km(lat, lng, a.latE6, a.lngE6)));
		return l;
	}

	/** Each criterion chosen in wanted ("-1-3-" lists of indexes) must share an index with the one the user has. */
	static boolean matches(String[] wanted, String[] has) {
		for (int i = 0; wanted != null && i < 28; i++) {
			Set<String> w = new HashSet<>(Arrays.asList(String.valueOf(wanted[i]).split("-")));
			w.remove("");
			w.remove("null");
			if (!w.isEmpty() && Collections.disjoint(w, Arrays.asList(has[i].split("-"))))
				return false;
		}
		return true;
	}

	/**
	 * A wall row as Wall.loadItems reads it, 14 fields joined by "##": user id, message id, name ("" for a deleted user),
	 * sex, elapsed seconds, font, URL-encoded text, photo (1 when pictswall/<message id> exists, else 0), avatar (1 when
	 * picts/<user id> exists, else 0), premium, comment count, C2DM registration id, online (2 now, 1 today, 0), background.
	 */
	private String record(String id, Post p) {
		Account a = accounts.get(id);
		long now = System.currentTimeMillis();
		return String.join("##", id, p == null ? "0" : "" + p.id, a == null ? "" : a.name, a == null ? "0" : "" + a.sex,
			"" + (now - (p != null ? p.time : a != null ? a.lastSeen : now)) / 1000, p == null ? "0" : "" + p.font,
			enc(p != null ? p.text : a == null ? "" : a.freeText), p != null && p.photo ? "1" : "0", pictures.containsKey(id) ? "1" : "0",
			a != null && a.premium ? "1" : "0", p == null ? "0" : "" + comments(p).size(), a == null ? "0" : a.registrationId,
			a == null || a.invisible || now - a.lastSeen > DAY ? "0" : now - a.lastSeen > 600000 ? "1" : "2",
			p == null ? "0" : "" + p.background) + NEXT;
	}

	/** The profile as others see it: name, sex, email, birth year, URL-encoded free text, the 28 criteria, each followed by "--##". */
	private static String profile(Account a) {
		return String.join(F, a.name, "" + a.sex, a.email, "" + a.dobYear, enc(a.freeText), String.join(F, a.criteria)) + F;
	}

	/** The own profile: name, sex, email, level, mail enabled ("on"/""), birth year, free text, criteria, sought sex, ages, sought criteria. */
	private static String fullProfile(Account a) {
		return String.join(F, a.name, "" + a.sex, a.email, "" + a.levelMatch, a.emailEnabled ? "on" : "", "" + a.dobYear, enc(a.freeText),
			String.join(F, a.criteria), "" + a.sex2, "" + a.ageMin2, "" + a.ageMax2, String.join(F, a.criteria2)) + F;
	}

	/** A history entry: id--latE6--lngE6--name--date--sex## */
	private static String entry(Account t, String date) {
		return t.id + "--" + (t.latE6 == null ? 0 : t.latE6) + "--" + (t.lngE6 == null ? 0 : t.lngE6) + "--" + t.name + "--" + date + "--" + t.sex + "##";
	}

	private void meet(Account a, Account b) {
		long now = System.currentTimeMillis();
		a.history.remove(b.id);
		a.history.put(b.id, now);
		b.history.remove(a.id);
		b.history.put(a.id, now);
	}

	/** canSendMail: 1 my email is not checked, 4 blocked by the target, 3 the target blocks mails, 2 allowed. */
	private static int mailCode(Account me, Account t) {
		return !me.verified ? 1 : t == me ? 2 : t.blocked.contains(me.id) ? 4 : t.blockMail ? 3 : 2;
	}

	private void checkMail(Account a) {
		mail(a.email, "Check your email", "Hello " + a.name + ", open the link to confirm your email address.", link(() -> a.verified = true));
	}

	private void mail(String to, String subject, String body, String link) {
		mails.add(new Mail(to, subject, link == null ? body : body + "\n" + link, link));
	}

	private String link(Runnable action) {
		String code = UUID.randomUUID().toString();
		links.put(code, action);
		return "http://api.example/verify.php?code=" + code;
	}

	private void push(Account t, String payload) {
		if (!t.registrationId.equals("0") && !t.registrationId.isEmpty())
			pushes.add(new String[] {t.registrationId, payload});
	}

	private Account byEmail(String email) {
		for (Account a : accounts.values())
			if (!email.isEmpty() && a.email.equalsIgnoreCase(email))
				return a;
		return null;
	}

	private int followers(Account a) {
		int n = 0;
		for (Account b : accounts.values())
			n += b.stars.contains(a.id) ? 1 : 0;
		return n;
	}

	private static boolean blocks(Account a, Account b) {
		return b == null || a.blocked.contains(b.id) || b.blocked.contains(a.id);
	}

	private Post post(int id) {
		for (Post p : posts)
			if (p.id == id)
				return p;
		return null;
	}

	private List<Post> comments(Post post) {
		List<Post> l = new ArrayList<>();
		for (Post p : posts)
			if (p.ref == post.id && !post.banned.contains(p.author))
				l.add(p);
		return l;
	}

	private List<Post> newest() {
		List<Post> l = new ArrayList<>(posts);
		Collections.reverse(l);
		return l;
	}

	/** Distance in km between two positions in millionths of a degree; 0 when one is unknown. */
	static double km(Integer lat1, Integer lng1, Integer lat2, Integer lng2) {
		if (lat1 == null || lng1 == null || lat2 == null || lng2 == null)
			return 0;
		double p1 = Math.toRadians(lat1 / 1e6), p2 = Math.toRadians(lat2 / 1e6), dl = Math.toRadians((lng2 - lng1) / 1e6);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 12742 * Math.asin(Math.sqrt(Math.min(1, h)));
	}

	static int num(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** A position field: null when missing or 0 (the app's "no position"). */
	static Integer nz(String s) {
		int v = num(s, 0);
		return v == 0 ? null : v;
	}

	static Integer e6(String degrees) {
		try {
			return (int) Math.round(Double.parseDouble(degrees.trim()) * 1e6);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String date(long time) {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
	}

	static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String enc(String s) {
		return URLEncoder.encode(s, UTF_8);
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
