package com.nordafen.leonpoker.lobby;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.nordafen.leonpoker.GameHarness;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.node.MyProfile;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.BuyChipButton;
import com.nordafen.leonpoker.ui.CircleIconTextButton;
import com.nordafen.leonpoker.windows.Notification;

import java.util.ArrayList;
import java.util.List;

/** What the lobby tests share: reaching the lobby, tapping its icons, the texts a window shows, closing windows and notices */
abstract class LobbyCase extends GameHarness {
    /** The lobby, reached through the log-in screen (again as the same guest after a log-out) */
    static void inLobby() {
        // With no guest log-in yet on the server a new guest is made; otherwise the same guest
        // logs in again from the log-in screen.
        if (!Scene.LOBBY.equals(sceneName()) && server.log().stream().noneMatch(l -> l.startsWith("Auth Guest")))
            guestToLobby();
        else if (!Scene.LOBBY.equals(sceneName())) {
            waitForScene(Scene.AUTH);
            clickText(text("login_as_guest"));
            waitForScene(Scene.LOBBY);
        }
        // until my avatar is in, a new lobby would download it again into the same file while it is read
        waitFor("my avatar", () -> find(MyProfile.class).getChildren().size > 4);
    }

    static int me() {
        return onRender(() -> Storage.getInstance().getActiveUser().getId());
    }

    /** Taps the topmost icon drawn from that atlas region, once it has settled */
    static void tapIcon(String region) {
        clickWhenReady(region, () -> sprite(region));
    }

    /** Every label text under the actor */
    static List<String> texts(Actor root) {
        List<String> texts = new ArrayList<String>();
        // Label is not a Group, so the two checks stand apart; texts come depth first in child
        // order.
        if (root instanceof Label)
            texts.add(((Label) root).getText().toString());
        if (root instanceof Group)
            for (Actor child : ((Group) root).getChildren())
                texts.addAll(texts(child));
        return texts;
    }

    /** The balance the buy-chips button shows (on the render thread) */
    static String balance() {
        // The first label under the button is taken as the balance.
        return texts(find(BuyChipButton.class)).get(0);
    }

    static String dollars(long amount) {
        // Uses the default locale's grouping, e.g. 1234567 gives "$1,234,567" under an English
        // locale.
        return String.format("$%,d", amount);
    }

    /** The text button under the actor that shows the text */
    static TextButton button(Actor root, String text) {
        return find(TextButton.class, b -> b.isDescendantOf(root) && b.getText().toString().equals(text));
    }

    /** Taps the close button of the open window of that type and waits until it is gone */
    static void closeWindow(Class<? extends Group> type) {
        // Only a close button inside a window of that type counts, so buttons of other windows are
        // not tapped.
        clickWhenReady("the close button", () -> find(CircleIconTextButton.class, b -> b.isDescendantOf(find(type))));
        waitFor("the window to close", () -> find(type) == null);
    }

    /** Taps the close button of the notification at the top, which covers what is under it */
    static void closeNotice() {
        // Only a button whose direct parent is a Notification counts.
        clickWhenReady("the notice's close button", () -> find(CircleIconTextButton.class, b -> b.getParent() instanceof Notification));
        waitFor("the notice to close", () -> find(Notification.class) == null);
    }
}
