/*
 * A slide-in settings panel built as a scene2d Group. The constructor lays out three checkboxes,
 * an ID label, an Android-only game-card button and a logout button in one table over a clickable
 * background. Each checkbox writes its state to Storage as soon as it changes, so there is no
 * separate save step. open() refreshes the ID text and plays a scale-up animation but does not
 * attach the group, so a caller must add it to a parent. close() scales the panel down and
 * detaches it, and isOpen() reads that attachment.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.AuthScene;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.social.Social;

public class Settings extends Group {

    /**
     * Kept as a field so open() can rewrite the text for whichever user is active then. The text
     * set in the constructor goes stale after a logout and a new login.
     */
    Label connectedUserId;

    public Settings(){
        setSize(Res.DESIGN_WIDTH, Res.DESIGN_HEIGHT);
        // The pivot for the scale animations sits 70 px in from the right edge and 100 px down
        // from the top. The panel therefore grows from and shrinks toward that corner.
        setOrigin(getWidth() - 70, getHeight() - 100);
        // Places the group so that its right edge lines up with the screen's top-right x
        // coordinate.
        setX(Scene.SCREEN_TOP_RIGHT.x - Res.DESIGN_WIDTH);

        NineSlice background = NineSlice.create("settings_background");
        background.setSize(getWidth(), getHeight());
        // Shifts the background right by the gap between DESIGN_WIDTH and Scene.SIZE.x. When the
        // two are equal, the offset is 0.
        background.setX(Res.DESIGN_WIDTH - Scene.SIZE.x);
        addActor(background);

        // close settings
        background.addListener(new ClickListener() {
            // Only clicks that reach the background close the panel. The table and its widgets are
            // added later, so they draw on top and receive their own clicks first.
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });

        // The header line sits 116 px below the top. The table starts 10 px lower, at 126, so its
        // first row begins under the line.
        addActor(Sprite.create("settings_header_line", 854, (int) getHeight() - 116));

        Table table = new Table(Res.getInstance().getSkin());
        table.align(Align.topLeft);
        table.setPosition(854, (int) getHeight() - 126);
        addActor(table);

        final CheckBox vibrate = new CheckBox(L.getInstance().get("vibrate"), Res.getInstance().getSkin());
        vibrate.getLabelCell().padLeft(20);
        vibrate.getLabel().setColor(Res.TEXT_TABLE_LIST);
        // The stored value is applied before the listener is attached, so loading it does not
        // trigger a write back to Storage.
        vibrate.setChecked(Storage.getInstance().getBool(Storage.VIBRATE));

        vibrate.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Storage.getInstance().putBool(Storage.VIBRATE, vibrate.isChecked());
            }
        });
        // Each option row is followed by a filter_line separator row. The same pattern repeats for
        // every entry below.
        table.add(vibrate).padLeft(17).padTop(10).padBottom(10).align(Align.left).row();
        table.add(Sprite.create("filter_line")).row();
        final CheckBox music = new CheckBox(L.getInstance().get("music"), Res.getInstance().getSkin());
        music.getLabelCell().padLeft(20);
        music.getLabel().setColor(Res.TEXT_TABLE_LIST);
        // The music checkbox reads and writes the Storage.SOUND key.
        music.setChecked(Storage.getInstance().getBool(Storage.SOUND));

        music.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Storage.getInstance().putBool(Storage.SOUND, music.isChecked());
            }
        });
        table.add(music).padLeft(17).padTop(10).padBottom(10).align(Align.left).row();
        table.add(Sprite.create("filter_line")).row();

        final CheckBox chatBubble = new CheckBox(L.getInstance().get("chat_bubble"), Res.getInstance().getSkin());
        chatBubble.getLabelCell().padLeft(20);
        chatBubble.getLabel().setColor(Res.TEXT_TABLE_LIST);
        chatBubble.setChecked(Storage.getInstance().getBool(Storage.CHAT_BUBBLE));

        chatBubble.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Storage.getInstance().putBool(Storage.CHAT_BUBBLE, chatBubble.isChecked());
            }
        });
        table.add(chatBubble).padLeft(17).padTop(10).padBottom(10).align(Align.left).row();
        table.add(Sprite.create("filter_line")).row();

        // This requires an active user at construction time. %d needs an integral id, so an id of
        // 42 renders as "ID: 42".
        this.connectedUserId = new Label(String.format("ID: %d", Storage.getInstance().getActiveUser().getId()), Res.getInstance().getSkin(), Res.MYR_PRO_SEMIBOLD_26.toString());
        connectedUserId.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                // Copies only the bare number, without the "ID: " prefix. The id is read fresh
                // from Storage when the click happens.
                Gdx.app.getClipboard().setContents(String.valueOf(Storage.getInstance().getActiveUser().getId()));
            }
        });
        table.add(connectedUserId).align(Align.center).pad(15).row();
        table.add(Sprite.create("filter_line")).row();

        // On other platforms, both the game-card button and its separator row are left out.
        if(Gdx.app.getType() == Application.ApplicationType.Android){
            TextButton gameCard = new TextButton("GAME CARD", Res.getInstance().getSkin(), "gamecard_button");
            gameCard.getBackground().setMinWidth(220);
            gameCard.addListener(new ClickListener() {
                // A new GameCard instance is created on every click.
                public void clicked(InputEvent event, float x, float y) {
                    (new GameCard()).open();
                }
            });
            table.add(gameCard).pad(5).row();
            table.add(Sprite.create("filter_line")).row();
        }

        TextButton logoutButton = new TextButton(L.getInstance().get("logout"), Res.getInstance().getSkin(), "logout_button");
        logoutButton.getBackground().setMinWidth(220);
        logoutButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Logout clears the stored Facebook token and switches to AuthScene. It then ends
                // any Facebook session, restarts Api, clears the active user, disconnects
                // GameHelper and finally closes this panel.
                Storage.getInstance().setFacebookToken("");
                App.getInstance().transition(new AuthScene());

                if(Social.Facebook.isLogedIn()){
                    Social.Facebook.logout();
                }

                Api.getIstance().restart();
                // After this call, open() and the ID label's click handler need a new active user
                // to be set before they run.
                Storage.getInstance().setActiveUser(null);
                GameHelper.getInstance().disconnect();

                close();
            }
        });
        table.add(logoutButton).pad(5).row();
        table.add(Sprite.create("filter_line")).row();
    }

    public void open(){
        connectedUserId.setText(String.format("ID: %d", Storage.getInstance().getActiveUser().getId()));
        // Scale jumps to 0 instantly and then grows to 1 over 0.2 s around the origin set in the
        // constructor.
        addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.2f)));
    }

    public void close(){
        // Shrinks the panel over 0.2 s and detaches it. Scale is then reset to 1 while detached;
        // open() sets it to 0 again anyway.
        addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.removeActor(), Actions.scaleTo(1, 1)));
    }

    public boolean isOpen(){
        // This stays true for the whole 0.2 s close animation, until removeActor runs.
        return hasParent();
    }
}
