/*
 * A line-based TCP client whose constructor starts a thread that opens the socket, then calls
 * connect(), calls receive() once per line read and calls disconnect() at end of stream. An
 * IOException calls error() instead. clear() raises a shared flag and closes the socket, which
 * ends the blocking read. The flag keeps these callbacks quiet from then on, so a subclass hears
 * nothing after its own clear().
 */
package com.nordafen.leonpoker.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

// The game socket: one UTF-8 message per line, both ways, read on its own thread
public abstract class Server
{
	private volatile Socket		socket;
	private Writer				writer;
	/**
	 * Written by clear() on the caller's thread and read by the reader thread, hence volatile.
	 */
	private volatile boolean	cleared;

	public Server(final String host, final int port)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					socket = new Socket(host, port);
					writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
					BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					// clear() may run while the socket is still opening, before this thread has
					// stored it. This check closes such a late connection before connect() is ever
					// called.
					if (cleared)
					{
						socket.close();
						return;
					}
					connect();
					String line;
					while ((line = reader.readLine()) != null)
					{
						receive(line);
					}
					// Closing from clear() also ends the read. The flag keeps that intended close
					// from being reported as a disconnect.
					if (!cleared)
					{
						disconnect();
					}
				}
				catch (IOException e)
				{
					// A socket closed by clear() usually makes readLine throw. That close is not
					// reported as an error.
					if (!cleared)
					{
						error();
					}
				}
			}
		}).start();
	}

	protected abstract void connect();

	protected abstract void receive(String msg);

	protected abstract void disconnect();

	protected abstract void error();

	public boolean isConnected()
	{
		return !cleared && socket != null && !socket.isClosed();
	}

	/**
	 * synchronized keeps whole lines from different threads from interleaving. writer is set only
	 * after the thread connects, so send needs a connection first; a write failure is reported
	 * through error().
	 */
	public synchronized void send(String msg)
	{
		try
		{
			writer.write(msg + "\n");
			writer.flush();
		}
		catch (IOException e)
		{
			error();
		}
	}

	public void clear()
	{
		cleared = true;
		try
		{
			if (socket != null)
				socket.close();
		}
		catch (IOException e)
		{
		}
	}
}
