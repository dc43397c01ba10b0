/*
 * Tests the socket client class against a real loopback listener standing in as the peer. Each
 * test builds an anonymous subclass whose callbacks only record event names in a shared queue, and
 * the test thread then waits on that queue with a timeout. Constructing the client is the only
 * step that starts the connection, so each test accepts or refuses at once and then checks the
 * events in order: the line exchange in both directions, a refused port, and a local close.
 */
package com.nordafen.leonpoker.net;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServerTest {
    /**
     * Thread-safe, so the test thread can block on callbacks with a timeout whichever thread fires
     * them; it is an instance field, so each test method starts with an empty queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    /**
     * Nothing else is called to connect, so construction alone leads to the connect or error
     * callback.
     */
    private Server open(int port) {
        return new Server("127.0.0.1", port) {
            protected void connect() { events.add("connect"); }
            protected void receive(String msg) { events.add("receive " + msg); }
            protected void disconnect() { events.add("disconnect"); }
            protected void error() { events.add("error"); }
        };
    }

    /**
     * Returns null after five seconds, so a missing event fails the following assertEquals instead
     * of hanging the test.
     */
    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void linesBothWaysThenPeerCloses() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Server server = open(listener.getLocalPort());
            Socket peer = listener.accept();
            assertEquals("connect", next());
            assertTrue(server.isConnected());
            // The line holds a non-ASCII character, so the read below checks that it goes out as
            // UTF-8 and ends with a line terminator, which readLine needs in order to return.
            server.send("oyuna_giris==1==şifre==1");
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("oyuna_giris==1==şifre==1", in.readLine());
            Writer out = new OutputStreamWriter(peer.getOutputStream(), StandardCharsets.UTF_8);
            // The peer ends its line with a newline, and the event expected below carries the text
            // without it.
            out.write("<r sonuc=\"oyuncu_giris\" isim=\"Ayşe\"/>\n");
            out.flush();
            assertEquals("receive <r sonuc=\"oyuncu_giris\" isim=\"Ayşe\"/>", next());
            // A close by the peer must be reported as disconnect, not as error.
            peer.close();
            assertEquals("disconnect", next());
        }
    }

    @Test
    public void refusedPortIsAnError() throws Exception {
        int port;
        // The port is bound and then released at once, so nothing listens there when the client
        // tries it.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Server server = open(port);
        // Error is the first event, so no connect event comes before it.
        assertEquals("error", next());
        assertFalse(server.isConnected());
    }

    @Test
    public void clearClosesWithoutDisconnect() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Server server = open(listener.getLocalPort());
            Socket peer = listener.accept();
            assertEquals("connect", next());
            // A close from this side: the peer reads end of stream, and no disconnect event
            // follows within half a second.
            server.clear();
            assertFalse(server.isConnected());
            assertEquals(-1, peer.getInputStream().read());
            assertNull(events.poll(500, TimeUnit.MILLISECONDS));
        }
    }
}
