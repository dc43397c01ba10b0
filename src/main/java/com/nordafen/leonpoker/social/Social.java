/*
 * One global static IFacebook slot, which stays null until some code assigns an implementation.
 */
package com.nordafen.leonpoker.social;

public class Social {
	public static IFacebook Facebook;
}
