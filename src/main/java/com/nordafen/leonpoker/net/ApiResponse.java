/*
 * Receives Api results: success with parsed JSON, error with JSON or null.
 */
package com.nordafen.leonpoker.net;

import com.badlogic.gdx.utils.JsonValue;

public interface ApiResponse
{
	public void success(JsonValue data);

	public void error(JsonValue data);
}
