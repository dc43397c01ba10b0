/*
 * Draws one seat of a poker table scene laid out for either nine or five seats, picking every
 * coordinate from fixed tables indexed by the seat's current display position. A seat holds at
 * most one Player and shows a TablePlayerProfile, two face-down mini cards dealt from the dealer,
 * a Bet chip placed on the table, and face-up cards in a clipping holder. The display position can
 * rotate around the table through shiftPositions while serverIndex keeps the slot number the
 * server knows. update must run after occupancy changes so that exactly the right action button
 * (sit, invite, gift) is attached; setPlayer does this itself.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.game.Card;
import com.nordafen.leonpoker.game.GameAction;
import com.nordafen.leonpoker.model.CasinoModel;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.node.action.Bet;
import com.nordafen.leonpoker.scene.TableScene;
import com.nordafen.leonpoker.ui.CircleBaseButton;
import com.nordafen.leonpoker.windows.Buddies;
import com.nordafen.leonpoker.windows.GiftStore;

public abstract class Seat extends Group {

    /**
     * Seat centers in table coordinates; the index is the display position, and x = 640 is the
     * middle of the layout, which the gift button placement relies on.
     */
    private static Vector2[] SEAT_POSITIONS_FIVE = {
            new Vector2(640, 206),
            new Vector2(255, 305),
            new Vector2(390, 600),
            new Vector2(890, 600),
            new Vector2(1025, 305)
    };

    private static Vector2[] SEAT_POSITIONS_NINE = {
            new Vector2(640, 220),
            new Vector2(420, 230),
            new Vector2(235, 335),
            new Vector2(260, 520),
            new Vector2(445, 615),
            new Vector2(835, 615),
            new Vector2(1020, 520),
            new Vector2(1045, 335),
            new Vector2(860, 230)
    };

    private static Vector2[] BET_POSITIONS_FIVE = {
            new Vector2(590, 326),
            new Vector2(410, 336),
            new Vector2(460, 444),
            new Vector2(776, 444),
            new Vector2(838, 336)
    };

    private static Vector2[] BET_POSITIONS_NINE = {
            new Vector2(590, 326),
            new Vector2(465, 324),
            new Vector2(383, 365),
            new Vector2(410, 422),
            new Vector2(500, 446),
            new Vector2(745, 446),
            new Vector2(840, 422),
            new Vector2(868, 365),
            new Vector2(775, 324)
    };

    /**
     * x and y are where the two mini cards rest; z is their base rotation in degrees, which each
     * card offsets by ±8 to fan them.
     */
    private static Vector3[] CARD_POSITIONS_FIVE = {
            new Vector3(625, 300, 0),
            new Vector3(335, 325, 45),
            new Vector3(404, 475, 180),
            new Vector3(843, 475, 180),
            new Vector3(923, 317, -45)
    };

    private static Vector3[] CARD_POSITIONS_NINE = {
            new Vector3(625, 300, 0),
            new Vector3(440, 300, 20),
            new Vector3(320, 347, 45),
            new Vector3(340, 462, 120),
            new Vector3(450, 475, 180),
            new Vector3(800, 475, 180),
            new Vector3(920, 462, -120),
            new Vector3(960, 347, -45),
            new Vector3(817, 300, -20)
    };

    private TableScene table;
    private int position;
    /**
     * The seat index as the server knows it; fixed at construction, while position changes when
     * the seats are rotated.
     */
    private int serverIndex;
    private CircleBaseButton sitButton, inviteButton;
    private Button sendGiftButton;
    private Player player;
    private TablePlayerProfile playerProfile;
    private Sprite[] miniCards;
    private Card cards[];
    private Bet bet;
    private Sprite cardMask;
    private ClippingNode playerCardsHolder;

    public Seat(TableScene table, int position) {
        setTable(table);
        this.position = position;
        serverIndex = position;

        // Any table whose seat count is not 9 uses the five-seat tables, so position must be below
        // 5 in that case.
        if (table.seats.length == 9){
            setPosition(SEAT_POSITIONS_NINE[position].x, SEAT_POSITIONS_NINE[position].y);
        } else {
            setPosition(SEAT_POSITIONS_FIVE[position].x, SEAT_POSITIONS_FIVE[position].y);
        }

        sitButton = new CircleBaseButton(Sprite.create("table_sit_button"), Sprite.create("table_sit_button"));
        // Centering the button on the seat's origin, which is also where the profile is centered
        // in setPlayer.
        sitButton.setPosition(-sitButton.getWidth() / 2 , -sitButton.getHeight() / 2);
        addActor(sitButton);
        sitButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickSit(serverIndex);
            }
        });
        inviteButton = new CircleBaseButton(Sprite.create("table_invite_button"), Sprite.create("table_invite_button"));
        inviteButton.setPosition(-inviteButton.getWidth() / 2 , -inviteButton.getHeight() / 2);
        inviteButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Buddies.getInstance().open();
            }
        });

        sendGiftButton = new Button(Res.getInstance().getSkin(), "send_gift");
        sendGiftButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GiftStore.getInstance().init(Seat.this);
                GiftStore.getInstance().open();
            }
        });
        // Seats right of center place the gift button to their right, others to their left; a seat
        // at exactly x = 640, such as position 0, counts as left.
        if (getX() > 640) {
            sendGiftButton.setPosition(25, -60);
        } else {
            sendGiftButton.setPosition(-75, -60);
        }

        cards = new Card[2];

        miniCards = new Sprite[2];
        miniCards[0] = Sprite.create("small_card");
        miniCards[1] = Sprite.create("small_card");

        if (table.seats.length == 9) {
            miniCards[0].setPosition(CARD_POSITIONS_NINE[position].x, CARD_POSITIONS_NINE[position].y, Align.center);
            miniCards[0].setRotation(CARD_POSITIONS_NINE[position].z + 8);
            miniCards[1].setPosition(CARD_POSITIONS_NINE[position].x, CARD_POSITIONS_NINE[position].y, Align.center);
            miniCards[1].setRotation(CARD_POSITIONS_NINE[position].z - 8);
        }else {
            miniCards[0].setPosition(CARD_POSITIONS_FIVE[position].x, CARD_POSITIONS_FIVE[position].y, Align.center);
            miniCards[0].setRotation(CARD_POSITIONS_FIVE[position].z + 8);
            miniCards[1].setPosition(CARD_POSITIONS_FIVE[position].x, CARD_POSITIONS_FIVE[position].y, Align.center);
            miniCards[1].setRotation(CARD_POSITIONS_FIVE[position].z - 8);
        }

        playerCardsHolder = new ClippingNode();
        playerCardsHolder.setSize(160, 160);
        playerCardsHolder.setTouchable(Touchable.disabled);
        // With the 160×160 holder this gives (-81, -82), so the mask sits centered on the holder's
        // origin with a small offset.
        cardMask = Sprite.create("profile_card_mask", -(int)playerCardsHolder.getWidth() / 2 - 1, -(int)playerCardsHolder.getHeight() / 2 - 2);
    }

    /**
     * Rotates the seat clockwise through the layout by shift steps, where shift must not be
     * negative. The seat visits each intermediate slot in turn: with nine seats, position 7 and
     * shift 3, it moves through 8, 0 and 1 and ends at position 1. Without animation each move
     * takes zero time, so it jumps at once; a shift of 0 only repositions the gift button.
     */
    public void shiftPositions(int shift, boolean animation) {
        int[] shiftPositions = new int[shift];
        for (int i = 1; i < shiftPositions.length + 1; i++) {
            shiftPositions[i - 1] = (position + i) % table.seats.length;
        }

        SequenceAction sequenceAction = Actions.sequence();

        for (int i : shiftPositions) {
            if (table.seats.length == 9) {
                sequenceAction.addAction(Actions.moveTo(SEAT_POSITIONS_NINE[i].x, SEAT_POSITIONS_NINE[i].y, animation ? 0.1f : 0));
            } else {
                sequenceAction.addAction(Actions.moveTo(SEAT_POSITIONS_FIVE[i].x, SEAT_POSITIONS_FIVE[i].y, animation ? 0.1f : 0));
            }
        }

        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Checked at the end of the sequence, because getX only holds the new x once the
                // moves have finished.
                if (getX() > 640) {
                    sendGiftButton.setPosition(25, -60);
                } else {
                    sendGiftButton.setPosition(-75, -60);
                }
            }
        }));

        addAction(sequenceAction);

        // position is updated at once, before the animation ends, so the bet and mini cards below
        // already use the destination slot.
        position = (position + shift) % table.seats.length;

        // A visible bet is rebuilt through said at the new slot's bet spot; said also stops the
        // timer and, for a fold, takes the mini cards away again.
        if (bet != null){
            GameAction action = new GameAction(bet.getBetAction(), bet.getAmount());
            bet.remove();
            bet = null;
            said(action);
        }

        if (table.seats.length == 9) {
            miniCards[0].setPosition(CARD_POSITIONS_NINE[position].x, CARD_POSITIONS_NINE[position].y);
            miniCards[1].setPosition(CARD_POSITIONS_NINE[position].x, CARD_POSITIONS_NINE[position].y);
            miniCards[0].setRotation(CARD_POSITIONS_NINE[position].z + 8);
            miniCards[1].setRotation(CARD_POSITIONS_NINE[position].z - 8);
        } else {
            miniCards[0].setPosition(CARD_POSITIONS_FIVE[position].x, CARD_POSITIONS_FIVE[position].y);
            miniCards[1].setPosition(CARD_POSITIONS_FIVE[position].x, CARD_POSITIONS_FIVE[position].y);
            miniCards[0].setRotation(CARD_POSITIONS_FIVE[position].z + 8);
            miniCards[1].setRotation(CARD_POSITIONS_FIVE[position].z - 8);
        }
    }

    public int getPosition() {
        return position;
    }

    public int getServerPosition(){
        return serverIndex;
    }

    /**
     * Subclasses decide what sitting means; the server index is passed, not the rotated display
     * position.
     */
    public abstract void onClickSit(int serverIndex);

    /**
     * Updates seat UI by seat state. Things like showing the sit, invite or gift button.
     */
    public void update() {
        // All three buttons are detached first so that at most one is attached after this call. In
        // a tournament casino none is shown. An empty seat shows invite when the active user is
        // already playing, otherwise sit when the table reports an empty seat; an occupied seat
        // shows the gift button only to a seated user looking at someone else's seat.
        sitButton.remove();
        inviteButton.remove();
        sendGiftButton.remove();
        if (player == null && !Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.TOURNAMENT)) {
            if (Storage.getInstance().getActiveUser().isInTheGame()){
                addActor(inviteButton);
            } else if (table.emptySeat()) {
                addActor(sitButton);
            }
        } else if (player != null && !Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.TOURNAMENT)) {
            //not empty
            if (Storage.getInstance().getActiveUser().isInTheGame() && !Storage.getInstance().getActiveUser().getSeat().equals(this)){
                addActor(sendGiftButton);
            }
        }
    }

    /**
     * Shows what the player did as a Bet on the table, replacing any previous one. An amount of 0
     * reuses the amount of the bet already shown, read before the old one is replaced: a previous
     * bet of 200 followed by an action with amount 0 still shows 200. The last Bet argument is
     * true for positions 1–4 of nine or 1–2 of five, the seats left of center in the position
     * tables.
     */
    public void said(GameAction action) {
        stopTimer();
        switch (action.getType()) {
            case FOLD:
                setActive(false);
                removeCards(true);
                break;
            default:
                break;
        }

        if (bet != null) {
            bet.remove();
        }
        if (table.seats.length == 9) {
            bet = new Bet(action.getType(), action.getAmount() == 0 ? getBetAmount() : action.getAmount(), position > 0 && position < 5);
            bet.setPosition(BET_POSITIONS_NINE[position].x, BET_POSITIONS_NINE[position].y);
        } else {
            bet = new Bet(action.getType(), action.getAmount() == 0 ? getBetAmount() : action.getAmount(), position > 0 && position < 3);
            bet.setPosition(BET_POSITIONS_FIVE[position].x, BET_POSITIONS_FIVE[position].y);
        }

        // The bet is added to the table, not to the seat, so its coordinates are table coordinates
        // and it stays put when the seat moves.
        table.addActor(bet);
    }

    /**
     * Starts the turn countdown only when a profile exists; the gong and vibration happen only at
     * the active user's own seat.
     */
    public void notifyAction() {
        if (playerProfile != null) {
            playerProfile.startTimer(table.tableTime);
            if (Storage.getInstance().getActiveUser().getSeat() == this) {
                Audio.getInstance().play(Audio.GONG);
                if (Storage.getInstance().getBool(Storage.VIBRATE)) {
                    // Vibrates after a 0 ms delay for 200 ms, with repeat index -1 meaning the
                    // pattern plays once.
                    Gdx.input.vibrate(new long[]{0, 200}, -1);
                }
            }
        }
    }

    public void stopTimer() {
        if (playerProfile != null) {
            playerProfile.stopTimer();
        }
    }

    public boolean isEmpty() {
        return (player == null);
    }

    public void handFinish() {
        stopTimer();
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Any mini or face cards from the previous occupant are taken away first. Passing null
     * disposes the profile without a null check, so only pass null while the seat holds a player;
     * it also marks the leaving player out of the game and resets the scale.
     */
    public void setPlayer(Player newPlayer) {
        removeCards(false);
        clearCards();
        if (newPlayer == null){
            if (player != null) {
                player.setInTheGame(false);
                player.setSeat(null);
            }
            playerProfile.remove();
            playerProfile.dispose();
            playerProfile = null;
            player = newPlayer;
            setScale(1.0f);
        } else {
            // An old profile is disposed before the new one replaces it, so switching players
            // directly does not leave two profiles attached.
            if (playerProfile != null){
                playerProfile.remove();
                playerProfile.dispose();
            }
            player = newPlayer;
            playerProfile = new TablePlayerProfile(player);
            playerProfile.setPosition(-playerProfile.getWidth() / 2, -playerProfile.getHeight() / 2);
            addActor(playerProfile);
            player.setInTheGame(true);
            player.setSeat(this);

            // The active user's own seat is drawn 20% larger.
            if (isMySeat()){
                setScale(1.2f);
            }
        }
        update();
    }

    public boolean isActive() {
        return (player != null) ? player.isActive() : false;
    }

    public void setActive(boolean active) {
        if (player != null) {
            player.setActive(active);
        }
    }

    public TableScene getTable() {
        return table;
    }

    public void setTable(TableScene table) {
        this.table = table;
    }

    /**
     * After wait seconds, flies mini card cardIndex (0 or 1) from the dealer to this seat in 0.3
     * s. Card 0 is drawn just above the dealer and card 1 just above card 0, so the second card
     * covers the first. position is read when the delay ends, so a rotation during the wait still
     * sends the card to the current slot.
     */
    public void dealCard(final int cardIndex, float wait) {
        addAction(Actions.sequence(
                Actions.delay(wait), Actions.run(new Runnable() {
            @Override
            public void run() {
                miniCards[cardIndex].setPosition(table.getDealerPosition());
                if(cardIndex == 0) {
                    table.addActorAfter(table.getDealer(), miniCards[0]);
                }else {
                    table.addActorAfter(miniCards[0], miniCards[1]);
                }

                if (table.seats.length == 9) {
                    miniCards[cardIndex].addAction(Actions.moveTo(CARD_POSITIONS_NINE[position].x, CARD_POSITIONS_NINE[position].y, 0.3f));
                } else {
                    miniCards[cardIndex].addAction(Actions.moveTo(CARD_POSITIONS_FIVE[position].x, CARD_POSITIONS_FIVE[position].y, 0.3f));
                }
                Audio.getInstance().play(Audio.CARD_DIST);
            }
        })));
    }

    /**
     * Puts both mini cards in place with no visible travel, since moveTo without a duration
     * finishes at once.
     */
    public void setMiniCards(){
        table.addActorAfter(table.getDealer(), miniCards[0]);
        table.addActorAfter(miniCards[0], miniCards[1]);
        if (table.seats.length == 9){
            miniCards[0].addAction(Actions.moveTo(CARD_POSITIONS_NINE[position].x, CARD_POSITIONS_NINE[position].y));
            miniCards[1].addAction(Actions.moveTo(CARD_POSITIONS_NINE[position].x, CARD_POSITIONS_NINE[position].y));
        } else {
            miniCards[0].addAction(Actions.moveTo(CARD_POSITIONS_FIVE[position].x, CARD_POSITIONS_FIVE[position].y));
            miniCards[1].addAction(Actions.moveTo(CARD_POSITIONS_FIVE[position].x, CARD_POSITIONS_FIVE[position].y));
        }
    }

    public Bet getBet() {
        return bet;
    }

    public void setBet(Bet bet) {
        this.bet = bet;
    }

    public long getBetAmount() {
        return (bet != null) ? bet.getAmount() : 0;
    }

    public boolean hasPlayer() {
        return (player != null);
    }

    /**
     * Shows the two cards face up in the clipping holder, fanned at ±18 degrees, and needs a
     * profile to exist. For the active user the cards sit lower, 10% larger and under the mask;
     * for others they sit higher with no mask. The mini cards are removed at the end because the
     * face cards replace them.
     */
    public void openCards(Card first, Card second, boolean myProfile) {
        playerCardsHolder.addActor(first);
        playerCardsHolder.addActor(second);
        cards[0] = first;
        cards[1] = second;
        first.setRotation(18);
        second.setRotation(-18);
        if (myProfile) {
            first.setPosition(-73, -110);
            second.setPosition(-29, -110);
            first.setBaseScale(1.1f);
            second.setBaseScale(1.1f);
            playerCardsHolder.addActor(cardMask);
        } else {
            first.setPosition(-73, -60);
            second.setPosition(-29, -60);
        }

        playerProfile.init(myProfile);
        first.open();
        second.open();
        first.setShadow(true);
        second.setShadow(true);

        addActor(playerCardsHolder);
        removeCards(false);
    }

    /**
     * Both cards are set together in openCards and cleared together in clearCards, so the first
     * one stands for the pair.
     */
    public boolean cardsIsOpen() {
        return (cards[0] != null);
    }

    /**
     * Undoes openCards: detaches the face cards and the mask and puts the profile back into its
     * non-own layout.
     */
    public void clearCards() {
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
                cards[i].remove();
                cards[i] = null;
            }
        }

        cardMask.remove();

        if (playerProfile != null)
                playerProfile.init(false);
    }

    public boolean isMySeat() {
        return (player != null) ? player.equals(Storage.getInstance().getActiveUser()) : false;
    }

    /**
     * Animated removal flies the mini cards to the dealer in 0.3 s and then detaches them. The
     * instant path detaches them and parks them at the dealer, so dealCard later starts from there
     * either way.
     */
    public void removeCards(boolean willAnimate) {
        Vector2 dealerPosition = table.getDealerPosition();

        if (willAnimate) {
            for (Sprite card : miniCards) {
                card.addAction(Actions.sequence(Actions.moveTo(dealerPosition.x, dealerPosition.y, 0.3f), Actions.removeActor()));
            }
        } else {
            for (Sprite card : miniCards) {
                card.remove();
                card.setPosition(dealerPosition);
            }
        }
    }
}
