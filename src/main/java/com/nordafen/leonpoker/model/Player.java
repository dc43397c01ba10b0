/*
 * Holds one user's profile and per-currency wallet, built from a server XML element or filled
 * through setters. After chips, XP, the active flag or the XML balance list change, it notifies
 * every registered OnChangeHook. Names pass through L.decode and are shortened on each set, and a
 * new XP value also recomputes the level from the level table in Storage. Listeners are keyed by
 * string, so registering under an existing key replaces the earlier hook.
 */
package com.nordafen.leonpoker.model;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.game.Currency;
import com.nordafen.leonpoker.node.Seat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Player
{
	public static String							BUY_CHIP_BUTTON	= "BUY_CHIP_BUTTON";
	public static String							MY_PROFILE		= "MY_PROFILE";
	public static String							TABLE_PROFILE	= "TABLE_PROFILE";
	public static String							TABLE_LEVEL		= "TABLE_LEVEL";
	private Integer									id;
	private String									name;
	private Long									chips;
	private Long									recordChips;
	private String									avatar;
	private Long									xp;
	private boolean									vip;
	private boolean									active, inTheGame;
	private String									gift;
	private Seat									seat;
	private Currency								currency	= Currency.USD;
	private Map<Currency, Long>						userBalance	= new HashMap<Currency, Long>();
	private int										level		= 101;
	private Map<String, OnChangeHook>	events		= new HashMap<String, OnChangeHook>();

	public Player()
	{
	}

	public Player(XmlReader.Element data)
	{
		this.setId(data.getInt("id"));
		this.setName(data.get("isim"));
		// The constructor applies a tighter 10-character limit on top of setName's 14: keep the
		// first space-separated word, then cut to 10. Example: "Bartholomew Kay" (15) becomes
		// "Bartholomew" (11) in setName, then "Bartholome" here.
		if (getName().length() > 10)
		{
			setName(getName().split(" ")[0]);
			if (getName().length() > 10)
			{
				setName(getName().substring(0, 10));
			}
		}
		this.setRecordChips(Long.valueOf(data.get("yPara", "0")));
		this.setAvatar(data.get("resim", ""));
		this.setGift(data.get("hediye", ""));
		this.setXp(Long.valueOf(data.get("sXp", "0")));
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = L.decode(name);

		// Example: "Anna Maria Gonzalez" (19 characters) becomes its first word "Anna"; a single
		// 20-letter word is cut to its first 14 characters.
		if (this.name.length() > 14)
		{
			this.name = this.name.split(" ")[0];
			if (this.name.length() > 14)
			{
				this.name = this.name.substring(0, 14);
			}
		}

	}

	public Long getChips()
	{
		return chips;
	}

	public void setChips(Long chips)
	{
		this.chips = chips;
		onChange();
	}

	public Long getRecordChips()
	{
		return recordChips;
	}

	public void setRecordChips(Long recordChips)
	{
		this.recordChips = recordChips;
	}

	public Long getUserBalance(Currency type)
	{
		return userBalance.containsKey(type) ? userBalance.get(type) : Long.valueOf(0L);
	}

	/**
	 * Each child's "birim" attribute picks the currency and "gorunen" the amount. Children for
	 * which Currency.fromString returns null are skipped, and currencies absent from the element
	 * keep their old balance. Listeners are notified once, after the loop.
	 */
	public void updateBalance(XmlReader.Element data)
	{
		for (int i = 0; i < data.getChildCount(); i++)
		{
			Currency balanceCurrency = Currency.fromString(data.getChild(i).get("birim"));
			if (balanceCurrency != null)
			{
				userBalance.put(balanceCurrency, Long.valueOf(data.getChild(i).get("gorunen")));
			}
		}
		onChange();
	}

	/**
	 * Unlike the XML overload, this does not call onChange, so listeners are not told of the new
	 * value.
	 */
	public void updateBalance(Currency curency, Long balance)
	{
		userBalance.put(curency, balance);
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public Long getXp()
	{
		return xp;
	}

	public void setXp(Long xp)
	{
		this.xp = xp;
		setLevel(xpToLevel(xp));
		onChange();
	}

	public String getGift()
	{
		return gift;
	}

	public void setGift(String gift)
	{
		if (!"yok".equals(gift) && !"".equals(gift))
		{
			this.gift = gift;
		}
		else
		{
			this.gift = null;
		}
	}

	public Boolean getVip()
	{
		return vip;
	}

	public void setVip(Boolean vip)
	{
		this.vip = vip;
	}

	@Override
	public String toString()
	{
		return String.format("Name: %s  -  ", this.getName());
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	private void onChange()
	{

		for (Map.Entry<String, OnChangeHook> item : events.entrySet())
		{
			item.getValue().change(this);
		}
	}

	public void addEventListener(String key, OnChangeHook action)
	{
		events.put(key, action);
	}

	public void removeEventListener(String key)
	{
		events.remove(key);
	}

	public boolean isInTheGame()
	{
		return inTheGame;
	}

	public void setInTheGame(boolean inTheGame)
	{
		this.inTheGame = inTheGame;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
		onChange();
	}

	public Seat getSeat()
	{
		return seat;
	}

	public void setSeat(Seat seat)
	{
		// setActive fires its listeners before the seat is replaced, so they still see the old
		// seat.
		if (seat == null)
		{
			setActive(false);
		}
		this.seat = seat;
	}

	public Currency getCurrency()
	{
		return currency;
	}

	public void setCurrency(Currency currency)
	{
		this.currency = currency;
	}

	public static String decode(String s)
	{
		String out = "";
		try
		{
			out = URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		return out;

	}

	/**
	 * Walks the level table in Storage's order and returns the id of the first entry whose "tXp"
	 * exceeds xp. If none does, it returns the last entry's id, and 1 if the table is empty.
	 * Example with (id 1, tXp 100) and (id 2, tXp 300): xp 50 gives 1, xp 150 gives 2 and xp 500
	 * gives 2.
	 */
	public static int xpToLevel(long xp)
	{
		int level = 1;
		for (JsonValue item : Storage.getInstance().getLevels())
		{
			if (item.getLong("tXp") > xp)
			{
				return item.getInt("id");
			}
			level = item.getInt("id");
		}
		return level;
	}

}
