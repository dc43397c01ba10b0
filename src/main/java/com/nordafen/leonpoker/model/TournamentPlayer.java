/*
 * Mutable record of one tournament entrant's name, chip count and table number.
 */
package com.nordafen.leonpoker.model;

public class TournamentPlayer
{
	public long		chip;
	public String	name;
	public int		table;

	public TournamentPlayer(String name, long chip, int table)
	{
		this.chip = chip;
		this.name = name;
		this.table = table;
	}
}
