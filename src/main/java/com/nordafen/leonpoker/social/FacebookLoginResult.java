/*
 * Callback for the outcome of a Facebook login: success with an access token, cancel, or error.
 */
package com.nordafen.leonpoker.social;

public interface FacebookLoginResult {
	public void success(String access_token);
	public void cancel();
	public void error();
}
