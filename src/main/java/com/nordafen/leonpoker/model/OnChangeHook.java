/*
 * Callback that Player invokes with itself after selected fields change.
 */
package com.nordafen.leonpoker.model;

public interface OnChangeHook
{
	public abstract void change(Player user);
}
