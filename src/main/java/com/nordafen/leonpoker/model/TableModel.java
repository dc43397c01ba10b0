/*
 * Describes one lobby table parsed from a server XML element: its stakes, seat count, current
 * player count, flags and currency. The seat and player counts drive isEmpty and isFull. The
 * display name comes either from the element or from Storage, depending on the id.
 */
package com.nordafen.leonpoker.model;

import com.badlogic.gdx.utils.XmlReader;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.game.Currency;

public class TableModel
{
	private int		id;
	private String	name;
	private long	blind;
	private long	min;
	private int		seat;
	private int		player;
	private boolean	fast;
	private boolean	team;
	private boolean	potTable;
	private Currency	currency;

	public TableModel(XmlReader.Element data)
	{
		id = data.getInt("masa_id");
		// blind is read from "minimum" and min from "bahis"; each must be numeric, or Long.valueOf
		// throws.
		blind = Long.valueOf(data.get("minimum"));
		min = Long.valueOf(data.get("bahis"));
		seat = data.getInt("kisi_sayisi");
		player = data.getInt("oyuncu");
		fast = data.getBoolean("hizli_masa", false);
		team = data.getBoolean("sart", false);
		// Any positive "canak" value marks a pot table; a missing attribute counts as 0.
		potTable = data.getInt("canak", 0) > 0;
		setCurrency(Currency.fromString(data.get("doviz", "USD")));

		// Ids from 5000 up carry their own name in the "i" attribute, and lower ids look the name
		// up in Storage by id.
		if (getId() >= 5000)
		{
			name = L.decode(data.get("i"));
		}
		else
		{
			name = Storage.getInstance().getTableName(getId());
		}
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getBlind()
	{
		return blind;
	}

	public void setBlind(long blind)
	{
		this.blind = blind;
	}

	public long getMin()
	{
		return min;
	}

	public void setMin(long min)
	{
		this.min = min;
	}

	public int getSeat()
	{
		return seat;
	}

	public void setSeat(int seat)
	{
		this.seat = seat;
	}

	public int getPlayer()
	{
		return player;
	}

	public void setPlayer(int player)
	{
		this.player = player;
	}

	public boolean isFast()
	{
		return fast;
	}

	public void setFast(boolean fast)
	{
		this.fast = fast;
	}

	public boolean isTeam()
	{
		return team;
	}

	public void setTeam(boolean team)
	{
		this.team = team;
	}

	public boolean isEmpty()
	{
		return player == 0;
	}

	public boolean isFull()
	{
		// Compares the counts exactly: with 9 seats, 9 players make the table full and 8 do not.
		return player == seat;
	}

	public Currency getCurrency()
	{
		return currency;
	}

	public void setCurrency(Currency currency)
	{
		this.currency = currency;
	}

	public boolean isPotTable()
	{
		return potTable;
	}

	public void setPotTable(boolean potTable)
	{
		this.potTable = potTable;
	}
}
