// Stands in for the LeonPoker game server: its HTTP API (api.php) and its game socket.
// It is not the real server: it holds players, balances, buddies, requests, tables and
// tournaments in memory and answers the calls the client makes with the fields the client
// reads, so that every job of the client can run on this machine. It deals no cards: the
// game-flow events (kart_dagit, oyun_kazan, ...) are typed on its standard input, one line
// "<playerId> <message>" each, and written to that player's game socket. It prints on its
// standard output each entry of log() as it records it.
package com.nordafen.leonpoker.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer
{
	/** One player of the stand-in. Public fields so that tests can read and set them. */
	public static class Player
	{
		public int							id;
		public volatile String				name;
		public volatile String				avatar;
		public int							avatarIndex;
		public volatile String				accessToken;
		public volatile String				facebookToken;
		public String						deviceId;
		public String						network	= "Guest";
		public volatile long				balance;
		public volatile long				record;
		public volatile long				xp;
		public volatile boolean				vip;
		public volatile boolean				banned;
		public String						gift	= "yok";
		public long							registerAt;
		public long							lastHourly;
		public String						clientVersion;
		public final Set<Integer>			buddies	= new LinkedHashSet<Integer>();
		// where the player is: casino chosen by the last Casino call, table entered, seat taken
		public int							casinoId	= 1;
		StandInTables.Table					table;
		int									seat	= -1;
		long								chips, bet;

		public int tableId()
		{
			StandInTables.Table t = table;
			return t == null ? 0 : t.id;
		}

		public int seat()
		{
			return seat;
		}

		public long chips()
		{
			return chips;
		}

		void add(long amount)
		{
			balance += amount;
			record = Math.max(record, balance);
		}
	}

	/** A casino (socket server) of the stand-in; the JSON keys are those CasinoModel reads. */
	static class Casino
	{
		final int		id;
		final String	name, type;

		Casino(int id, String name, String type)
		{
			this.id = id;
			this.name = name;
			this.type = type;
		}
	}

	static class Tournament
	{
		final String		id;
		final long			fee, startAt;
		final int			state, casinoId;
		final Set<Integer>	joined	= new LinkedHashSet<Integer>();

		Tournament(String id, long fee, long startAt, int state, int casinoId)
		{
			this.id = id;
			this.fee = fee;
			this.startAt = startAt;
			this.state = state;
			this.casinoId = casinoId;
		}
	}

	// ---- settings (tests may change them at any time) ----
	public volatile String				currentVersion		= "1.0";
	public volatile String				nextVersion			= "1.1";
	public final List<String>			deprecatedVersions	= new CopyOnWriteArrayList<String>();
	/** Names of players who are banned from their creation on, however they log in. */
	public final List<String>			bannedNames			= new CopyOnWriteArrayList<String>();
	public volatile String				storeUrl			= "https://store.example/leonpoker";
	/** null: no PIN is asked at Facebook log-in. */
	public volatile String				pin;
	/** true: every HTTP call answers error code 503. */
	public volatile boolean				maintenance;
	public volatile long				startBalance		= 10000;
	public volatile long				hourlyPeriodSeconds	= 3600;
	public volatile long				hourlyAmount		= 1000;
	/** Number of frames of the atlas region avatars/avatar; PreGuest proposes an index below it. */
	public volatile int					avatarCount			= 12;

	final int							httpPort, socketPort;
	final Map<Integer, Player>			players				= new LinkedHashMap<Integer, Player>();
	final Map<Integer, Casino>			casinos				= new LinkedHashMap<Integer, Casino>();
	final Map<String, Tournament>		tournaments			= new LinkedHashMap<String, Tournament>();
	final Map<String, String>			preGuestTokens		= new LinkedHashMap<String, String>();	// token -> "name avatarIndex"
	final Map<String, int[]>			buddyRequests		= new LinkedHashMap<String, int[]>();	// _id -> {from, to}
	final Map<String, long[]>			chipRequests		= new LinkedHashMap<String, long[]>();	// token -> {from, to, amount}
	public final List<String>			reports				= new CopyOnWriteArrayList<String>();
	final List<String>					log					= Collections.synchronizedList(new ArrayList<String>());
	final StandInTables					tables;
	private int							nextId				= 1, nextRequest = 1;
	private HttpServer					http;
	private ExecutorService				httpThreads;

	public StandInServer(int httpPort, int socketPort)
	{
		this.httpPort = httpPort;
		this.socketPort = socketPort;
		casinos.put(1, new Casino(1, "Texas Hold'em", "HOLDEM"));
		casinos.put(2, new Casino(2, "VIP Salon", "VIP"));
		casinos.put(3, new Casino(3, "Sit and Go", "SITNGO"));
		casinos.put(4, new Casino(4, "Tournament", "TOURNAMENT"));
		casinos.put(5, new Casino(5, "Hold'em Express", "HOLDEM"));
		tables = new StandInTables(this);
		long now = System.currentTimeMillis() / 1000;
		tournaments.put("1", new Tournament("1", 1000, now + 3600, 0, 4));
		tournaments.put("2", new Tournament("2", 0, now - 600, 1, 4));
		tournaments.put("3", new Tournament("3", 500, now - 86400, 2, 4));
	}

	public static void main(String[] args) throws IOException
	{
		StandInServer s = new StandInServer(Integer.getInteger("standin.httpPort", 8080), Integer.getInteger("standin.socketPort", 9090));
		s.pin = System.getProperty("standin.pin");
		s.maintenance = Boolean.getBoolean("standin.maintenance");
		s.deprecatedVersions.addAll(listSetting("standin.deprecatedVersions"));
		s.bannedNames.addAll(listSetting("standin.banned"));
		s.currentVersion = System.getProperty("standin.currentVersion", s.currentVersion);
		s.nextVersion = System.getProperty("standin.nextVersion", s.nextVersion);
		s.startBalance = Long.getLong("standin.startBalance", s.startBalance);
		s.hourlyPeriodSeconds = Long.getLong("standin.hourlyPeriod", s.hourlyPeriodSeconds);
		s.avatarCount = Integer.getInteger("standin.avatarCount", s.avatarCount);
		s.start();
		System.out.println("LeonPoker stand-in server: API http://127.0.0.1:" + s.httpPort + "/api/api.php, game socket 127.0.0.1:" + s.socketPort);
		// the game flow: "<playerId> <message>" typed here goes to that player's game socket
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			String[] idAndMessage = line.trim().split("\\s+", 2);
			if (idAndMessage.length == 2 && idAndMessage[0].matches("\\d+"))
				s.sendTo(Long.parseLong(idAndMessage[0]), idAndMessage[1]);
		}
	}

	/** The comma-separated items of a system property */
	private static List<String> listSetting(String property)
	{
		List<String> items = new ArrayList<String>();
		for (String v : System.getProperty(property, "").split(","))
			if (!v.trim().isEmpty())
				items.add(v.trim());
		return items;
	}

	/** Binds the HTTP API and the game socket on 127.0.0.1 and returns once both listen. */
	public void start()
	{
		try
		{
			InetAddress local = InetAddress.getByName("127.0.0.1");
			tables.start(new InetSocketAddress(local, socketPort));
			http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		}
		catch (IOException e)
		{
			stop();
			throw new UncheckedIOException(e);
		}
		http.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				serve(ex);
			}
		});
		httpThreads = Executors.newCachedThreadPool();
		http.setExecutor(httpThreads);
		http.start();
	}

	public void stop()
	{
		if (http != null)
			http.stop(0);
		if (httpThreads != null)
			httpThreads.shutdownNow();
		tables.stop();
	}

	// ---- public surface for tests ----

	/** Creates a guest player with the start balance; its accessToken also logs it in on the socket. */
	public synchronized Player createPlayer(String name)
	{
		Player p = new Player();
		p.id = nextId++;
		p.name = name;
		p.avatarIndex = p.id % Math.max(1, avatarCount);
		p.avatar = avatarUrl(p.id);
		p.accessToken = UUID.randomUUID().toString().replace("-", "");
		p.balance = startBalance;
		p.record = startBalance;
		p.banned = bannedNames.contains(name);
		p.registerAt = System.currentTimeMillis() / 1000;
		players.put(p.id, p);
		return p;
	}

	public synchronized Player player(long id)
	{
		return players.get((int) id);
	}

	public synchronized Player playerByFacebookToken(String token)
	{
		for (Player p : players.values())
			if (token != null && token.equals(p.facebookToken))
				return p;
		return null;
	}

	public synchronized Player playerByAccessToken(String token)
	{
		for (Player p : players.values())
			if (token != null && token.equals(p.accessToken))
				return p;
		return null;
	}

	/**
	 * What reached the server, in order. One entry per socket line: "<playerId> <line>" (0 before
	 * the socket logged in). One entry per HTTP call: "<m> <q>" then the other parameters as
	 * "key=value" sorted by key, without the common ones (accessToken, v, platform, isMobile,
	 * deviceId, appVersion); "<q>" is left out when the call has none, e.g. "Friends Invite" or
	 * "Casino casinoId=2". A call of a logged-in player ends with " by=<playerId>".
	 */
	public List<String> log()
	{
		synchronized (log)
		{
			return new ArrayList<String>(log);
		}
	}

	/** Adds the entry to log() and prints it */
	void record(String entry)
	{
		log.add(entry);
		System.out.println(entry);
	}

	/** Closes that player's game socket (the client sees a disconnect). */
	public void closeSocket(long playerId)
	{
		tables.closeSocket((int) playerId);
	}

	/** Writes one line to that player's game socket. */
	public void sendTo(long playerId, String line)
	{
		tables.send((int) playerId, line);
	}

	String avatarUrl(int id)
	{
		return "http://127.0.0.1:" + httpPort + "/avatar.png?id=" + id;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
			if (path.equals("/avatar.png"))
			{
				int id = 0;
				try
				{
					id = Integer.parseInt(params.get("id"));
				}
				catch (NumberFormatException e)
				{
				}
				byte[] png = StandInPng.image(id);
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, png.length);
				ex.getResponseBody().write(png);
			}
			else if (path.equals("/api/api.php"))
			{
				params.putAll(parse(new String(read(ex.getRequestBody()), "UTF-8")));
				String body = api(params);
				// every answer is URL-decoded by the client: keep '%' and '+' through it
				byte[] out = body.replace("%", "%25").replace("+", "%2B").getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
			}
			else
			{
				ex.sendResponseHeaders(404, -1);
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		finally
		{
			ex.close();
		}
	}

	private static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static Map<String, String> parse(String form)
	{
		Map<String, String> map = new TreeMap<String, String>();
		if (form == null)
			return map;
		for (String pair : form.split("&"))
		{
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(k), decode(v));
		}
		return map;
	}

	static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (Exception e)
		{
			return s;
		}
	}

	static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	static final List<String> COMMON = Arrays.asList("m", "q", "accessToken", "v", "platform", "isMobile", "deviceId", "appVersion");

	/** An error answer: HTTP 200 with "error" and the "code" that GameHelper.error reads at the root. */
	static String error(int code, String message)
	{
		return json(map("error", message, "code", code));
	}

	synchronized String api(Map<String, String> p)
	{
		String m = str(p, "m"), q = p.get("q");
		Player me = playerByAccessToken(p.get("accessToken"));
		StringBuilder entry = new StringBuilder(m);
		if (q != null)
			entry.append(' ').append(q);
		for (Map.Entry<String, String> e : p.entrySet())
			if (!COMMON.contains(e.getKey()))
				entry.append(' ').append(e.getKey()).append('=').append(e.getValue());
		if (me != null)
			entry.append(" by=").append(me.id);
		record(entry.toString());

		if (maintenance)
			return error(503, "maintenance");
		if (me != null && me.banned)
			return error(404, "banned");
		String call = m + " " + (q == null ? "" : q);
		if (call.equals("Mobile PlatformData"))
			return json(map("currentVersion", currentVersion, "nextVersion", nextVersion, "deprecatedVersions", new ArrayList<String>(deprecatedVersions), "storeUrl", storeUrl));
		if (m.equals("Auth"))
			return auth(q == null ? "" : q, p);
		if (me == null)
			return error(401, "not authorized");
		if (call.equals("Mobile GameData"))
			return gameData();
		if (call.equals("Mobile Products"))
			return json(Arrays.asList(map("sku", "chips_10000_0.99", "sira", 1, "doviz", "USD"), map("sku", "chips_50000_4.99", "sira", 2, "doviz", "USD"), map("sku", "chips_250000_19.99", "sira", 3, "doviz", "USD"), map("sku", "gold_10_9.99", "sira", 4, "doviz", "XAU")));
		if (call.equals("Casino "))
			return casino(me, p);
		if (call.equals("Casino List"))
		{
			List<Object> list = new ArrayList<Object>();
			for (Casino c : casinos.values())
				list.add(casinoJson(c));
			return json(list);
		}
		if (m.equals("Bonus"))
			return bonus(me, q);
		if (m.equals("UserData"))
			return userData(me, p);
		if (m.equals("Friends"))
			return friends(me, q == null ? "" : q, p);
		if (m.equals("ChipTransfer"))
			return chipTransfer(me, q == null ? "" : q, p);
		if (m.equals("Tournament"))
			return tournament(me, q == null ? "" : q, p);
		if (m.equals("Report"))
		{
			reports.add(me.id + " " + q + " players=" + p.get("players") + " table=" + p.get("table") + " server=" + p.get("server") + " messages=" + p.get("messages"));
			return json(map("ok", true));
		}
		if (call.equals("Gift AnimationGift"))
		{
			StandInTables.Table t = me.table;
			if (t == null)
				return error(400, "not at a table");
			String mesaj = json(map("gift", str(p, "gift"), "from", num(p, "from"), "to", num(p, "to")));
			tables.broadcast(t, "<r sonuc=\"yayin\" konu=\"AnimationGift\" mesaj=\"" + encode(mesaj) + "\"/>", 0);
			return json(map("ok", true));
		}
		if (call.equals("GameCard Use"))
			return error(400, "invalid card");
		return error(400, "unknown call " + call.trim());
	}

	private String auth(String q, Map<String, String> p)
	{
		if (q.equals("PreGuest"))
		{
			for (Player known : players.values())
				if (known.deviceId != null && known.deviceId.equals(p.get("deviceId")) && known.network.equals("Guest"))
				{
					if (known.banned)
						return error(404, "banned");
					return json(map("authorization", true, "token", known.accessToken, "id", known.id));
				}
			String token = UUID.randomUUID().toString().replace("-", "");
			String name = "Guest" + nextId;
			int avatar = nextId % Math.max(1, avatarCount);
			preGuestTokens.put(token, name + " " + avatar);
			return json(map("authorization", false, "name", name, "avatar", avatar, "token", token));
		}
		if (q.equals("Guest"))
		{
			String proposed = preGuestTokens.remove(str(p, "token"));
			if (proposed == null)
				return error(400, "unknown guest token");
			String name = str(p, "name").trim();
			if (name.isEmpty())
				name = proposed.substring(0, proposed.indexOf(' '));
			if (name.length() > 12)
				name = name.substring(0, 12);
			Player pl = createPlayer(name);
			try
			{
				pl.avatarIndex = Integer.parseInt(str(p, "avatar"));
			}
			catch (NumberFormatException e)
			{
				pl.avatarIndex = Integer.parseInt(proposed.substring(proposed.indexOf(' ') + 1));
			}
			pl.deviceId = p.get("deviceId");
			return json(map("authorization", true, "token", pl.accessToken, "id", pl.id));
		}
		if (q.equals("Facebook"))
		{
			String fb = str(p, "token");
			if (fb.isEmpty())
				return error(190, "no facebook token");
			Player pl = playerByFacebookToken(fb);
			if (pl == null)
			{
				pl = createPlayer("Player" + nextId);
				pl.facebookToken = fb;
				pl.network = "Facebook";
				pl.deviceId = p.get("deviceId");
			}
			if (pl.banned)
				return error(404, "banned");
			if (pin != null)
			{
				if (!p.containsKey("pin"))
					return json(map("authorization", false, "name", pl.name, "avatar", pl.avatar));
				if (!pin.equals(p.get("pin")))
					return error(490, "wrong pin");
			}
			return json(map("authorization", true, "token", pl.accessToken, "id", pl.id));
		}
		return error(400, "unknown auth " + q);
	}

	private String gameData()
	{
		Map<String, Object> levels = new LinkedHashMap<String, Object>();
		String[] names = { "Rookie", "Beginner", "Player", "Regular", "Skilled", "Expert", "Shark", "Master", "Champion", "Legend" };
		for (int i = 1; i <= names.length; i++)
			levels.put(String.valueOf(i), map("id", i, "xp", 100L * (i - 1) * (i - 1), "tXp", i == names.length ? Long.MAX_VALUE / 4 : 100L * i * i, "name", names[i - 1]));
		Map<String, Object> tableNames = new LinkedHashMap<String, Object>();
		for (StandInTables.Table t : tables.all())
			if (t.id < 5000)
				tableNames.put(String.valueOf(t.id), t.name);
		return json(map("levels", levels, "tableNames", tableNames, "sitngo", true, "gold", false));
	}

	static Map<String, Object> casinoJson(Casino c)
	{
		return map("id", c.id, "name", c.name, "type", c.type, "currency", "USD");
	}

	private String casino(Player me, Map<String, String> p)
	{
		Casino chosen = null;
		if (p.containsKey("casinoId"))
			chosen = casinos.get((int) num(p, "casinoId"));
		else if (p.containsKey("type"))
		{
			for (Casino c : casinos.values())
				if (c.type.equals(p.get("type")) && chosen == null)
					chosen = c;
		}
		else
			chosen = casinos.get(1); // no choice: the first Hold'em casino, as a fresh start
		if (chosen == null)
			return error(400, "no such casino");
		me.casinoId = chosen.id;
		Map<String, Object> server = casinoJson(chosen);
		server.put("ip", "127.0.0.1");
		server.put("port", socketPort);
		return json(map("id", me.id, "token", me.accessToken, "server", server));
	}

	private String bonus(Player me, String q)
	{
		long left = me.lastHourly / 1000 + hourlyPeriodSeconds - System.currentTimeMillis() / 1000;
		if ("Hourly".equals(q))
			return json(map("time", Math.max(0, left)));
		if ("HourlyGet".equals(q))
		{
			if (left > 0)
				return error(400, "bonus not ready");
			me.lastHourly = System.currentTimeMillis();
			me.add(hourlyAmount);
			return json(map("values", map("USD", hourlyAmount)));
		}
		return error(400, "unknown bonus " + q);
	}

	private String userData(Player me, Map<String, String> p)
	{
		Player u = p.containsKey("playerId") ? players.get((int) num(p, "playerId")) : me;
		if (u == null)
			return error(400, "no such player");
		int joined = 0;
		for (Tournament t : tournaments.values())
			if (t.joined.contains(u.id))
				joined++;
		return json(map("id", u.id, "name", u.name, "avatar", u.avatar, "xp", u.xp, "chips", u.balance, "gold", 0, "recordChip", u.record, "buddiesCount",
				String.valueOf(u.buddies.size()), "tournamen", String.valueOf(joined), "network", u.network, "registerAt", u.registerAt, "isFriends", me.buddies.contains(u.id)));
	}

	private String friends(Player me, String q, Map<String, String> p)
	{
		if (q.isEmpty())
		{
			List<Object> list = new ArrayList<Object>();
			for (int id : me.buddies)
			{
				Player b = players.get(id);
				boolean online = tables.online(id);
				list.add(map("id", b.id, "name", b.name, "avatar", b.avatar, "isOnline", online, "playerOn", map("casino", online ? b.casinoId : 0, "table", online ? b.tableId() : 0)));
			}
			return json(list);
		}
		if (q.equals("BuddyRequest"))
		{
			Player to = players.get((int) num(p, "playerId"));
			if (to == null || to == me || me.buddies.contains(to.id))
				return error(400, "cannot ask this player");
			String id = String.valueOf(nextRequest++);
			buddyRequests.put(id, new int[] { me.id, to.id });
			String mesaj = json(map("_id", id, "from", me.id, "to", to.id, "tableId", num(p, "tableId"), "serverId", num(p, "serverId")));
			tables.send(to.id, "<r sonuc=\"yayin\" konu=\"BuddyRequest\" mesaj=\"" + encode(mesaj) + "\"/>");
			return json(map("ok", true, "requestId", id));
		}
		if (q.equals("BuddyRequestAccept") || q.equals("BuddyRequestReject"))
		{
			int[] r = buddyRequests.get(str(p, "requestId"));
			if (r == null || r[1] != me.id)
				return error(400, "no such request");
			buddyRequests.remove(str(p, "requestId"));
			if (q.equals("BuddyRequestAccept") && players.containsKey(r[0]))
			{
				me.buddies.add(r[0]);
				players.get(r[0]).buddies.add(me.id);
			}
			return json(map("ok", true));
		}
		if (q.equals("Remove"))
		{
			Player b = players.get((int) num(p, "id"));
			if (b == null || !me.buddies.contains(b.id))
				return error(400, "not a buddy");
			me.buddies.remove(b.id);
			b.buddies.remove(me.id);
			return json(map("ok", true));
		}
		if (q.equals("Invite"))
		{
			// relayed to the buddy's game socket, like a buddy request
			Player to = players.get((int) num(p, "playerId"));
			if (to == null || !me.buddies.contains(to.id))
				return error(400, "not a buddy");
			String mesaj = json(map("from", me.id, "to", to.id, "casino", num(p, "casino"), "table", num(p, "table")));
			tables.send(to.id, "<r sonuc=\"yayin\" konu=\"Invite\" mesaj=\"" + encode(mesaj) + "\"/>");
			return json(map("ok", true));
		}
		return error(400, "unknown friends call " + q);
	}

	private String chipTransfer(Player me, String q, Map<String, String> p)
	{
		if (q.isEmpty())
		{
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, long[]> e : chipRequests.entrySet())
				if (e.getValue()[1] == me.id)
				{
					Player from = players.get((int) e.getValue()[0]);
					list.add(map("id", from.id, "name", from.name, "avatar", from.avatar, "amount", e.getValue()[2], "token", e.getKey()));
				}
			return json(list);
		}
		if (q.equals("SendChips") || q.equals("RequestChips"))
		{
			Player to = players.get((int) num(p, "to"));
			long amount = num(p, "amount");
			if (to == null || to == me || amount <= 0 || !"USD".equals(p.get("currency")))
				return error(400, "bad transfer");
			if (q.equals("RequestChips"))
			{
				String token = UUID.randomUUID().toString().replace("-", "");
				chipRequests.put(token, new long[] { me.id, to.id, amount });
				return json(map("ok", true, "token", token));
			}
			if (amount > me.balance)
				return error(400, "balance too low");
			move(me, to, amount);
			return json(map("ok", true, "balance", me.balance));
		}
		if (q.equals("RequestAccept") || q.equals("RequestReject"))
		{
			long[] r = chipRequests.get(str(p, "token"));
			if (r == null || r[1] != me.id)
				return error(400, "no such request");
			if (q.equals("RequestAccept"))
			{
				if (r[2] > me.balance)
					return error(400, "balance too low");
				move(me, players.get((int) r[0]), r[2]);
				tables.sendBalance(me); // the client asks for no balance after accepting
			}
			chipRequests.remove(str(p, "token"));
			return json(map("ok", true, "balance", me.balance));
		}
		return error(400, "unknown transfer call " + q);
	}

	private void move(Player from, Player to, long amount)
	{
		from.add(-amount);
		to.add(amount);
		tables.sendBalance(to);
	}

	private String tournament(Player me, String q, Map<String, String> p)
	{
		if (q.isEmpty())
		{
			List<Object> list = new ArrayList<Object>();
			for (Tournament t : tournaments.values())
			{
				long pool = Math.max(10000, t.fee * t.joined.size());
				list.add(map("id", t.id, "giris_bedeli", t.fee, "tarih", t.startAt, "katilim", String.valueOf(t.joined.size()), "start", t.state, "katildim", t.joined.contains(me.id), "sunucu",
						t.casinoId, "odul1", pool / 2, "odul2", pool * 3 / 10, "odul3", pool / 5, "odul9", pool / 50));
			}
			return json(list);
		}
		Tournament t = tournaments.get(str(p, "id"));
		if (t == null || t.state != 0)
			return error(400, "tournament not open");
		if (q.equals("Join"))
		{
			if (t.joined.contains(me.id) || me.balance < t.fee)
				return error(400, "cannot join");
			me.add(-t.fee);
			t.joined.add(me.id);
			return json(map("ok", true));
		}
		if (q.equals("Leave"))
		{
			if (!t.joined.remove(me.id))
				return error(400, "not joined");
			me.add(t.fee);
			return json(map("ok", true));
		}
		return error(400, "unknown tournament call " + q);
	}

	// ---- small helpers ----

	static String str(Map<String, String> p, String key)
	{
		String v = p.get(key);
		return v == null ? "" : v;
	}

	static long num(Map<String, String> p, String key)
	{
		try
		{
			return Long.parseLong(str(p, key).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	static Map<String, Object> map(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Plain JSON of maps, lists, strings, numbers and booleans. */
	static String json(Object o)
	{
		StringBuilder sb = new StringBuilder();
		json(sb, o);
		return sb.toString();
	}

	private static void json(StringBuilder sb, Object o)
	{
		if (o instanceof Map)
		{
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
			{
				if (!first)
					sb.append(',');
				first = false;
				json(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
			}
			sb.append('}');
		}
		else if (o instanceof List)
		{
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) o)
			{
				if (!first)
					sb.append(',');
				first = false;
				json(sb, item);
			}
			sb.append(']');
		}
		else if (o instanceof String)
		{
			sb.append('"');
			for (char c : ((String) o).toCharArray())
			{
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		}
		else
			sb.append(String.valueOf(o));
	}
}
