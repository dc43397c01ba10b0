/*
 * Callback for a connection attempt: onConnect gets the Player, onFailed signals failure;
 * openTableList defaults false.
 */
package com.nordafen.leonpoker.net;

import com.nordafen.leonpoker.model.Player;

public abstract class ConnectionResult
{
	public boolean	openTableList	= false;

	public ConnectionResult()
	{

	}

	public ConnectionResult(boolean openTableList)
	{
		this.openTableList = openTableList;
	}

	public abstract void onConnect(Player player);

	public abstract void onFailed();

}
