/*
 * Builds a casino record from one JSON object. id, name and type are read as given, while a
 * missing currency falls back to "USD" before Currency.fromString converts it.
 */
package com.nordafen.leonpoker.model;

import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.game.Currency;

public class CasinoModel
{
	/**
	 * Known type strings. The constructor stores whatever type the JSON holds and does not check
	 * it against these.
	 */
	public static final String	HOLDEM		= "HOLDEM";
	public static final String	VIP			= "VIP";
	public static final String	SITNGO		= "SITNGO";
	public static final String	TOURNAMENT	= "TOURNAMENT";

	public int					id;
	public String				name;
	public String				type;
	public Currency				currency;

	public CasinoModel(JsonValue data)
	{
		id = data.getInt("id");
		name = data.getString("name");
		type = data.getString("type");
		currency = Currency.fromString(data.getString("currency", "USD"));
	}
}
