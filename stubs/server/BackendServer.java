/*
 * STAND-IN for the app's backend, which can't be had: a small HTTP server on 127.0.0.1:80 for the four host
 * names (stubs/hosts points them here). Every answer is built from a catalog file and the request; tokens,
 * known devices and viewing records live in memory, so a fresh start resets them. Protocol: PROJECT.md sect. 4.
 * Run (as root, for port 80): java stubs/server/BackendServer.java [catalog-file]  (default stubs/server/catalog.xml)
 * Tests: BackendServer s = BackendServer.start(path); read s.tokens, s.revoked, s.devices, s.viewings, s.lastQuery(path); s.stop().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Reads the catalog once, then answers each request on a pool thread from that catalog plus the
 * in-memory maps below. The maps are concurrent because requests are handled in parallel.
 */
public class BackendServer {
	static final String PORTAL = "media.example", VOD = "vod.streamhost.example", GUIDE = "vod.guide-host.example",
			PLAYER = "media.streamhost.example", BANNER = "http://" + PORTAL + "/android/portal/register/get_banner.php";
	/**
	 * Channel attributes that are copied, in this order, as child elements of each item, and only
	 * when the channel has them.
	 */
	static final String[] FIELDS = { "contentType", "categorytype", "analytics", "contentId", "resumeId", "synopsis", "Live",
			"streamFormat", "scrollFlag", "scrollSpeed", "scrollTxt", "scrollTxtColor", "scrollBgColor", "scrollTime", "scrollFontSize" };
	/**
	 * Format for an item's currentTime and for its programmes' start and end times.
	 */
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

	/** Valid tokens → account id; revoked tokens; known devices → account id; posted viewing records. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>(), devices = new ConcurrentHashMap<>();
	public final Set<String> revoked = ConcurrentHashMap.newKeySet();
	public final List<Map<String, String>> viewings = new CopyOnWriteArrayList<>();
	/**
	 * Keyed by path alone, not host, so two hosts sharing a path overwrite each other's entry.
	 */
	private final Map<String, String> lastQuery = new ConcurrentHashMap<>();
	/**
	 * Count of lb.php requests per channel id, used to rotate through the channel's mirrors.
	 */
	private final Map<String, Integer> turns = new ConcurrentHashMap<>();
	/**
	 * Generated images by request path, so each one is drawn once.
	 */
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
	/**
	 * The constructor takes the first guest child, so a catalog without one fails with
	 * IndexOutOfBoundsException before anything is bound.
	 */
	private final Element cat, guest;
	private final HttpServer http;
	/**
	 * Grows threads on demand; stop shuts it down along with the server.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static void main(String[] args) throws Exception {
		// The default path is relative to the working directory.
		start(args.length > 0 ? args[0] : "stubs/server/catalog.xml");
		System.out.println("[backend] listening on 127.0.0.1:80");
	}

	public static BackendServer start(String catalogPath) throws Exception {
		return new BackendServer(catalogPath);
	}

	private BackendServer(String catalogPath) throws Exception {
		cat = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(catalogPath)).getDocumentElement();
		guest = kids(cat, "guest").get(0);
		// Seeds known devices and valid tokens from the catalog; a later duplicate id or value
		// overwrites an earlier one.
		for (Element e : kids(cat, "device")) devices.put(e.getAttribute("id"), e.getAttribute("account"));
		for (Element e : kids(cat, "token")) tokens.put(e.getAttribute("value"), e.getAttribute("account"));
		// Binds only the loopback address, port 80, with a backlog of 50; start throws if the port
		// cannot be bound.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		// One context for "/" sends every path to handle, which does its own dispatch.
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public void stop() {
		// A delay of 0 closes the server without waiting for exchanges in progress; the pool's
		// threads are then interrupted.
		http.stop(0);
		pool.shutdownNow();
	}

	/** The raw query (or POST body) of the last request to this path, null if none came. */
	public String lastQuery(String path) {
		return lastQuery.get(path);
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			// Strips a port from the Host header, e.g. "media.example:80" becomes "media.example";
			// a missing header becomes the text "null", which matches no case.
			String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String path = x.getRequestURI().getPath(), raw = x.getRequestURI().getRawQuery();
			// For POST the body replaces the URL query entirely, so only body parameters are read.
			if ("POST".equals(x.getRequestMethod())) raw = new String(x.getRequestBody().readAllBytes(), UTF_8);
			System.out.println("[backend] " + x.getRequestMethod() + " " + host + x.getRequestURI());
			// Recorded before dispatch, so requests that end in 404 are recorded too; a request
			// without a query is stored as "".
			lastQuery.put(path, raw == null ? "" : raw);
			Map<String, String> q = new LinkedHashMap<>();
			// Pairs split on "&", empty segments are skipped, a key without "=" gets "", and a
			// repeated key keeps its last value; split with limit 2 leaves any further "=" in the
			// value. E.g. "a=1&&b" gives {a=1, b=""}.
			if (raw != null) for (String kv : raw.split("&")) if (!kv.isEmpty()) {
				String[] p = kv.split("=", 2);
				q.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
			}
			// acc is null for any token not currently in tokens, which every handler below treats
			// as not signed in.
			String token = q.getOrDefault("regToken", ""), acc = tokens.get(token), dev = q.getOrDefault("deviceID", "");
			// Images are served on any host under /img/, and for the banner path on the portal
			// host, before any token check.
			if (path.startsWith("/img/") || (host + path).equals(BANNER.substring(7))) {
				send(x, 200, "image/png", pngs.computeIfAbsent(path, BackendServer::png));
				return;
			}
			Xml o = new Xml();
			switch (host + path) {
			// Order matters: a valid token wins; then a guest request when the catalog enables
			// guests; then a known device; otherwise reject. Both renew branches issue a fresh
			// token on every call, and earlier ones stay valid.
			case PORTAL + "/android/portal/register/get_reg_token.php":
				if (acc != null) result(o, "success", token, acc);
				else if ("1".equals(q.get("enable_guest")) && "1".equals(guest.getAttribute("enable")))
					result(o, "renew", issue(guest.getAttribute("account")), guest.getAttribute("account"));
				else if (devices.containsKey(dev)) result(o, "renew", issue(devices.get(dev)), devices.get(dev));
				else result(o, "reject", "", "");
				break;
			case PORTAL + "/android/portal/register/login.php":
				Element a = null;
				// Scans every account, so if several match, the last one wins.
				for (Element e : kids(cat, "account"))
					if (e.getAttribute("user").equals(q.get("username")) && e.getAttribute("password").equals(q.get("password"))) a = e;
				if (a == null) result(o, "reject", "", "");
				else {
					// A non-empty device id is remembered, so the device's next get_reg_token call
					// is renewed without signing in again.
					if (!dev.isEmpty()) devices.put(dev, a.getAttribute("id"));
					result(o, "renew", issue(a.getAttribute("id")), a.getAttribute("id"));
				}
				break;
			case VOD + "/android/streamapp/register/logout.php":
				// A token moves to revoked only if it was valid; the device is forgotten either
				// way, and the answer is always success.
				if (tokens.remove(token) != null) revoked.add(token);
				devices.remove(dev);
				o.open("result").el("status", "success").close("result");
				break;
			case VOD + "/android/streamapp/xml/categories_xml_android.php":
				// An unknown token gets an empty categories element, not an error status.
				if (acc == null) o.empty("categories");
				else categories(o, acc, token);
				break;
			case VOD + "/android/streamapp/xml/feed.php":
				Element f = find("feed", q.get("id"));
				// The feed id is checked before the token, so an unknown feed gives 404 even
				// without a valid token.
				if (f == null) { send(x, 404, "text/plain", "no such feed\n".getBytes(UTF_8)); return; }
				if (acc == null) o.empty("categories");
				else feed(o, f, acc, token);
				break;
			case GUIDE + "/android/guide/xml/full_guide_limited_xml.php":
				if (acc == null) o.empty("categories");
				else {
					o.open("feed").el("type", "live").el("layout", "list");
					int n = 0;
					// Only channels whose Live attribute is exactly "True", numbered from 1 in
					// catalog order among those.
					for (Element c : kids(cat, "channel")) if ("True".equals(c.getAttribute("Live"))) item(o, c, ++n, acc);
					o.close("feed");
				}
				break;
			case GUIDE + "/android/guide/xml/full_guide_dvr_xml.php":
				if (acc == null) o.empty("categories");
				else dvr(o, q.get("date"));
				break;
			case PLAYER + "/android/player/lb.php":
				Element c = find("channel", q.get("ch"));
				if (c == null) { send(x, 404, "text/plain", "no such channel\n".getBytes(UTF_8)); return; }
				// Mirrors are whitespace-separated; an empty or missing attribute splits to one
				// empty string, which yields an empty body.
				String[] m = c.getAttribute("mirrors").trim().split("\\s+");
				// Round robin: merge returns the count starting at 1, so with 3 mirrors requests
				// 1, 2, 3 and 4 get m[0], m[1], m[2] and m[0].
				String line = m[0].isEmpty() ? "" : m[(turns.merge(c.getAttribute("id"), 1, Integer::sum) - 1) % m.length] + "\n";
				send(x, 200, "text/plain", line.getBytes(UTF_8));
				return;
			case PLAYER + "/android/player/xml/get_dvr_seen_dt.php":
				// Stores the whole parsed parameter map; no token is checked here.
				viewings.add(q);
				System.out.println("[backend] viewing record " + q);
				o.open("result").el("status", "success").close("result");
				break;
			default:
				send(x, 404, "text/plain", "not found\n".getBytes(UTF_8));
				return;
			}
			// Reached only by cases that break; cases that already answered return above.
			send(x, 200, "text/xml; charset=UTF-8", o.b.toString().getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a catalog attribute that does not parse, becomes a 500
			// carrying the exception text.
			send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private void result(Xml o, String status, String token, String acc) {
		// Every result, reject included, carries the catalog's guest enable flag and button name.
		o.open("result").el("status", status).el("regToken", token).el("accountId", acc)
				.empty("guestAccount", "enable", guest.getAttribute("enable"), "button_name", guest.getAttribute("button_name"))
				.close("result");
	}

	private String issue(String acc) {
		// "T" plus the 32 hex digits of a random UUID; a token stays valid until logout or
		// restart.
		String t = "T" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, acc);
		return t;
	}

	private void categories(Xml o, String acc, String token) {
		Element s = kids(cat, "settings").get(0);
		// loginRequired is 1 only for the guest account.
		o.open("categories").el("loginRequired", isGuest(acc) ? "1" : "0")
				.empty("home_refresh", "refresh", s.getAttribute("home_refresh"))
				.empty("banner_ad", "banner_refresh", s.getAttribute("banner_refresh"), "hd_img", BANNER, "sd_img", BANNER)
				.empty("tv_guide_refresh", "refresh", s.getAttribute("tv_guide_refresh"))
				.empty("dvr_guide_refresh", "refresh", s.getAttribute("dvr_guide_refresh"))
				.empty("player_timeout", "timeout", s.getAttribute("player_timeout"));
		int n = 0;
		for (Element c : kids(cat, "category")) {
			// Category images are numbered by position (cat1, cat2, ...), so reordering the
			// catalog changes which image a category gets.
			String img = img("cat" + ++n);
			o.open("category", attrs(c, token, "sd_img", img, "hd_img", img, "ch_img", img));
			// Each child of a category is copied as an empty element with the same attributes, any
			// feed attribute turned into a URL.
			for (Element l : kids(c, null)) o.empty(l.getTagName(), attrs(l, token));
			o.close("category");
		}
		o.close("categories");
	}

	private void feed(Xml o, Element f, String acc, String token) {
		o.open("feed").el("type", f.getAttribute("type"));
		for (String a : new String[] { "layout", "full_screen_img_flag" }) if (f.hasAttribute(a)) o.el(a, f.getAttribute(a));
		for (Element block : kids(f, null)) {
			o.open(block.getTagName());
			// A block entry's image is keyed by its feed attribute.
			for (Element c : kids(block, null)) o.empty(c.getTagName(), attrs(c, token, "hd_img", img("feed-" + c.getAttribute("feed"))));
			o.close(block.getTagName());
		}
		int n = 0;
		// Splitting an empty items attribute gives one empty id, which is skipped, so such a feed
		// lists no items.
		for (String id : f.getAttribute("items").trim().split("\\s+")) if (!id.isEmpty()) item(o, find("channel", id), ++n, acc);
		o.close("feed");
	}

	private void item(Xml o, Element c, int no, String acc) {
		String id = c.getAttribute("id"), img = img("ch-" + id);
		// A channel with lb="1" gets the lb.php URL, through which the app fetches a mirror; any
		// other gets its url attribute.
		o.open("item", "hdImg", img, "chImg", img).el("title", c.getAttribute("title")).open("media")
				.el("streamUrl", "1".equals(c.getAttribute("lb")) ? "http://" + PLAYER + "/android/player/lb.php?ch=" + id + "&loadbalancer=1"
						: c.getAttribute("url")).close("media");
		for (String a : FIELDS) if (c.hasAttribute(a)) o.el(a, c.getAttribute(a));
		// Items marked loginRequired need a signed-in account: they are locked for the guest account only.
		o.el("slNo", "" + no).el("loginRequired", "1".equals(c.getAttribute("loginRequired")) && isGuest(acc) ? "1" : "0");
		// epg holds ";"-separated slots of the form "HH:mm Name". A slot ends where the next
		// starts, and the last ends at the first slot of the following day.
		if (c.hasAttribute("epg")) {
			// Needs guide_hours on the catalog root; a missing value throws NumberFormatException
			// and the request gets 500.
			LocalDateTime now = LocalDateTime.now(), until = now.plusHours(Integer.parseInt(cat.getAttribute("guide_hours")));
			String[] slot = c.getAttribute("epg").split(";");
			o.el("currentTime", HM.format(now)).open("program_list");
			// Covers yesterday through tomorrow, so a slot that started yesterday and runs past
			// midnight is still found.
			for (int d = -1; d <= 1; d++)
				for (int i = 0; i < slot.length; i++) {
					LocalDate day = now.toLocalDate().plusDays(d);
					LocalDateTime s = at(day, slot[i]), e = i + 1 < slot.length ? at(day, slot[i + 1]) : at(day.plusDays(1), slot[0]);
					// Keeps slots that overlap now..until. With "06:00 News;12:00 Film", 13:00 and
					// 3 guide hours: today's News (06–12) has ended, today's Film (12:00 to 06:00
					// next day) is kept, and tomorrow's News starts after 16:00.
					if (e.isAfter(now) && s.isBefore(until))
						o.open("program").el("programName", slot[i].trim().substring(6)).el("programStart", HM.format(s))
								.el("programEnd", HM.format(e)).close("program");
				}
			o.close("program_list");
		}
		o.close("item");
	}

	private void dvr(Xml o, String date) {
		LocalDate today = LocalDate.now(), day = today;
		try {
			if (date != null && !date.isEmpty()) day = LocalDate.parse(date);
		} catch (RuntimeException e) {
			// an unreadable date shows today
		}
		// Days from today to the requested day, negative for past days, compared with each
		// record's day offset.
		long offset = ChronoUnit.DAYS.between(today, day);
		o.open("channel_list").el("current_date", today.toString());
		int n = 0;
		for (Element c : kids(cat, "channel")) {
			// Counts every channel, with or without dvr, so channelid is the channel's catalog
			// position.
			n++;
			if (!c.hasAttribute("dvr")) continue;
			String title = c.getAttribute("title");
			String[] recs = c.getAttribute("dvr").split(";");
			o.open("channel").el("title", title).el("channelid", "" + n).open("program_list");
			for (int k = 0; k < recs.length; k++) {
				// The limit of 3 lets the title keep its spaces.
				String[] r = recs[k].trim().split(" ", 3), t = r[1].split("-"); // "dayOffset HH:mm-HH:mm Title"
				if (Long.parseLong(r[0]) != offset) continue;
				// E.g. the second record of the third channel gets 3002; its resumeId is
				// "dvr3002_" plus the day as yyyyMMdd.
				String cid = "" + (n * 1000 + k + 1);
				o.open("program").el("title", r[2]).el("desc", r[2] + " on " + title + ", " + day).el("startTime", t[0] + ":00")
						.el("endTime", t[1] + ":00")
						.el("streamUrl", "http://" + PLAYER + "/dvr/" + c.getAttribute("id") + "/" + day + "/" + t[0].replace(":", "") + ".mp4")
						.el("categorytype", "dvr").el("analytics", c.hasAttribute("analytics") ? c.getAttribute("analytics") : "0")
						.el("contentId", cid).el("resumeId", "dvr" + cid + "_" + day.format(DateTimeFormatter.BASIC_ISO_DATE))
						.close("program");
			}
			o.close("program_list").close("channel");
		}
		o.close("channel_list");
	}

	private static LocalDateTime at(LocalDate day, String slot) {
		// Only the first five characters of the trimmed slot are parsed as the time.
		return day.atTime(LocalTime.parse(slot.trim().substring(0, 5)));
	}

	private boolean isGuest(String acc) {
		return guest.getAttribute("account").equals(acc);
	}

	/** The element's attributes as name/value pairs, a feed id turned into this server's feed URL, then the extras. */
	private static String[] attrs(Element e, String token, String... extra) {
		NamedNodeMap m = e.getAttributes();
		List<String> l = new ArrayList<>();
		for (int i = 0; i < m.getLength(); i++) {
			String k = m.item(i).getNodeName(), v = m.item(i).getNodeValue();
			l.add(k);
			// A feed id becomes the feed.php URL carrying the caller's token, so the app can
			// follow it without adding the token itself.
			l.add(k.equals("feed") ? "http://" + VOD + "/android/streamapp/xml/feed.php?id=" + v + "&regToken=" + token : v);
		}
		l.addAll(List.of(extra));
		return l.toArray(new String[0]);
	}

	private static String img(String key) {
		return "http://" + PORTAL + "/img/" + key + ".png";
	}

	private Element find(String tag, String id) {
		// The first element with that id wins; null when none matches.
		for (Element e : kids(cat, tag)) if (e.getAttribute("id").equals(id)) return e;
		return null;
	}

	private static List<Element> kids(Element p, String tag) {
		List<Element> l = new ArrayList<>();
		// Direct children only; a null tag takes every element, and text and whitespace nodes are
		// skipped.
		for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) l.add((Element) n);
		return l;
	}

	/** A 32×32 PNG of one colour, picked from the path so that different images tell apart. */
	private static byte[] png(String key) {
		BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		// The hue comes from the low 8 bits of the path's hash, so there are 256 possible colours
		// and different paths can share one.
		int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
		for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) im.setRGB(x, y, rgb);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", b);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return b.toByteArray();
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpServer that no body follows; otherwise the length is fixed up
		// front.
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		// Closing the response stream ends the exchange.
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	/** Indented XML, so that whitespace text nodes sit between the elements as the app's parsers expect. */
	static final class Xml {
		final StringBuilder b = new StringBuilder();
		private int depth;

		Xml open(String tag, String... attrs) {
			start(tag, attrs).append(">\n");
			depth++;
			return this;
		}

		Xml close(String tag) {
			// Depth is lowered before writing, so the closing tag lines up with its opening tag;
			// tag names are not checked against the opened ones.
			depth--;
			b.append("  ".repeat(depth)).append("</").append(tag).append(">\n");
			return this;
		}

		Xml empty(String tag, String... attrs) {
			start(tag, attrs).append("/>\n");
			return this;
		}

		Xml el(String tag, String text) {
			start(tag).append('>').append(esc(text)).append("</").append(tag).append(">\n");
			return this;
		}

		private StringBuilder start(String tag, String... attrs) {
			b.append("  ".repeat(depth)).append('<').append(tag);
			// Attributes come as name/value pairs; a trailing name without a value is dropped.
			for (int i = 0; i + 1 < attrs.length; i += 2) b.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
			return b;
		}

		private static String esc(String s) {
			// "&" is replaced first so the entities added afterwards are not escaped twice;
			// apostrophes are left alone because values are quoted with double quotes.
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}
	}
}
