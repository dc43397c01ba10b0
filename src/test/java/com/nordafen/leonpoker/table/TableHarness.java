package com.nordafen.leonpoker.table;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.GameHarness;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.node.Seat;
import com.nordafen.leonpoker.node.action.Bet;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.scene.TableScene;
import com.nordafen.leonpoker.ui.ActionButton;
import com.nordafen.leonpoker.ui.CircleBaseButton;
import com.nordafen.leonpoker.ui.CircleIconTextButton;
import com.nordafen.leonpoker.windows.ChatWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Table helpers: the table scene, sounds played, the dealer chat. */
abstract class TableHarness extends GameHarness {
    /** The sounds the game played, in order */
    static final List<String> sounds = Collections.synchronizedList(new ArrayList<String>());

    /** Makes the game's sounds observable: every play goes through, and is written down */
    static void recordSounds() throws Exception {
        // Audio's private static instance is swapped by reflection, so the field name must match.
        // play still calls super, so sounds play as before.
        Field instance = Audio.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new Audio() {
            @Override
            public void play(String file) {
                sounds.add(file);
                super.play(file);
            }
        });
    }

    static TableScene table() {
        // Throws ClassCastException when the active scene is not a table.
        return (TableScene) App.getInstance().getActiveScene();
    }

    static int me() {
        return onRender(() -> Storage.getInstance().getActiveUser().getId());
    }

    /** From the log-in screen or the lobby, through the table list, to the table with that name */
    static void openTable(String name) {
        // Waits past the splash and connecting scenes; matches compares the whole name.
        waitFor("the game started", () -> !App.getInstance().getActiveScene().getSceneName().matches("SPLASH|CONNECTING"));
        if (Scene.AUTH.equals(sceneName()))
            guestToLobby();
        if (Scene.TABLE.equals(sceneName())) {
            // Already at that table and unseated: nothing to do. Seated there, it goes out through
            // the lobby so the caller starts unseated.
            if (onRender(() -> table().tableName.equals(name) && Storage.getInstance().getActiveUser().getSeat() == null))
                return;
            // the table menu: the back icon, then "exit to lobby"
            run(() -> click(all(CircleIconTextButton.class, b -> b.getParent() == table()).get(0)));
            clickText(text("exit_to_lobby"));
        }
        waitForScene(Scene.LOBBY);
        if (!shows(text("table_name"))) // the table list, still open when back from a table
            clickText(text("texas_holdem"));
        clickText(name);
        waitForScene(Scene.TABLE);
    }

    /** Sits down at that empty seat of the open table with the smallest buy-in, and waits until seated */
    static void sitDown(int seat) {
        // sitButton gives null for a seat with no sit button.
        run(() -> click(sitButton(seat)));
        clickText(text("buy_into_game"));
        // Returns only once this client's seat is that one.
        waitFor("seated", () -> Storage.getInstance().getActiveUser().getSeat() == table().seats[seat]);
    }

    /** Bob sits at seat 3 of Istanbul, then this client opens that table and sits at seat 5 */
    static Peer besideBob() throws Exception {
        Peer bob = new Peer("Bob").sit(1, 3, 2500);
        openTable("Istanbul");
        sitDown(5);
        return bob;
    }

    /** A line from the game flow to this client, through the stand-in, which takes it into its table */
    static void flow(String line) {
        // Every "ME" in the line becomes this client's id, including one inside other text.
        int me = me();
        server.sendTo(me, line.replace("ME", String.valueOf(me)));
    }

    /** On the render thread: the action label and amount by the seat with that server index, as "RAISE 1.2K", or null */
    static String chip(int seat) {
        Bet bet = table().seats[seat].getBet();
        // A bet taken off the stage counts as no chip.
        if (bet == null || !bet.hasParent())
            return null;
        Label amount = find(Label.class, l -> l.isDescendantOf(bet));
        // A check has no amount label and gives just "CHECK".
        return bet.getBetAction() + (amount == null ? "" : " " + amount.getText());
    }

    /** Waits until it is this client's turn: the action buttons show, not the pre-select ones */
    static void myTurn() {
        // While others act, the fold text sits on a pre-select button, not on an ActionButton.
        waitFor("my turn", () -> shown(text("action_fold")).getParent() instanceof ActionButton);
    }

    /** Taps the action button, or pre-select button, that shows the text */
    static void tap(String text) {
        waitFor("\"" + text + "\" on screen", () -> shown(text) != null);
        // The text is a label; the button is its parent.
        run(() -> press(shown(text).getParent()));
    }

    /**
     * A tap on the actor (touch down and up at its centre) that leaves no touch focus behind: the action buttons
     * remove their picture when lifted, and a held focus would hand them the lift a second time
     */
    static void touch(Actor target) {
        // The centre in stage coordinates: a 100×40 button gives local (50, 20).
        Vector2 point = target.localToStageCoordinates(new Vector2(target.getWidth() / 2, target.getHeight() / 2));
        // Touch down before touch up, as a finger would.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setStage(target.getStage());
            event.setTouchFocus(false);
            event.setType(type);
            event.setStageX(point.x);
            event.setStageY(point.y);
            target.fire(event);
        }
    }

    /** A tap on an action or pre-select button, which listen on their picture */
    static void press(Group button) {
        // Only the first child with an InputListener gets the tap, so the button is pressed once.
        for (Actor child : button.getChildren())
            for (EventListener listener : child.getListeners())
                if (listener instanceof InputListener) {
                    touch(child);
                    return;
                }
    }

    static CircleBaseButton sitButton(int seat) {
        for (Actor child : table().seats[seat].getChildren())
            if (child instanceof CircleBaseButton)
                return (CircleBaseButton) child;
        return null;
    }

    /** The seat (server index) that the player with that id sits in, or null */
    static Seat seatOf(int id) {
        for (Seat seat : table().seats)
            if (seat.getPlayer() != null && seat.getPlayer().getId() == id)
                return seat;
        return null;
    }

    /** The lines of the chat window's game-actions tab */
    static List<String> dealerChat() throws Exception {
        // chatWindow is private to TableScene and read by reflection; renaming the field breaks
        // this.
        Field field = TableScene.class.getDeclaredField("chatWindow");
        field.setAccessible(true);
        ChatWindow chat = (ChatWindow) field.get(table());
        List<String> lines = new ArrayList<String>();
        collectLabels(chat.getDealerChat(), lines);
        return lines;
    }

    /**
     * Depth first, so the lines come in the order of the actor tree.
     */
    private static void collectLabels(Actor actor, List<String> lines) {
        if (actor instanceof Label)
            lines.add(((Label) actor).getText().toString());
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                collectLabels(child, lines);
    }
}
