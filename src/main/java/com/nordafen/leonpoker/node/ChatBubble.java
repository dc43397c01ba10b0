/*
 * Shows a chat message as a speech bubble near a seat, then fades it out. The seat's position
 * indexes one of two coordinate tables; which table is used depends on whether the table has more
 * than five seats. The same index picks the bubble's corner alignment, and the alignment picks the
 * nine-patch and the text's top padding. The bubble removes itself after 2.5 seconds plus a 0.2
 * second fade, or sooner when clicked.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;

public class ChatBubble extends Group {
    /**
     * Bubble origins for seats 0 to 4 of the five-seat layout, indexed by Seat.getPosition().
     */
    public static Vector2 [] POSITIONS_FIVE = new Vector2[]{
        new Vector2(540, 206),
        new Vector2(210, 305),
        new Vector2(340, 500),
        new Vector2(730, 500),
        new Vector2(820, 305),
    };

    /**
     * Bubble origins for seats 0 to 8 of the nine-seat layout. Any table with more than five seats
     * uses these.
     */
    public static Vector2 [] POSITIONS_NINE = new Vector2[]{
        new Vector2(580, 220),
        new Vector2(360, 230),
        new Vector2(180, 335),
        new Vector2(200, 400),
        new Vector2(390, 500),
        new Vector2(650, 500),
        new Vector2(820, 400),
        new Vector2(850, 335),
        new Vector2(660, 230),
    };

    public ChatBubble (String text, Seat seat) {
        int align = 0;
        // Vertical gap between the bubble's top edge and the text. The two top-corner variants
        // raise it to 40.
        int textPadding = 20;
        if(seat.getTable().seats.length > 5){
            setPosition(POSITIONS_NINE[seat.getPosition()]);
            switch (seat.getPosition()){
                case 0:
                    align = Align.bottomLeft;
                    break;
                case 1:
                    align = Align.bottomLeft;
                    break;
                case 2:
                    align = Align.bottomLeft;
                    break;
                case 3:
                    align = Align.topLeft;
                    break;
                case 4:
                    align = Align.topLeft;
                    break;
                case 5:
                    align = Align.topRight;
                    break;
                case 6:
                    align = Align.topRight;
                    break;
                case 7:
                    align = Align.bottomRight;
                    break;
                case 8:
                    align = Align.bottomRight;
                    break;
            }
        } else {
            setPosition(POSITIONS_FIVE[seat.getPosition()]);
            switch (seat.getPosition()){
                case 0:
                    align = Align.bottomLeft;
                    break;
                case 1:
                    align = Align.bottomLeft;
                    break;
                case 2:
                    align = Align.topLeft;
                    break;
                case 3:
                    align = Align.topRight;
                    break;
                case 4:
                    align = Align.bottomRight;
                    break;
            }
        }

        NineSlice background;
        // Bottom-left, top-left and top-right each map to their own patch. Bottom-right is the
        // remaining default.
        if (align == Align.bottomLeft) {
            background = new NineSlice(Res.getInstance().getNinePatch("chat_bubble_lb"));
        } else if (align == Align.topLeft) {
            background = new NineSlice(Res.getInstance().getNinePatch("chat_bubble_lt"));
            textPadding = 40;
        } else if (align  == Align.topRight) {
            background = new NineSlice(Res.getInstance().getNinePatch("chat_bubble_rt"));
            textPadding = 40;
        } else {
            background = new NineSlice(Res.getInstance().getNinePatch("chat_bubble_rb"));
        }

        addActor(background);

        Label message = new Label(text, Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.BLACK);
        message.setWidth(200);
        message.setWrap(true);
        message.setAlignment(Align.center);
        addActor(message);
        // The height grows with the wrapped text but never drops below 110. For a text height of
        // 30: max(70, 110) = 110, so the label y is 110 - 15 - 20 = 75 for a bottom variant, or
        // 110 - 15 - 40 = 55 for a top one.
        background.setSize(230, Math.max(message.getPrefHeight() + 40, 110));
        message.setPosition(15, background.getHeight() - message.getPrefHeight()/2 - textPadding);

        addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Removing the listener first keeps a second click from queuing another fade. The
                // timed fade below may still run, and it ends in the same removal.
                removeListener(this);
                addAction(Actions.sequence(
                    Actions.alpha(0, 0.2f),
                    Actions.removeActor()
                ));

                super.clicked(event, x, y);
            }
        });

        addAction(Actions.sequence(
            Actions.delay(2.5f),
            Actions.alpha(0, 0.2f),
            Actions.removeActor()
        ));
    }

    /**
     * An overload, so that the Vector2 entries from the position tables can be passed directly.
     */
    public void setPosition(Vector2 p){
        setPosition(p.x, p.y);
    }
}
