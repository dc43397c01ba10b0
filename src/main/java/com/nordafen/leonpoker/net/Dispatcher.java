/*
 * Singleton hub for the socket connection to the game server. init stores host and port, start
 * creates a Server whose callbacks feed back into this class, and addEvent registers ServerEvent
 * listeners keyed by event name. Incoming lines that start with "<" are parsed as XML and routed
 * by their "sonuc" attribute. Lines that start with "{" go to GameHelper as JSON, and others are
 * dropped. Each listener and GameHelper call is posted to the libGDX render thread, and after each
 * connect, XML commands are held back until the player-login reply arrives.
 */
package com.nordafen.leonpoker.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.helpers.JsonHelper;
import com.nordafen.leonpoker.windows.ConnectionClose;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class Dispatcher
{
	private static Dispatcher					instance;
	private String								host;
	private int									port;
	private Server								server;
	/**
	 * There is one listener per event name, so adding another ServerEvent with the same name
	 * replaces the first.
	 */
	private Map<String, ServerEvent>			listeners		= new HashMap<String, ServerEvent>();
	/**
	 * Holds XML commands that arrive after connect and before "oyuncu_giris", in arrival order.
	 */
	private Queue<XmlReader.Element>			waitingQueue	= new LinkedList<XmlReader.Element>();
	private boolean								waitForPlayerData;
	private XmlReader							xmlReader		= new XmlReader();

	BufferedReader								testReader;

	public Dispatcher()
	{
		waitForPlayerData = false;
		try
		{
			// Lines typed on standard input are handled like messages from the server
			testReader = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					if (testReader != null)
					{
						String data;
						try
						{
							while ((data = testReader.readLine()) != null)
							{
								Dispatcher.this.receive(data.replace("\n", "").trim());
							}
						}
						catch (IOException e)
						{
						}

					}
				}
			}).start();
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
	}

	public void close()
	{
		if (server != null)
		{
			server.clear();
		}
	}

	public Dispatcher init(String host, int port)
	{
		this.host = host;
		this.port = port;
		return this;
	}

	public static Dispatcher getInstance()
	{
		return (instance == null) ? instance = new Dispatcher() : instance;
	}

	/**
	 * Call init first. Any earlier Server is cleared and replaced, so calling start again
	 * reconnects with the stored host and port.
	 */
	public void start()
	{
		if (server != null)
		{
			server.clear();
		}
		server = new Server(host, port)
		{
			@Override
			protected void receive(String msg)
			{
				Dispatcher.this.receive(msg);
			}

			@Override
			protected void connect()
			{
				// This is set before the CONNECT listener is posted, so every command from now on
				// waits for the login reply.
				waitForPlayerData = true;
				if (listeners.containsKey(ServerEvent.CONNECT))
				{
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							listeners.get(ServerEvent.CONNECT).response(null);
						}
					});

				}
			}

			@Override
			protected void disconnect()
			{
				if (listeners.containsKey(ServerEvent.DISCONNECT))
				{
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							listeners.get(ServerEvent.DISCONNECT).response(null);
						}
					});
				}
			}

			@Override
			protected void error()
			{
				// Connection errors use the literal key "connectionError" rather than a
				// ServerEvent constant.
				if (listeners.containsKey("connectionError"))
				{
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							listeners.get("connectionError").response(null);
						}
					});
				}
			}

		};
	}

	protected void receive(String msg)
	{
		if (msg.startsWith("<"))
		{
			System.out.println(msg);
			try
			{
				final XmlReader.Element data = xmlReader.parse(msg);
				if (data != null)
					executeCommand(data);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (msg.startsWith("{"))
		{
			System.out.println(msg);
			try
			{
				onData(JsonHelper.getIstance().parse(msg));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void onData(final JsonValue data)
	{
		Gdx.app.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				GameHelper.getInstance().onData(data);
			}
		});
	}

	// Until the player data arrives, other commands are queued and replayed afterwards
	private void executeCommand(final XmlReader.Element command)
	{

		// Elements without a "sonuc" attribute are dropped. Example: after connect, "masa_liste"
		// and then "oyuncu_giris" arrive. The first is queued; the second is dispatched and clears
		// the flag, and then "masa_liste" is replayed and dispatched directly.
		if (command.getAttribute("sonuc") != null)
		{
			if (waitForPlayerData)
			{
				if (command.getAttribute("sonuc").equals(ServerEvent.OYUNCU_GIRIS))
				{
					waitForPlayerData = false;
					callAction(command.getAttribute("sonuc"), command);

					while (!waitingQueue.isEmpty())
					{
						executeCommand(waitingQueue.poll());
					}
				}
				else
				{
					waitingQueue.add(command);
				}
			}
			else
			{
				callAction(command.getAttribute("sonuc"), command);
			}
		}
	}

	public void callAction(final String action, final XmlReader.Element params)
	{
		if (listeners.containsKey(action))
		{
			Gdx.app.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					// The lookup is repeated on the render thread, so the listener that is
					// registered when the runnable runs is the one called.
					if (listeners.get(action) != null)
					{
						listeners.get(action).response(params);
					}
					else
					{
						listeners.remove(action);
					}
				}
			});
		}
	}

	public void addEvent(ServerEvent event)
	{
		listeners.put(event.getEvent(), event);
	}

	public boolean connected()
	{
		return (server != null) ? server.isConnected() : false;
	}

	/**
	 * Before start, nothing happens. If the Server is not connected, the message is not sent and a
	 * ConnectionClose window opens.
	 */
	public void send(String data)
	{
		if (server != null)
		{
			if (server.isConnected())
				server.send(data);
			else
				new ConnectionClose().open();
		}
	}

}
