// Stands in for the LeonPoker game server's game socket (not the real server): one UTF-8
// message per line both ways; the client sends "name==arg==arg" commands and gets back
// one-line XML elements whose attribute "sonuc" names the event (or one-line JSON for
// playNowSuggestion). It seats players at its tables and relays what they do to the others
// at the same table; it deals no cards and runs no hand.
package com.nordafen.leonpoker.stubs;

import com.nordafen.leonpoker.stubs.StandInServer.Player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StandInTables
{
	static class Table
	{
		final int				id, casinoId, limit;
		final String			name;
		final long				smallBlind;
		final boolean			fast;
		long					jackpot;
		final Player[]			seats;
		final Set<Player>		members	= new LinkedHashSet<Player>();
		final Set<Integer>		folded	= new LinkedHashSet<Integer>();
		long					maxBet;

		Table(int id, int casinoId, String name, int seatCount, int limit, long smallBlind, boolean fast, long jackpot)
		{
			this.id = id;
			this.casinoId = casinoId;
			this.name = name;
			this.seats = new Player[seatCount];
			this.limit = limit;
			this.smallBlind = smallBlind;
			this.fast = fast;
			this.jackpot = jackpot;
		}

		int seated()
		{
			int n = 0;
			for (Player p : seats)
				if (p != null)
					n++;
			return n;
		}

		long minBuyIn()
		{
			return smallBlind * 40;
		}

		long maxBuyIn()
		{
			return smallBlind * 400;
		}
	}

	/** One open game socket. */
	class Conn
	{
		final Socket		socket;
		final Writer		out;
		volatile Player		player;

		Conn(Socket socket) throws IOException
		{
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}

		void write(String line)
		{
			synchronized (out)
			{
				try
				{
					out.write(line + "\n");
					out.flush();
				}
				catch (IOException e)
				{
					close();
				}
			}
		}

		void close()
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private final StandInServer			server;
	private final Map<Integer, Table>	tables	= new LinkedHashMap<Integer, Table>();
	private final Map<Integer, Conn>	conns	= new LinkedHashMap<Integer, Conn>();
	private final List<Conn>			open	= new CopyOnWriteArrayList<Conn>();
	private ServerSocket				listener;

	StandInTables(StandInServer server)
	{
		this.server = server;
		add(new Table(1, 1, "Istanbul", 9, 9, 50, false, 0));
		add(new Table(2, 1, "Ankara", 5, 5, 100, true, 250000));
		add(new Table(3, 1, "Izmir", 5, 2, 10, false, 0));
		add(new Table(5001, 1, "Private Table", 9, 9, 25, false, 0));
		add(new Table(21, 2, "Monaco", 5, 5, 500, false, 0));
		add(new Table(31, 3, "Sit and Go 1", 9, 9, 10, false, 0));
		add(new Table(32, 3, "Sit and Go 2", 5, 5, 20, true, 0));
		add(new Table(41, 4, "Final Table", 9, 9, 100, false, 0));
		add(new Table(42, 4, "Table Two", 9, 9, 100, false, 0));
		add(new Table(51, 5, "Bursa", 5, 1, 50, false, 0));
	}

	private void add(Table t)
	{
		tables.put(t.id, t);
	}

	List<Table> all()
	{
		return new ArrayList<Table>(tables.values());
	}

	void start(InetSocketAddress address) throws IOException
	{
		listener = new ServerSocket();
		listener.bind(address);
		Thread accept = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (!listener.isClosed())
				{
					try
					{
						final Conn c = new Conn(listener.accept());
						open.add(c);
						Thread reader = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								read(c);
							}
						}, "standin-socket");
						reader.setDaemon(true);
						reader.start();
					}
					catch (IOException e)
					{
						// closed by stop()
					}
				}
			}
		}, "standin-accept");
		accept.setDaemon(true);
		accept.start();
	}

	void stop()
	{
		try
		{
			if (listener != null)
				listener.close();
		}
		catch (IOException e)
		{
		}
		for (Conn c : open)
			c.close();
	}

	private void read(Conn c)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null)
			{
				Player p = c.player;
				server.record((p == null ? 0 : p.id) + " " + line);
				try
				{
					handle(c, line.trim());
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (IOException e)
		{
			// the socket was closed
		}
		finally
		{
			open.remove(c);
			c.close();
			synchronized (server)
			{
				Player p = c.player;
				if (p != null && conns.get(p.id) == c)
				{
					conns.remove(p.id);
					leave(p, false);
				}
			}
		}
	}

	// ---- hooks used by StandInServer ----

	boolean online(int playerId)
	{
		synchronized (server)
		{
			return conns.containsKey(playerId);
		}
	}

	void closeSocket(int playerId)
	{
		Conn c;
		synchronized (server)
		{
			c = conns.remove(playerId);
			if (c != null)
				leave(c.player, false);
		}
		if (c != null)
			c.close();
	}

	private static final Pattern	CHILD	= Pattern.compile("<p\\b([^>]*)>");
	private static final Pattern	ELEMENT	= Pattern.compile("<[rp]\\b([^>]*)>");
	private static final Pattern	ATTR	= Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/**
	 * Writes a line to a player's socket. When a test, or a line typed on the stand-in's standard
	 * input, acts as the game flow through it, a new deal (kart_dagit: the children's yer, bahis,
	 * para) or a cleared table (oyun_temizle) is taken into the table's bets so that the following
	 * gor/pas answers agree with it; so is a new street (pot="3_dagit", "4_dagit" or "5_dagit"):
	 * the bets went into the pot; and a win (oyun_kazan: the yer and oyuncupara of the root when
	 * the others passed, else of each child) becomes the winner's chips.
	 */
	void send(int playerId, String line)
	{
		synchronized (server)
		{
			Conn c = conns.get(playerId);
			Player p = server.players.get(playerId);
			Table t = p == null ? null : p.table;
			if (t != null && (line.contains("sonuc=\"kart_dagit\"") || line.contains("sonuc=\"oyun_temizle\"")))
			{
				t.maxBet = 0;
				t.folded.clear();
				for (Player s : t.seats)
					if (s != null)
						s.bet = 0;
				t.maxBet = StandInServer.num(attrs(line.substring(0, line.indexOf('>') + 1)), "gor");
				Matcher m = CHILD.matcher(line);
				while (line.contains("kart_dagit") && m.find())
				{
					Map<String, String> a = attrs(m.group(1));
					Player s = seated(t, a, "para");
					if (s != null)
					{
						s.bet = StandInServer.num(a, "bahis");
						s.chips = StandInServer.num(a, "para");
						t.maxBet = Math.max(t.maxBet, s.bet);
					}
				}
			}
			else if (t != null && line.contains("sonuc=\"oyun_kazan\""))
			{
				Matcher m = ELEMENT.matcher(line);
				while (m.find())
				{
					Map<String, String> a = attrs(m.group(1));
					Player s = seated(t, a, "oyuncupara");
					if (s != null)
						s.chips = StandInServer.num(a, "oyuncupara");
				}
			}
			else if (t != null && line.matches(".*\\bpot=\"[345]_dagit\".*"))
			{
				t.maxBet = 0;
				for (Player s : t.seats)
					if (s != null)
						s.bet = 0;
			}
			if (c != null)
				c.write(line);
		}
	}

	/** The player at the table's seat that the attributes' yer names, when they also hold the key */
	private static Player seated(Table t, Map<String, String> a, String key)
	{
		int yer = (int) StandInServer.num(a, "yer");
		return a.containsKey(key) && yer >= 0 && yer < t.seats.length ? t.seats[yer] : null;
	}

	private static Map<String, String> attrs(String s)
	{
		Map<String, String> a = new LinkedHashMap<String, String>();
		Matcher m = ATTR.matcher(s);
		while (m.find())
			a.put(m.group(1), m.group(2));
		return a;
	}

	void sendBalance(Player p)
	{
		send(p.id, "<r sonuc=\"para\">" + balance(p) + "</r>");
	}

	/** Writes the line to everyone at the table but the player with id except (0: to all). */
	void broadcast(Table t, String line, int except)
	{
		for (Player m : new ArrayList<Player>(t.members))
			if (m.id != except)
				send(m.id, line);
	}

	// ---- messages ----

	private static String balance(Player p)
	{
		return "<b birim=\"USD\" gorunen=\"" + p.balance + "\"/>";
	}

	private static String who(Player p)
	{
		return "id=\"" + p.id + "\" isim=\"" + StandInServer.encode(p.name) + "\" resim=\"" + p.avatar + "\" sXp=\"" + p.xp + "\" yPara=\"" + p.record + "\" hediye=\"" + p.gift + "\"";
	}

	private static String hata(int id)
	{
		return "<r sonuc=\"hata\" id=\"" + id + "\"/>";
	}

	private String tableSetup(Table t)
	{
		StringBuilder sb = new StringBuilder("<r sonuc=\"masa_kur\" id=\"" + t.id + "\" kisi_sayisi=\"" + t.seats.length + "\" hiz=\"" + t.fast + "\" doviz=\"USD\" takim=\"false\" limit=\"" + t.limit
				+ "\" minimum=\"" + t.smallBlind + "\" de=\"0\" masa_isim=\"" + StandInServer.encode(t.name) + "\"");
		if (t.jackpot > 0)
			sb.append(" canak=\"1\" canaktutar=\"").append(t.jackpot).append('"');
		sb.append('>');
		for (Player m : t.members)
			sb.append("<p ").append(who(m)).append(" yer=\"").append(m.seat).append("\" para=\"").append(m.seat >= 0 ? m.chips : 0).append("\">").append(balance(m)).append("</p>");
		return sb.append("</r>").toString();
	}

	private String tableList(int casinoId)
	{
		StringBuilder sb = new StringBuilder("<r sonuc=\"masa_listesi\">");
		String type = server.casinos.get(casinoId).type;
		boolean tournament = type.equals("SITNGO") || type.equals("TOURNAMENT");
		for (Table t : tables.values())
			if (t.casinoId == casinoId)
				sb.append("<t masa_id=\"").append(t.id).append("\" i=\"").append(StandInServer.encode(t.name)).append("\" minimum=\"").append(t.smallBlind).append("\" bahis=\"").append(t.minBuyIn())
						.append("\" kisi_sayisi=\"").append(t.seats.length).append("\" oyuncu=\"").append(t.seated()).append("\" hizli_masa=\"").append(t.fast).append("\" sart=\"false\" canak=\"")
						.append(t.jackpot > 0 ? 1 : 0).append("\" doviz=\"USD\" turnuva=\"").append(tournament).append("\"/>");
		return sb.append("</r>").toString();
	}

	// ---- commands ----

	private void handle(Conn c, String line)
	{
		String[] a = line.split("==", -1);
		String cmd = a[0];
		synchronized (server)
		{
			if (cmd.equals("oyuna_giris"))
			{
				login(c, a);
				return;
			}
			Player p = c.player;
			if (p == null || conns.get(p.id) != c)
				return;
			Table t = p.table;
			if (cmd.equals("versiyon_tanimla"))
				p.clientVersion = a.length > 1 ? a[1] : "";
			else if (cmd.equals("masa_liste"))
				c.write(tableList(p.casinoId));
			else if (cmd.equals("masaya_otur") || cmd.equals("hemen_oyna_masa"))
				enter(c, p, tables.get((int) arg(a, 1)));
			else if (cmd.equals("hemen_oyna"))
				playNow(c, p);
			else if (cmd.equals("para_guncelle"))
				c.write("<r sonuc=\"para\">" + balance(p) + "</r>");
			else if (cmd.equals("turnuva_online"))
			{
				StringBuilder sb = new StringBuilder("<r sonuc=\"turnuva_oyuncu\">");
				for (Table each : tables.values())
					if (each.casinoId == p.casinoId)
						for (Player s : each.seats)
							if (s != null)
								sb.append("<p isim=\"").append(StandInServer.encode(s.name)).append("\" fis=\"").append(s.chips).append("\" masa=\"").append(each.id).append("\"/>");
				c.write(sb.append("</r>").toString());
			}
			else if (t == null)
				return; // the rest are table commands
			else if (cmd.equals("masa_vezne"))
			{
				int yer = (int) arg(a, 1);
				if (p.seat >= 0 || yer < 0 || yer >= t.seats.length || t.seats[yer] != null || t.seated() >= t.limit)
					c.write(hata(1));
				else if (p.balance < t.minBuyIn())
					c.write(hata(3));
				else
					c.write("<r sonuc=\"vezneAc\" yer=\"" + yer + "\" minimum=\"" + t.minBuyIn() + "\" maksimum=\"" + Math.min(t.maxBuyIn(), p.balance) + "\"/>");
			}
			else if (cmd.equals("oyuna_otur"))
			{
				int yer = (int) arg(a, 1);
				long amount = Math.min(arg(a, 2), t.maxBuyIn());
				if (p.seat >= 0 || yer < 0 || yer >= t.seats.length || t.seats[yer] != null || t.seated() >= t.limit)
					c.write(hata(1));
				else if (amount < t.minBuyIn() || amount > p.balance)
					c.write(hata(3));
				else
				{
					p.add(-amount);
					p.chips = amount;
					p.bet = 0;
					p.seat = yer;
					t.seats[yer] = p;
					broadcast(t, "<r sonuc=\"oyuna_oturdu\" " + who(p) + " yer=\"" + yer + "\" para=\"" + amount + "\"/>", 0);
					sendBalance(p);
				}
			}
			else if (cmd.equals("oyundan_kalk"))
				standUp(p);
			else if (cmd.equals("lobiye_don"))
			{
				leave(p, true);
			}
			else if (cmd.equals("gor") && p.seat >= 0)
			{
				long n = Math.max(0, Math.min(arg(a, 1), p.chips));
				p.chips -= n;
				p.bet += n;
				int tip = p.bet > t.maxBet ? 2 : 1;
				t.maxBet = Math.max(t.maxBet, p.bet);
				broadcast(t, "<r sonuc=\"gor_dedi\" yer=\"" + p.seat + "\" bahis=\"" + (n == 0 ? 0 : p.bet) + "\" para=\"" + p.chips + "\" tip=\"" + tip + "\"" + next(t, p.seat) + "/>", 0);
			}
			else if (cmd.equals("pas") && p.seat >= 0)
			{
				t.folded.add(p.id);
				broadcast(t, "<r sonuc=\"pas_dedi\" yer=\"" + p.seat + "\"" + next(t, p.seat) + "/>", 0);
			}
			else if (cmd.equals("chatGonder"))
			{
				String text = line.length() > cmd.length() + 2 ? line.substring(cmd.length() + 2) : "";
				broadcast(t, "<r sonuc=\"chat_ileti\" id=\"" + p.id + "\" ileti=\"" + StandInServer.encode(text) + "\"/>", 0);
			}
			else if (cmd.equals("bahsis_ver") && p.seat >= 0 && p.chips >= t.smallBlind)
			{
				p.chips -= t.smallBlind;
				broadcast(t, "<r sonuc=\"bahsis\" yer=\"" + p.seat + "\" para=\"" + p.chips + "\"/>", 0);
			}
		}
	}

	private static long arg(String[] a, int i)
	{
		try
		{
			return i < a.length ? Long.parseLong(a[i].trim()) : -1;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/** The next seat to act after seat (sira), with the bet to match (gor, 0 when its bet matches it already) and its chips (rest). */
	private static String next(Table t, int seat)
	{
		for (int i = 1; i <= t.seats.length; i++)
		{
			Player s = t.seats[(seat + i) % t.seats.length];
			if (s != null && !t.folded.contains(s.id))
				return " sira=\"" + s.seat + "\" gor=\"" + (s.bet == t.maxBet ? 0 : t.maxBet) + "\" rest=\"" + s.chips + "\"";
		}
		return "";
	}

	private void login(Conn c, String[] a)
	{
		Player p = server.players.get((int) arg(a, 1));
		if (p == null || a.length < 3 || !a[2].equals(p.accessToken) || p.banned)
		{
			c.close();
			return;
		}
		Conn old = conns.put(p.id, c);
		if (old != null && old != c)
			old.close();
		if (p.table != null)
			leave(p, false);
		c.player = p;
		c.write("<r sonuc=\"oyuncu_giris\"><u isim=\"" + StandInServer.encode(p.name) + "\" resim=\"" + p.avatar + "\" yPara=\"" + p.record + "\" sXp=\"" + p.xp + "\" hediye=\"" + p.gift + "\" vip=\""
				+ p.vip + "\">" + balance(p) + "</u></r>");
	}

	private void enter(Conn c, Player p, Table t)
	{
		if (t == null || t.casinoId != p.casinoId)
		{
			c.write(hata(20));
			return;
		}
		if (p.table != t)
		{
			if (t.seated() >= t.limit)
			{
				c.write(hata(1));
				return;
			}
			if (p.table != null)
				leave(p, false);
			p.table = t;
			t.members.add(p);
			broadcast(t, "<r sonuc=\"masaya_girdi\" " + who(p) + ">" + balance(p) + "</r>", p.id);
		}
		c.write(tableSetup(t));
	}

	private void playNow(Conn c, Player p)
	{
		Table best = null, elsewhere = null;
		String type = server.casinos.get(p.casinoId).type;
		for (Table t : tables.values())
		{
			if (t.seated() >= t.limit)
				continue;
			if (t.casinoId == p.casinoId && (best == null || t.seated() > best.seated()))
				best = t;
			else if (t.casinoId != p.casinoId && elsewhere == null && server.casinos.get(t.casinoId).type.equals(type))
				elsewhere = t;
		}
		if (best != null)
			enter(c, p, best);
		else if (elsewhere != null)
			c.write("{\"methodName\":\"playNowSuggestion\",\"suggestion\":{\"serverId\":" + elsewhere.casinoId + ",\"tableId\":" + elsewhere.id + "}}");
		else
			c.write(hata(1));
	}

	private void standUp(Player p)
	{
		Table t = p.table;
		if (t == null || p.seat < 0)
			return;
		int yer = p.seat;
		t.seats[yer] = null;
		t.folded.remove(p.id);
		p.seat = -1;
		p.add(p.chips);
		p.chips = 0;
		p.bet = 0;
		broadcast(t, "<r sonuc=\"oyundan_cikti\" id=\"" + p.id + "\" yer=\"" + yer + "\"/>", 0);
		sendBalance(p);
	}

	private void leave(Player p, boolean tellSelf)
	{
		Table t = p.table;
		if (t != null)
		{
			standUp(p);
			broadcast(t, "<r sonuc=\"masadan_cikti\" id=\"" + p.id + "\"/>", tellSelf ? 0 : p.id);
			t.members.remove(p);
			p.table = null;
		}
		else if (tellSelf)
			send(p.id, "<r sonuc=\"masadan_cikti\" id=\"" + p.id + "\"/>");
	}
}
