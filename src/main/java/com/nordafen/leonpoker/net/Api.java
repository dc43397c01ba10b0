/*
 * Singleton client for the HTTP game API. Each call sends one form-encoded request to a single
 * endpoint, with the method named by the "m" parameter. The parsed JSON reply goes to an
 * ApiResponse on the libGDX render thread. request adds the stored access token and the device
 * details, and it pauses ImageHelper while the request is in flight. A successful reply flagged
 * with "authorization" stores a token, which authorized() reports and later requests send;
 * restart() clears it.
 */
package com.nordafen.leonpoker.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.JsonHelper;
import com.nordafen.leonpoker.windows.ErrorMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Api
{

	private static Api	instance;
	/**
	 * The "leonpoker.api" system property can override the endpoint.
	 */
	private String		apiUrl	= System.getProperty("leonpoker.api", "https://game.example/api/api.php");
	private String		version	= "1";
	private String		accessToken;

	public static Api getIstance()
	{
		if (instance == null)
			return instance = new Api();
		return instance;
	}

	public boolean authorized()
	{
		return accessToken != null;
	}

	public void restart()
	{
		accessToken = null;
	}

	/**
	 * Writes q and deviceToken into the caller's map before posting it as method "Auth"; the
	 * anonymous wrapper forwards both callbacks unchanged.
	 */
	public void authAsGuest(Map<String, String> params, final ApiResponse response)
	{
		params.put("q", "Guest");
		params.put("deviceToken", Storage.getInstance().getString(Storage.DEVICE_TOKEN));
		post("Auth", new ApiResponse()
		{
			@Override
			public void success(JsonValue data)
			{
				response.success(data);
			}

			@Override
			public void error(JsonValue error)
			{
				response.error(error);
			}
		}, params);
	}

	public void get(String m, ApiResponse response, Map<String, String> params)
	{
		// The caller's map is modified: "m" is put here, and request writes the common fields into
		// it.
		params.put("m", m);
		request("GET", response, params);
	}

	public void get(String m, ApiResponse response)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", m);
		request("GET", response, params);
	}

	public void post(String m, ApiResponse response, Map<String, String> params)
	{
		params.put("m", m);
		request("POST", response, params);
	}

	public void post(String m, ApiResponse response)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", m);
		request("POST", response, params);
	}

	public static String MOBILE	= "Mobile";

	private void request(final String method, final ApiResponse response, final Map<String, String> params)
	{
		// With no connection, nothing is sent and no callback runs; an error window opens instead,
		// and closing it exits the app.
		if (App.getInstance().getDevice().isConnected())
		{
			ImageHelper.getInstance().stop();
			if (accessToken != null)
				params.put("accessToken", accessToken);
			params.put("v", version);
			params.put("platform", Gdx.app.getType().name());
			params.put("isMobile", Boolean.TRUE.toString());
			params.put("deviceId", App.getInstance().getDevice().getDeviceId());
			params.put("appVersion", App.getInstance().getDevice().getAppVersion());
			Net.HttpRequest httpRequest = new Net.HttpRequest(method);
			// The parameters go in the request body for GET as well as POST.
			httpRequest.setContent(urlEncodeUTF8(params));
			httpRequest.setUrl(apiUrl);
			Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener()
			{
				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse)
				{
					final JsonValue data = JsonHelper.getIstance().parse(httpResponse.getResultAsString());

					// The body is parsed on the network thread before the status check, so error
					// replies also reach the callback as JSON.
					if (httpResponse.getStatus().getStatusCode() == 200)
					{
						Gdx.app.postRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								// A top-level JSON array is passed to success as it is, while an
								// object with "error" goes to GameHelper instead of
								// response.success.
								if (data.isArray())
								{
									response.success(data);
								}
								else if (data.has("error"))
								{
									System.out.println(data);
									GameHelper.getInstance().error(response, data);
								}
								else
								{
									if (data.has("authorization") && data.getBoolean("authorization"))
									{
										accessToken = data.getString("token");
									}
									response.success(data);
								}
							}
						});
					}
					else
					{
						Gdx.app.postRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								response.error(data);
							}
						});
					}

					ImageHelper.getInstance().resume();

				}

				@Override
				public void cancelled()
				{
					// A cancelled request calls response.error directly on the network thread,
					// while the other outcomes post their callback.
					response.error(null);
					ImageHelper.getInstance().resume();
				}

				@Override
				public void failed(Throwable t)
				{
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							response.error(null);
						}
					});
					ImageHelper.getInstance().resume();
				}
			});
		}
		else
		{
			new ErrorMessage(L.getInstance().get("no_internet_connection")).open().setCloseEvent(new Runnable()
			{
				@Override
				public void run()
				{
					Gdx.app.exit();
				}
			});
		}
	}

	/**
	 * Joins the entries with "&" as key=value, URL-encoding both sides, in HashMap order. Example:
	 * {m=Auth, q=Guest} gives "m=Auth&q=Guest" or "q=Guest&m=Auth".
	 */
	private String urlEncodeUTF8(Map<?, ?> map)
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> entry : map.entrySet())
		{
			if (sb.length() > 0)
			{
				sb.append("&");
			}
			sb.append(String.format("%s=%s", urlEncodeUTF8(entry.getKey().toString()), urlEncodeUTF8(entry.getValue().toString())));
		}
		return sb.toString();
	}

	/**
	 * URLEncoder turns spaces into "+"; the checked exception is rethrown unchecked.
	 */
	static String urlEncodeUTF8(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new UnsupportedOperationException(e);
		}
	}

}
