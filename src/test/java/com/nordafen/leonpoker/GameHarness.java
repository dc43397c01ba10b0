package com.nordafen.leonpoker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.nordafen.leonpoker.desktop.DesktopLauncher;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.stubs.StandInServer;
import org.junit.BeforeClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.fail;

/**
 * Runs the game headless from App.getInstance(), with the desktop launcher's stand-ins, the real assets and the
 * stand-in server on free ports of 127.0.0.1. Surefire gives each test class its own JVM, so each class starts
 * from a fresh game, with preferences in a fresh home folder.
 */
public abstract class GameHarness {
    protected static StandInServer server;
    private static int socketPort;
    protected static HeadlessApplication app;
    /** The URIs the game asked the desktop to open */
    protected static final List<String> openedUris = new ArrayList<String>();
    /** How often the game asked to quit */
    protected static int exits;
    /**
     * The write end of the pipe that the game reads as its standard input.
     */
    private static OutputStream stdin;
    /** While set, each API call whose form content passes it fails as it does when the server cannot be reached */
    protected static volatile Predicate<String> unreachable;
    /**
     * The thread that runs the game loop. text() compares against it so it never posts to itself.
     */
    private static volatile Thread renderThread;

    @BeforeClass
    public static void startGame() throws Exception {
        // One game per JVM. Further test classes in the same JVM reuse it.
        if (app != null)
            return;
        // Set before the game starts, so preferences and the desktop device id both come from an
        // empty home.
        System.setProperty("user.home", Files.createTempDirectory("leonpoker").toString());
        int httpPort = freePort();
        socketPort = freePort();
        server = new StandInServer(httpPort, socketPort);
        server.start();
        // Read by DesktopDevice, by Peer and by the API calls of other players.
        System.setProperty("leonpoker.api", "http://127.0.0.1:" + httpPort + "/api/api.php");
        // Dispatcher reads the game's standard input as server messages: hand it a pipe of the test's own
        PipedInputStream in = new PipedInputStream(1 << 16);
        stdin = new PipedOutputStream(in);
        System.setIn(in);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // About 33 ms per frame.
        config.updatesPerSecond = 30;
        app = new HeadlessApplication(DesktopLauncher.setup(), config) {
            @Override
            protected void mainLoop() {
                // Installed on the game's own thread just before super.mainLoop() runs create(),
                // so the game never sees the headless defaults.
                renderThread = Thread.currentThread();
                Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (p, m, args) -> {
                    // Compile and link status queries answer 1, so every shader passes as built.
                    if (m.getName().equals("glGetShaderiv") || m.getName().equals("glGetProgramiv"))
                        ((IntBuffer) args[2]).put(0, 1);
                    // every object the game asks for (shader, program, texture, buffer) is created as 1
                    return m.getReturnType() == int.class ? (m.getName().equals("glGetError") ? 0 : 1) : m.getReturnType() == boolean.class ? false : m.getReturnType() == String.class ? "" : null;
                });
                Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[]{Graphics.class}, (p, m, args) -> {
                    // The desktop window's size, so layout matches 1280x720 and click() can check
                    // bounds against it.
                    if (m.getName().matches("get(BackBuffer)?Width"))
                        return 1280;
                    if (m.getName().matches("get(BackBuffer)?Height"))
                        return 720;
                    // Everything else goes to the headless graphics.
                    return invoke(m, graphics, args);
                });
                Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (p, m, args) -> {
                    if (m.getName().equals("openURI")) {
                        // Recorded instead of opened, and reported as a success.
                        openedUris.add((String) args[0]);
                        return true;
                    }
                    // Only requests with content that passes the predicate fail. They fail on a
                    // new thread, so the listener hears back later, as from real networking.
                    if (m.getName().equals("sendHttpRequest") && unreachable != null && ((Net.HttpRequest) args[0]).getContent() != null
                            && unreachable.test(((Net.HttpRequest) args[0]).getContent())) {
                        new Thread(() -> ((Net.HttpResponseListener) args[1]).failed(new ConnectException("Connection refused"))).start();
                        return null;
                    }
                    // Every other call reaches the headless net unchanged.
                    return invoke(m, net, args);
                });
                super.mainLoop();
            }

            @Override
            public void exit() {
                // Counted without stopping the application, so later tests still have a running
                // game.
                exits++;
            }
        };
    }

    /**
     * Unwraps reflection, so a proxied call throws the target's own exception.
     */
    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs on the render thread and returns its result */
    protected static <T> T onRender(Callable<T> call) {
        // Never call this from the render thread. The posted runnable could only run after the
        // current one, so the wait would time out.
        CompletableFuture<T> result = new CompletableFuture<T>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Failures inside the call, and the 20-second timeout, both surface as assertion
            // errors.
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The back key as the desktop backend hands it to the active stage, with nothing holding the keyboard focus */
    protected static void pressBack() {
        run(() -> {
            Stage stage = App.getInstance().getActiveScene().getStage();
            stage.setKeyboardFocus(null);
            stage.keyDown(Input.Keys.BACK);
            stage.keyUp(Input.Keys.BACK);
        });
    }

    /** Types on the keyboard into the focused field; '\b' is backspace */
    protected static void type(Stage stage, String keys) {
        for (char c : keys.toCharArray()) {
            // keyTyped carries the character. keyDown and keyUp get the key named after its upper
            // case.
            int key = c == '\b' ? Input.Keys.BACKSPACE : c == ' ' ? Input.Keys.SPACE : Input.Keys.valueOf(String.valueOf(Character.toUpperCase(c)));
            stage.keyDown(key);
            stage.keyTyped(c);
            stage.keyUp(key);
        }
    }

    protected static void run(Runnable step) {
        onRender(() -> {
            step.run();
            return null;
        });
    }

    /** Waits until the condition holds on the render thread */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // Polls every 30 ms for at most 15 seconds, each check on the render thread.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(onRender(() -> {
                try {
                    return condition.call();
                } catch (RuntimeException e) {
                    return false;
                }
            })))
                return;
            sleep(30);
        }
        fail("timed out waiting for " + what);
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the game run for a few frames, so that answers and actions in flight settle */
    protected static void settle() {
        // About a dozen frames at 30 per second. The empty run then waits for one more frame to
        // complete.
        sleep(400);
        run(() -> {
        });
    }

    protected static String text(String key, Object... args) {
        // the bundle formats in one shared buffer, which the render thread uses too
        if (Thread.currentThread() == renderThread)
            return L.getInstance().format(key, args);
        return onRender(() -> L.getInstance().format(key, args));
    }

    protected static String sceneName() {
        return onRender(() -> App.getInstance().getActiveScene() == null ? null : App.getInstance().getActiveScene().getSceneName());
    }

    protected static void waitForScene(String name) {
        waitFor("scene " + name, () -> App.getInstance().getActiveScene() != null && name.equals(App.getInstance().getActiveScene().getSceneName()));
    }

    /** Every actor of the active scene's stage, in drawing order */
    protected static List<Actor> actors() {
        // Walks the live actor tree, so call it only on the render thread.
        List<Actor> all = new ArrayList<Actor>();
        collect(App.getInstance().getActiveScene().getStage().getRoot(), all);
        return all;
    }

    private static void collect(Actor actor, List<Actor> all) {
        all.add(actor);
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                collect(child, all);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Actor> List<T> all(Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<T>();
        for (Actor actor : actors())
            if (type.isInstance(actor) && test.test((T) actor))
                found.add((T) actor);
        return found;
    }

    /** The last (topmost) actor of the type that passes the test, or null */
    protected static <T extends Actor> T find(Class<T> type, Predicate<T> test) {
        List<T> found = all(type, test);
        // Later in drawing order means drawn on top.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    protected static <T extends Actor> T find(Class<T> type) {
        return find(type, a -> true);
    }

    /** The topmost label, or text button, that shows the text */
    protected static Actor shown(String text) {
        // The whole text must match, not part of it.
        Actor actor = find(Actor.class, a -> a instanceof Label && ((Label) a).getText().toString().equals(text)
                || a instanceof TextButton && ((TextButton) a).getText().toString().equals(text));
        return actor;
    }

    protected static boolean shows(String text) {
        return onRender(() -> shown(text) != null);
    }

    /** Waits for the text to show, then clicks the control that shows it */
    protected static void clickText(String text) {
        clickWhenReady("\"" + text + "\"", () -> shown(text));
    }

    /** Waits until the actor is there and nothing around it moves (a window sliding in), then clicks it */
    protected static void clickWhenReady(String what, Callable<Actor> actor) {
        waitFor(what + " ready", () -> {
            Actor found = actor.call();
            // Any running action on the actor or an ancestor means it is still moving, so wait.
            for (Actor a = found; a != null; a = a.getParent())
                if (a.getActions().size > 0)
                    return false;
            return found != null;
        });
        run(() -> {
            try {
                // Looked up again, since the actor seen while waiting may have been replaced
                // since.
                click(actor.call());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A player's tap at the middle of the actor, or of its nearest ancestor that listens for input: it must be what the tap hits */
    protected static void click(Actor actor) {
        while (!listens(actor))
            actor = actor.getParent();
        Stage stage = actor.getStage();
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Fails when another actor covers the centre or the centre lies outside the 1280x720
        // stage.
        Actor hit = stage.hit(point.x, point.y, true);
        if (hit == null || !hit.isDescendantOf(actor) || point.x < 0 || point.y < 0 || point.x > stage.getWidth() || point.y > stage.getHeight())
            fail(actor + " is off screen or covered by " + hit);
        // touchDown takes screen coordinates, which count y from the top.
        stage.stageToScreenCoordinates(point);
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
    }

    private static boolean listens(Actor actor) {
        for (EventListener listener : actor.getListeners())
            if (listener instanceof InputListener)
                return true;
        return false;
    }

    /** Logs in as a new guest through the log-in screen's own controls, and waits for the lobby */
    protected static void guestToLobby() {
        waitForScene(Scene.AUTH);
        clickText(text("login_as_guest"));
        clickText(text("join_now"));
        waitForScene(Scene.LOBBY);
    }

    /** A line on the game's standard input, which it reads as a message from the game server */
    protected static void serverSays(String line) {
        try {
            stdin.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            stdin.flush();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until a line that reached the stand-in server contains the text */
    protected static void waitForServer(String text) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Scans the whole log, so lines from earlier tests match too. Use the overload with a
            // mark for fresh lines only.
            for (String line : server.log())
                if (line.contains(text))
                    return;
            sleep(30);
        }
        fail("the server never got \"" + text + "\": " + server.log());
    }

    /** Waits until a line that reached the server after the first {@code from} lines contains the text */
    protected static void waitForServer(int from, String text) {
        waitFor("the server to get \"" + text + "\"", () -> {
            List<String> log = server.log();
            // Math.min keeps a mark past the end from throwing.
            for (String line : log.subList(Math.min(from, log.size()), log.size()))
                if (line.contains(text))
                    return true;
            return false;
        });
    }

    /** The name of the atlas region that a Sprite draws ("" for a downloaded texture) */
    protected static String region(Sprite sprite) {
        try {
            // Reads the private field by name, so renaming "texture" in Sprite breaks this.
            Field field = Sprite.class.getDeclaredField("texture");
            field.setAccessible(true);
            Object texture = field.get(sprite);
            return texture instanceof TextureAtlas.AtlasRegion ? ((TextureAtlas.AtlasRegion) texture).name : "";
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The topmost sprite that draws the atlas region (an icon, a frame), or null */
    protected static Sprite sprite(String region) {
        return find(Sprite.class, s -> region.equals(region(s)));
    }

    /** A new start of the game as a new process makes it: the launcher's setup, no session in memory, App.create() */
    protected static void restartGame() {
        run(() -> {
            // The session is dropped before create(), so the game starts as a fresh process does,
            // at log-in.
            DesktopLauncher.setup();
            Api.getIstance().restart();
            Storage.getInstance().setActiveUser(null);
            Dispatcher.getInstance().close();
            App.getInstance().create();
        });
    }

    /** Another player of the stand-in, logged in to the casino it picked through the API, on a plain game socket of its own */
    protected static class Peer {
        public final StandInServer.Player player;
        private final Writer out;
        private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();

        public Peer(String name) throws IOException {
            this(name, 1);
        }

        public Peer(String name, int casino) throws IOException {
            player = server.createPlayer(name);
            new URL(System.getProperty("leonpoker.api") + "?m=Casino&casinoId=" + casino + "&accessToken=" + player.accessToken).openStream().close();
            Socket socket = new Socket("127.0.0.1", socketPort);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> { // keeps what the server tells this player, so that the stand-in never waits on it
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine())
                        heard.add(line);
                } catch (IOException e) {
                    // closed with the test's JVM
                }
            });
            // A daemon, so it never keeps the JVM alive.
            reader.setDaemon(true);
            reader.start();
            // The player's first line carries its id and token. The constructor returns only once
            // an "oyuncu_giris" line comes back.
            send("oyuna_giris==" + player.id + "==" + player.accessToken + "==1");
            expect("oyuncu_giris");
        }

        public void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        /** Sends the line and waits until the server took it */
        public void act(String line) {
            // Marked before sending, so only lines after this one can match.
            int from = server.log().size();
            send(line);
            waitForServer(from, player.id + " " + line);
        }

        /** The next line the server told this player that contains the text */
        public String expect(String text) {
            try {
                // Each poll waits up to 15 seconds. Lines without the text are dropped, so a later
                // expect cannot see them.
                for (String line = heard.poll(15, TimeUnit.SECONDS); line != null; line = heard.poll(15, TimeUnit.SECONDS))
                    if (line.contains(text))
                        return line;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            throw new AssertionError(player.name + " never heard \"" + text + "\"");
        }

        /** Enters the table and sits at the seat with the buy-in */
        public Peer sit(int table, int seat, long buyIn) {
            send("masaya_otur==" + table);
            send("oyuna_otur==" + seat + "==" + buyIn + "==false==false");
            waitFor(player.name + " seated", () -> player.tableId() == table && player.seat() == seat);
            return this;
        }
    }
}
