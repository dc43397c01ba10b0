/*
 * Facebook session operations: a login that reports through a FacebookLoginResult callback,
 * logout, and a logged-in check.
 */
package com.nordafen.leonpoker.social;

public interface IFacebook {
	public void login(FacebookLoginResult result);
	public void logout();
	public boolean isLogedIn();
}
