/*
 * An abstract filter panel for a list of tables. Two checkboxes set the public hideEmpty and
 * hideFull flags. A scrollable list of blind buttons sits in a single-selection ButtonGroup. Every
 * change calls the abstract update(false), and subclasses implement it by reading those flags and
 * getSelectedBlind(). Blind values gathered through addBlind appear only when updateBlindList()
 * rebuilds the list, which open() does each time.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;

import java.util.ArrayList;
import java.util.List;

public abstract class TableFilter extends Group{
    /**
     * Subclasses read these flags in update(). hideEmpty starts true and hideFull starts false,
     * matching the initial checkbox states.
     */
    public boolean hideEmpty, hideFull, fast;

    Table blindList;
    /**
     * Distinct blind values, shown in the order they were added.
     */
    List<Long> blinds = new ArrayList<Long>();
    /**
     * Holds every button in the blind list. The constructor limits it to exactly one checked
     * button.
     */
    ButtonGroup<TextButton> buttonGroup = new ButtonGroup<TextButton>();

    public TableFilter(){
        setSize(Scene.SIZE.x, Scene.SIZE.y);
        // The scale pivot sits 70 px from the left edge and 100 px below the top, so the panel
        // opens from that corner.
        setOrigin(70, getHeight() - 100);

        NineSlice background = NineSlice.create("table_filter_background");
        background.setSize(getWidth(), getHeight());
        addActor(background);

        // close filter
        background.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });

        addActor(Sprite.create("filter_header_line", 18, (int) getHeight() - 116));

        Table table = new Table(Res.getInstance().getSkin());
        table.align(Align.topLeft);
        table.setPosition(18, (int) getHeight() - 126);
        addActor(table);

        final CheckBox hideEmptyTables = new CheckBox(L.getInstance().get("hide_empty"), Res.getInstance().getSkin());
        hideEmptyTables.getLabelCell().padLeft(20);
        hideEmptyTables.getLabel().setColor(Res.TEXT_TABLE_LIST);
        // The box is checked before its listener is attached, so no update() runs during
        // construction. hideEmpty is set by hand to match.
        hideEmptyTables.setChecked(true);
        hideEmpty = true;
        hideEmptyTables.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideEmpty = hideEmptyTables.isChecked();
                // Every call in this class passes false. What the flag means is up to the
                // subclass.
                update(false);
            }
        });

        table.add(hideEmptyTables).padLeft(17).padTop(10).padBottom(10).align(Align.left).row();
        table.add(Sprite.create("filter_line")).row();

        final CheckBox hideFullTables = new CheckBox(L.getInstance().get("hide_full"), Res.getInstance().getSkin());
        hideFullTables.getLabelCell().padLeft(20);
        hideFullTables.getLabel().setColor(Res.TEXT_TABLE_LIST);
        hideFull = false;
        hideFullTables.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideFull = hideFullTables.isChecked();
                update(false);
            }
        });
        table.add(hideFullTables).padLeft(17).padTop(10).padBottom(10).align(Align.left).row();
        table.add(Sprite.create("filter_line")).row();

        blindList = new Table(Res.getInstance().getSkin());
        // Anchors the rows at the top, so a short list starts at the top of the scroll area.
        blindList.top();

        ScrollPane scroll = new ScrollPane(blindList, Res.getInstance().getSkin());
        // The 412 px width matches the width of each BlindNode.
        scroll.setSize(412, 360);
        scroll.setPosition(18, 20);
        addActor(scroll);

        buttonGroup.setMaxCheckCount(1);
        // With a minimum of one, the group keeps a button checked, so the user cannot clear the
        // current choice.
        buttonGroup.setMinCheckCount(1);
    }

    public void open(){
        addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.2f)));
        // Rebuilding on every open makes blinds added since the last open appear.
        updateBlindList();
    }

    public void close(){
        addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.removeActor(), Actions.scaleTo(1, 1)));
    }

    public boolean isOpen(){
        return getParent() != null;
    }

    public List<Long> getBlinds(){
        // Returns the backing list itself. Changes made by callers show up at the next
        // updateBlindList().
        return blinds;
    }

    public void addBlind(long blind){
        // The long is autoboxed, and contains compares by value in a linear scan. Adding 100 twice
        // keeps a single entry.
        if(!blinds.contains(blind)){
            blinds.add(blind);
        }
    }

    public void updateBlindList(){
        // Both the rows and the group are cleared. Otherwise buttons from the previous build would
        // stay in the group and count toward its single-check limit.
        blindList.clear();
        buttonGroup.clear();

        // Two fixed entries come first, named "all" and "pot". They are followed by one entry per
        // blind, named by its decimal value.
        blindList.add(new BlindNode(L.getInstance().get("all"), "all")).row();
        blindList.add(Sprite.create("blind_line")).row();

        blindList.add(new BlindNode(L.getInstance().get("pot_tables"), "pot")).row();
        blindList.add(Sprite.create("blind_line")).row();

        for (long blind : blinds){
            blindList.add(new BlindNode(blind)).row();
            blindList.add(Sprite.create("blind_line")).row();
        }

        buttonGroup.setChecked("all");
    }

    public String getSelectedBlind(){
        // Yields "all", "pot" or the blind as text; for example, blind 100 gives "100". It falls
        // back to "all" when nothing is checked.
        return buttonGroup.getChecked() != null ? buttonGroup.getChecked().getName() : "all";
    }

    public abstract void update(boolean reload);

    /**
     * A non-static inner class, so each node registers its button in the enclosing buttonGroup and
     * calls the enclosing update().
     */
    public class BlindNode extends Group{
        public BlindNode(long blind){
            setSize(412, 55);

            // The label shows the blind and twice the blind. A blind of 50 shows
            // Chips.shortFormat(50) / Chips.shortFormat(100).
            TextButton button = new TextButton(
                    String.format("%s / %s", Chips.shortFormat(blind), Chips.shortFormat(blind * 2)),
                    Res.getInstance().getSkin(),
                    "blind_list"
            );

            button.setSize(getWidth(), getHeight());
            // getSelectedBlind() returns this name.
            button.setName(String.valueOf(blind));
            addActor(button);

            buttonGroup.add(button);
            button.addListener(new ChangeListener(){
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    update(false);
                }
            });
        }
        /**
         * Builds a fixed entry whose key, such as "all" or "pot", becomes the button name in place
         * of a number.
         */
        public BlindNode(String text, String key){
            setSize(412, 55);

            TextButton button = new TextButton(
                    text,
                    Res.getInstance().getSkin(),
                    "blind_list"
            );
            button.setSize(getWidth(), getHeight());
            button.setName(key);
            addActor(button);

            buttonGroup.add(button);
            button.addListener(new ChangeListener(){
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    update(false);
                }
            });
        }
    }
}
