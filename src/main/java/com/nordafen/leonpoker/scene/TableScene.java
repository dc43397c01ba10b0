/*
 * Drives one poker table screen: the constructor builds the fixed widgets and seats, initialize
 * rebuilds the current hand from a table XML element, and the handlers in setListeners apply each
 * server event to the seats, board, pots and action panel. Seats are stored by server position,
 * but shiftSeats rotates their on-screen positions so the active user's seat is drawn at position
 * 0; getRealIndex and getRealPosition convert between the two. The players map, seats array,
 * dealerButtonIndex, gameStatus and the shared pot actor are read and changed by many handlers.
 * initialize must run after construction and before any OYUN_TEMIZLE or CANAK event, because
 * canakLabel is created there. Chip movements are staged with timed scene actions, so seat bets
 * are detached at once but drawn into the pot only after fixed delays.
 */
package com.nordafen.leonpoker.scene;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.game.Card;
import com.nordafen.leonpoker.game.Currency;
import com.nordafen.leonpoker.game.GameAction;
import com.nordafen.leonpoker.game.GameActions;
import com.nordafen.leonpoker.game.GameStatus;
import com.nordafen.leonpoker.game.Hand;
import com.nordafen.leonpoker.game.HandEvaluator;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.model.CasinoModel;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Board;
import com.nordafen.leonpoker.node.ChatBubble;
import com.nordafen.leonpoker.node.Particle;
import com.nordafen.leonpoker.node.Seat;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.node.WinnerHand;
import com.nordafen.leonpoker.node.WinnerLabel;
import com.nordafen.leonpoker.node.action.ActionGroup;
import com.nordafen.leonpoker.node.action.Bet;
import com.nordafen.leonpoker.node.action.Pot;
import com.nordafen.leonpoker.node.gifts.Gift;
import com.nordafen.leonpoker.ui.CanakLabel;
import com.nordafen.leonpoker.ui.CircleIconTextButton;
import com.nordafen.leonpoker.ui.TableButtonSet;
import com.nordafen.leonpoker.windows.Buddies;
import com.nordafen.leonpoker.windows.CashDeck;
import com.nordafen.leonpoker.windows.ChatWindow;
import com.nordafen.leonpoker.windows.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableScene extends Scene {

    public int id;
    public String tableName;
    /**
     * Twice the table's "minimum" attribute, set in initialize. It is the default amount to match
     * in the speed panel and is halved for each tip animation.
     */
    public long bigBlind;
    /**
     * Keyed by player id and filled from initialize, MASAYA_GIRDI and OYUNA_OTURDU. It can hold
     * players who have no seat, and only MASADAN_CIKTI removes entries.
     */
    public Map<Integer, Player> players = new HashMap<>();
    private boolean team;
    /**
     * Compared with the occupied-seat count in emptySeat.
     */
    public int playerLimit;
    /**
     * Indexed by server position. A length of 9 selects the nine-seat deal order and button table;
     * any other length uses the five-seat ones.
     */
    public Seat[] seats;
    /**
     * Server position of the dealer, kept so shiftSeats can place the button again after the seats
     * rotate.
     */
    public int dealerButtonIndex;
    /**
     * Recomputed only when emptySeat runs.
     */
    public int playerCount;
    /**
     * 10 for fast tables and 12 otherwise, chosen in the constructor.
     */
    public int tableTime;
    private Currency currency;

    private Board board;
    private CanakLabel canakLabel;
    private Sprite dealer;
    /**
     * Also anchors the tip button, and is the target that tip chips fly toward in the BAHSIS
     * handler.
     */
    private Vector2 dealerPosition = new Vector2(550, 500);
    private CashDeck cashDeck;
    private ChatWindow chatWindow;
    /**
     * The pot actor sits here, collected bets fly here, and pots won start their flight from here.
     */
    private Vector2 potPosition = new Vector2(585, 454);
    private TextButton tipButton;
    /**
     * Added as a window in the constructor and added again by removeWindows, so closing windows
     * never hides it.
     */
    private ActionGroup actionGroup;
    private Pot pot;
    private TableButtonSet buttonSet;
    private GameStatus gameStatus;
    private Sprite dealerButton;

    // Order in which cards are dealt around the table
    private static int[] SEAT_ORDER_FIVE = {3, 4, 0, 1, 2};
    /**
     * Nine-seat counterpart: dealing starts at server index 5 and wraps to 4. dealCards walks it
     * once for each of the two cards.
     */
    private static int[] SEAT_ORDER_NINE = {5, 6, 7, 8, 0, 1, 2, 3, 4};
    /**
     * Indexed by on-screen position (from getRealIndex), not by server position. Entry 0 is also
     * the button's first spot in the constructor, before initialize moves it.
     */
    private static Vector2[] DEALER_BUTTON_NINE = new Vector2[]{
            new Vector2(660, 300),
            new Vector2(464, 300),
            new Vector2(316, 320),
            new Vector2(315, 455),
            new Vector2(472, 490),
            new Vector2(838, 486),
            new Vector2(934, 452),
            new Vector2(950, 322),
            new Vector2(855, 300)
    };

    /**
     * Five-seat button spots, indexed by on-screen position 0 to 4 in the same way as the
     * nine-seat table.
     */
    private static Vector2[] DEALER_BUTTON_FIVE = new Vector2[]{
            new Vector2(660, 300),
            new Vector2(360, 300),
            new Vector2(446, 476),
            new Vector2(790, 480),
            new Vector2(870, 300)};

    /**
     * numberOfSeats fixes the length of the seats array for the life of the scene, isFast picks
     * tableTime, and the currency is passed on to the cash deck, the canak label and every player
     * created here.
     */
    public TableScene(int numberOfSeats, boolean isFast, final Currency currency) {
        this.currency = currency;
        setBackground(new Sprite(Res.getInstance().getTexture(Res.BACKGROUND_TABLE)));
        Sprite table = Sprite.create("red_normal_table", 180, 150);
        addActor(table);
        buttonSet = new TableButtonSet();
        // Only positioned here; the back icon or the back key adds it as a window later.
        buttonSet.setPosition(SCREEN_TOP_LEFT.x + 10, SCREEN_TOP_LEFT.y - 500);
        dealer = Sprite.create("dealer");
        dealer.setPosition(dealerPosition);
        addActor(dealer);
        // Starts hidden; OYUN_KAZAN shows it to a seated user and OYUN_TEMIZLE hides it again 4
        // seconds later.
        tipButton = new TextButton("Tip", Res.getInstance().getSkin(), "tip_button");
        tipButton.setPosition(dealerPosition.x + 5, dealerPosition.y + 40);
        tipButton.getColor().a = 0.8f;
        tipButton.setSize(170, 30);
        tipButton.setVisible(false);
        tipButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Dispatcher.getInstance().send(ServerEvent.BAHSIS_VER);
            }
        });
        // Added to the stage only for HOLDEM casinos. For other types the button exists and its
        // visibility still changes, but it is never drawn.
        if (Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.HOLDEM)) {
            addActor(tipButton);
        }
        seats = new Seat[numberOfSeats];

        for (int i=0; i<seats.length; i++) {
            // Each seat's sit click sends vezneAc with that seat's position. The server answers
            // with VEZNE_AC, whose handler opens the cash deck.
            seats[i] = new Seat(this, i) {
                @Override
                public void onClickSit(int position) {
                    Dispatcher.getInstance().send(ServerEvent.vezneAc(position));
                }
            };
            addActor(seats[i]);
        }

        CircleIconTextButton backButton = new CircleIconTextButton(Sprite.create("back_icon"), null);
        backButton.setPosition(SCREEN_TOP_LEFT.x + 10, SCREEN_TOP_LEFT.y - 85);
        addActor(backButton);
        // Toggles the button set. When it is already showing, removeWindows closes it, and the
        // override keeps the action panel.
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!buttonSet.hasParent()) {
                    TableScene.this.addWindow(buttonSet, true);
                } else {
                    removeWindows();
                }
            }
        });

        CircleIconTextButton playersButton = new CircleIconTextButton(Sprite.create("info_button"), null);
        playersButton.setPosition(SCREEN_TOP_RIGHT.x - 90, SCREEN_TOP_RIGHT.y - 85);
        playersButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new TableInfo(TableScene.this).open();
            }
        });
        System.out.println("Casino: " + Storage.getInstance().getConnectedCasino().type);
        // The table info button is added only for HOLDEM casinos, the same rule as the tip button.
        if (Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.HOLDEM)) {
            addActor(playersButton);
        }

        CircleIconTextButton buddiesButton = new CircleIconTextButton(Sprite.create("buddies_icon"), null);
        buddiesButton.setPosition(SCREEN_TOP_LEFT.x + 10, 30);
        addActor(buddiesButton);
        buddiesButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Buddies.getInstance().open();
            }
        });

        // Created once and reused. Chat and dealer messages are written into it even while it is
        // closed, so opening it shows the earlier lines.
        chatWindow = new ChatWindow();
        CircleIconTextButton chatBtn = new CircleIconTextButton(Sprite.create("chat_button"), null);
        chatBtn.setPosition(SCREEN_TOP_LEFT.x + 95, 30);
        addActor(chatBtn);
        chatBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                addWindow(chatWindow);
                chatWindow.open();
            }
        });

        if (isFast) {
            tableTime = 10;
        } else {
            tableTime = 12;
        }

        board = new Board();
        board.setPosition(436, 340);
        addActor(board);

        // Not added to the stage yet; it appears only once some pot amount above zero arrives.
        pot = new Pot(0);
        pot.setPosition(potPosition.x, potPosition.y);

        cashDeck = new CashDeck(currency);
        actionGroup = new ActionGroup();
        dealerButton = Sprite.create("dealer_icon");
        addActor(dealerButton);
        // Placed at the first nine-seat spot whatever the table size; initialize moves it to the
        // real dealer.
        dealerButton.setPosition(DEALER_BUTTON_NINE[0]);
        addWindow(actionGroup);
        // Handlers are registered with the Dispatcher singleton once for each scene built.
        setListeners();
    }

    /**
     * Reads the table snapshot: the element's own attributes describe the table and each child
     * element describes one player. Board cards, pot amounts, whose turn it is and the seat
     * rotation are all restored from it.
     */
    public void initialize(Element masa) {
        id = masa.getInt("id");
        team = masa.getBoolean("takim");
        playerLimit = masa.getInt("limit");
        // For example, a "minimum" of "50" gives a bigBlind of 100. Long.valueOf throws
        // NumberFormatException when the text is not a number.
        bigBlind = Long.valueOf(masa.get("minimum")) * 2;
        canakLabel = new CanakLabel(currency);
        canakLabel.setPosition(SCREEN_TOP_LEFT.x + 180, 30);
        // Set before the players are seated. The later shiftSeats call places the button again
        // from dealerButtonIndex.
        setDealerButton(masa.getInt("de"));
        // A non-empty name stored locally for this table id takes priority over the decoded
        // "masa_isim" attribute.
        tableName = !Storage.getInstance().getTableName(id).equals("") ?
                Storage.getInstance().getTableName(id) : Player.decode(masa.get("masa_isim"));
        // The table-level "d" is passed to every player, so hole cards are revealed only when it
        // is above zero.
        for (int i=0; i<masa.getChildCount(); i++) {
            createPlayer(masa.getChild(i), masa.getInt("d", 0));
        }
        // Seats are refreshed only after all players are placed, so each update sees the full
        // table.
        for (Seat seat : seats) {
            seat.update();
        }
        // The board is rebuilt step by step. A non-negative pot1 means FLOP, pot4 raises it to
        // TURN and pot5 to RIVER. With pot1 to pot4 present and pot5 missing, the status ends as
        // TURN and cards[4] stays null.
        if (masa.getInt("pot1", -1) >= 0) {
            Card[] cards = new Card[5];
            cards[0] = Res.getInstance().getCard(masa.getInt("pot1"), 1);
            cards[1] = Res.getInstance().getCard(masa.getInt("pot2"), 2);
            cards[2] = Res.getInstance().getCard(masa.getInt("pot3"), 3);
            setGameStatus(GameStatus.FLOP);
            if (masa.getInt("pot4", -1) >= 0) {
                setGameStatus(GameStatus.TURN);
                cards[3] = Res.getInstance().getCard(masa.getInt("pot4"), 4);
                if (masa.getInt("pot5", -1) >=0) {
                    setGameStatus(GameStatus.RIVER);
                    cards[4] = Res.getInstance().getCard(masa.getInt("pot5"), 5);
                }
            }
            board.initialize(cards);
        } else {
            setGameStatus(GameStatus.PREFLOP);
        }
        // Keys pottutar1 to pottutar8 map to pot indexes 0 to 7. For example, pottutar3 = 200
        // calls pot.addChip(2, 200). The pot actor is added only when some amount is above zero.
        for (int i=1; i<9; i++) {
            long value = Long.valueOf(masa.get("pottutar" + i, "0"));
            if (value > 0) {
                addActor(pot);
                pot.addChip(i-1, value);
            }

        }
        // Only when the table's "d" is exactly 2 does the seat at "sira" get the turn
        // notification.
        if (masa.getInt("d", -1) == 2) {
            seats[masa.getInt("sira")].notifyAction();
        }
        // A seated user whose seat is not drawn at position 0 is rotated there. The shift is
        // seats.length minus the position, so on 9 seats, position 3 gives a shift of 6.
        if (Storage.getInstance().getActiveUser().getSeat() != null) {
            if (Storage.getInstance().getActiveUser().getSeat().getPosition() != 0) {
                shiftSeats(seats.length - Storage.getInstance().getActiveUser().getSeat().getPosition(), false);
            }
            initActionPanel(masa);
            buttonSet.init(true);
        } else {
            actionGroup.disable();
            buttonSet.init(false);
        }

        // The label is shown only when "canak" is present and non-zero. The && tests for presence
        // first, so getInt runs only on an existing attribute.
        if (!masa.get("canak", "").equals("") && masa.getInt("canak") != 0) {
            long tutar = Long.valueOf(masa.get("canaktutar"));
            addActor(canakLabel);
            canakLabel.setValue(tutar);
        }

    }

    /**
     * Ignores ids of 0 or below and ids already in players, so a repeated child never creates a
     * second Player. The active user's own stored instance is reused, so seat and chip changes
     * made here are seen through Storage too.
     */
    private void createPlayer(Element e, int d) {
        if (e.getInt("id") > 0 && !players.containsKey(e.getInt("id"))) {
            Player player;
            if (Storage.getInstance().getActiveUser().getId().equals(e.getInt("id"))) {
                player = Storage.getInstance().getActiveUser();
            } else {
                player = new Player(e);
            }
            player.setCurrency(currency);
            player.updateBalance(e);
            players.put(player.getId(), player);
            // A negative "yer" leaves the player unseated, and its chips are not set from "para".
            int serverPosition = e.getInt("yer");
            if (serverPosition >= 0) {
                player.setChips(Long.valueOf(e.get("para")));
                seats[serverPosition].setPlayer(player);
            }
            // The player's own "d" above zero marks them as in the hand and shows their mini
            // cards.
            if (e.getInt("d", 0) > 0) {
                player.setActive(true);
                player.getSeat().setMiniCards();
            } else {
                player.setActive(false);
            }
            // Hole cards are revealed only when k1 is non-negative, the table "d" is above zero
            // and the player is active. isMySeat is passed on to openCards.
            if (e.getInt("k1", -1) >= 0 && d > 0) {
                if (player.isActive()) {
                    player.getSeat().openCards(Res.getInstance().getCard(e.getInt("k1"), 0),
                            Res.getInstance().getCard(e.getInt("k2"), 0), player.getSeat().isMySeat());
                }

            }
            // A non-empty "b" above zero is shown at the seat as a BLIND action with that amount.
            if (!e.get("b", "").equals("")) {
                long blind = Long.valueOf(e.get("b"));
                if (blind > 0) {
                    player.getSeat().said(new GameAction(GameActions.BLIND, blind));
                }
            }
        }
    }

    private void setListeners() {
        // Removes the player from the map only; seats are cleared by OYUNDAN_CIKTI. When the
        // player who left is the active user, the app returns to the lobby.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.MASADAN_CIKTI) {
            @Override
            public void response(Element response) {
                int id = response.getInt("id");
                players.remove(id);
                if (Storage.getInstance().getActiveUser().getId().equals(id)) {
                    App.getInstance().transition(LobbyScene.getInstance());
                }
            }
        });
        // Records a player who has no seat yet. A repeated id replaces the earlier entry.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.MASAYA_GIRDI) {
            @Override
            public void response(Element response) {
                Player player = new Player(response);
                player.setCurrency(currency);
                player.updateBalance(response);
                players.put(player.getId(), player);
            }
        });
        // Reuses a known player or creates one. The float "para" and "yPara" values are cut down
        // to long before the player is placed at the seat given by "yer".
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.OYUNA_OTURDU) {
            @Override
            public void response(Element response) {
                int serverPosition = response.getInt("yer");
                Player player;
                if (!players.containsKey(response.getInt("id"))) {
                    player = new Player(response);
                    players.put(player.getId(), player);
                } else {
                    player = players.get(response.getInt("id"));
                }
                player.setChips((long)response.getFloat("para"));
                player.setRecordChips((long) response.getFloat("yPara"));
                seats[serverPosition].setPlayer(player);
                // Every seat is refreshed, not only the new one.
                for (int i = 0; i< seats.length; i++) {
                    seats[i].update();
                }
                // When the active user has just sat away from position 0, the seats rotate with
                // animation so that seat comes to position 0, using the same formula as
                // initialize.
                if (Storage.getInstance().getActiveUser().equals(player) && player.getSeat().getPosition() !=0) {
                    shiftSeats(seats.length - player.getSeat().getPosition(), true);
                }
                // The newly seated player is not part of the hand in progress.
                seats[serverPosition].setActive(false);
                if (Storage.getInstance().getActiveUser().getSeat() == null) {
                    buttonSet.init(false);
                } else {
                    buttonSet.init(true);
                }
            }
        });
        // Empties the seat at "yer", then rebuilds the button set for a seated or unseated user
        // and refreshes every seat.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.OYUNDAN_CIKTI) {
            @Override
            public void response(Element response) {
                int serverPosition = response.getInt("yer");
                seats[serverPosition].setPlayer(null);
                if (Storage.getInstance().getActiveUser().getSeat() != null) {
                    buttonSet.init(true);
                } else {
                    buttonSet.init(false);
                }
                for (Seat seat : seats) {
                    seat.update();
                }
            }
        });
        // Turns a bet into an action. An amount of 0 is CHECK. For a positive amount, a "para" of
        // 0 gives ALLIN before "tip" is read, "tip" 2 gives RAISE and "tip" 1 gives CALL; any
        // other "tip" stays CHECK. For example, bahis = 300 and para = 0 gives ALLIN 300.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.GOR_DEDI) {
            @Override
            public void response(Element response) {
                GameActions type = GameActions.CHECK;
                long amount = (long) response.getFloat("bahis", 0);
                if (amount > 0)  {
                    if (response.getFloat("para") == 0) {
                        type = GameActions.ALLIN;
                    } else  if (response.getInt("tip") == 2) {
                        type = GameActions.RAISE;
                    } else if (response.getInt("tip") == 1) {
                        type = GameActions.CALL;
                    }
                }
                playerSaid(new GameAction(type, amount), response);
            }
        });
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.PAS_DEDI) {
            @Override
            public void response(Element response) {
                playerSaid(new GameAction(GameActions.FOLD,0), response);
            }
        });
        // Children with a positive id activate their seat, post any "bahis" as a blind and set the
        // chips; other children deactivate their seat. Hole cards are opened only at the active
        // user's own seat.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.KART_DAGIT) {
            @Override
            public void response(Element response) {
                for (int i = 0; i < response.getChildCount(); i++) {
                    Element childPlayer = response.getChild(i);
                    if (childPlayer.getInt("id", 0) > 0) {
                        Seat seat = seats[childPlayer.getInt("yer")];
                        seat.setActive(true);
                        if (childPlayer.getFloat("bahis", 0) > 0) {
                            seat.said(new GameAction(GameActions.BLIND, (long) childPlayer.getFloat("bahis")));
                        }
                        seat.getPlayer().setChips(Long.valueOf(childPlayer.get("para")));
                        if (seat.equals(Storage.getInstance().getActiveUser().getSeat())) {
                            seat.openCards(Res.getInstance().getCard(childPlayer.getInt("k1"), 0),
                                    Res.getInstance().getCard(childPlayer.getInt("k2"), 0), seat.isMySeat());
                        }
                    } else {
                        seats[childPlayer.getInt("yer")].setActive(false);
                    }
                }
                // Must follow the loop above, since dealCards deals only to seats already marked
                // active. The panel is then restarted before it is set up for the new hand.
                dealCards();
                seats[response.getInt("sira")].notifyAction();
                actionGroup.restart();
                initActionPanel(response);
                setDealerButton(response.getInt("dealer"));
                Audio.getInstance().play(Audio.DEAL_CARD);
            }
        });
        // First reveals each seat's cards from the o{n}k1 and o{n}k2 keys, where n = seat index +
        // 1, skipping seats already open. Then it pays out either the single seat named by "yer"
        // (when "pas" is "e") or one winner per child element.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.OYUN_KAZAN) {
            @Override
            public void response(Element response) {
                for (int i=0; i< seats.length; i++) {
                    int k1;
                    if ((k1 = response.getInt(String.format("o%dk1", i+1), -1)) >= 0) {
                        int k2 = response.getInt(String.format("o%dk2", i+1));
                        if (!seats[i].cardsIsOpen()) {
                            seats[i].openCards(Res.getInstance().getCard(k1, 0), Res.getInstance().getCard(k2, 0),
                                    seats[i].isMySeat());
                        }
                    }
                }
                if (response.get("pas", "").equals("e")) {
                    // Open bets go straight to the winner's seat instead of the pot. The pot moves
                    // only when "pot" is 0 or more, and the winning five cards are highlighted
                    // only when "kk1" is present.
                    collectBetsToWinner(response.getInt("yer"));
                    if (response.getInt("pot", -1) >= 0) {
                        winPot(seats[response.getInt("yer")], response.getInt("pot"), Long.valueOf(response.get("para", "0")));
                        if (!response.get("kk1", "").equals("")) {
                            Card[] cards = {Res.getInstance().findCard(response.getInt("kk1")), Res.getInstance().findCard(response.getInt("kk2")),
                                    Res.getInstance().findCard(response.getInt("kk3")), Res.getInstance().findCard(response.getInt("kk4")),
                                    Res.getInstance().findCard(response.getInt("kk5"))};
                            showWinnerCards(cards);
                            getAnimationLayer().clearChildren();
                            getAnimationLayer().addActor(new WinnerHand(new HandEvaluator(new Hand(cards)).getType()));
                            WinnerLabel header = new WinnerLabel();
                            header.setPosition(seats[response.getInt("yer")].getX(), seats[response.getInt("yer")].getY());
                            getAnimationLayer().addActor(header);
                        }
                    }
                    if (seats[response.getInt("yer")].getPlayer() != null) {
                        seats[response.getInt("yer")].getPlayer().setChips(Long.valueOf(response.get("oyuncupara", "0")));
                    }
                } else {
                    // Every winner child uses the response-level "pot" and "para", but its own
                    // "yer", "oyuncupara" and five cards. Because the animation layer is cleared
                    // on each pass, only the last winner's hand label and header remain.
                    for (int i=0; i < response.getChildCount(); i++) {
                        Element winner = response.getChild(i);
                        Seat seat = seats[winner.getInt("yer")];
                        winPot(seat, response.getInt("pot"), Long.valueOf(response.get("para", "0")));
                        if (seat.getPlayer() != null) {
                            seat.getPlayer().setChips(Long.valueOf(winner.get("oyuncupara", "0")));
                        }
                        Card[] cards = {Res.getInstance().findCard(winner.getInt("kk1")), Res.getInstance().findCard(winner.getInt("kk2")),
                                Res.getInstance().findCard(winner.getInt("kk3")), Res.getInstance().findCard(winner.getInt("kk4")),
                                Res.getInstance().findCard(winner.getInt("kk5"))};
                        showWinnerCards(cards);
                        getAnimationLayer().clearChildren();
                        getAnimationLayer().addActor(new WinnerHand(new HandEvaluator(new Hand(cards)).getType()));
                        WinnerLabel header = new WinnerLabel();
                        header.setPosition(seat.getX(), seat.getY());
                        getAnimationLayer().addActor(header);
                    }
                }
                // The tip button is shown only to a seated user; OYUN_TEMIZLE hides it again.
                if (Storage.getInstance().getActiveUser().getSeat() != null) {
                    tipButton.setVisible(true);
                }
            }
        });
        // A non-negative "canaktutar" only resets the board. When it is absent (the default of
        // -1), each seat's handFinish also runs. In both cases every seat's cards are cleared and
        // the status returns to PREFLOP.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.OYUN_TEMIZLE) {
            @Override
            public void response(Element response) {
                float canak = response.getFloat("canaktutar", -1);
                if (canak >= 0) {
                    board.restart();
                } else {
                    board.restart();
                    for (Seat seat: seats) {
                        seat.handFinish();
                    }
                }
                setGameStatus(GameStatus.PREFLOP);
                for (Seat seat : seats) {
                    seat.clearCards();
                    seat.removeCards(false);
                }
                // The label is updated only if initialize put it on stage, and then "canaktutar"
                // must be present.
                if (canakLabel.hasParent()) {
                    canakLabel.setValue(Long.valueOf(response.get("canaktutar")));
                }
                // These keys use the 0-based seat index (sXp0, pYer0), unlike the 1-based o{n}k1
                // keys. An occupied seat gets its balance from pYer{i} and its XP from sXp{i}.
                for (int i=0; i<seats.length; i++) {
                    if (!response.get(String.format("sXp%d", i), "").equals("")) {
                        if (seats[i].getPlayer() != null) {
                            seats[i].getPlayer().updateBalance(currency, Long.valueOf(response.get(String.format("pYer%d", i))));
                            seats[i].getPlayer().setXp(Long.valueOf(response.get(String.format("sXp%d", i))));
                        }
                    }
                }
                getAnimationLayer().clearChildren();
                // The tip button stays usable for 4 seconds after the hand is cleared.
                addAction(Actions.sequence(Actions.delay(4), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        tipButton.setVisible(false);
                    }
                })));
            }
        });
        // Opens the cash deck only for HOLDEM or VIP casinos, with the "minimum" and "maksimum"
        // limits from the response and bigBlind. Its sit callback sends oyunaOtur with this
        // response's "yer", then closes the deck.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.VEZNE_AC) {
            @Override
            public void response(Element response) {
                if (Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.HOLDEM)
                        || Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.VIP)) {
                    cashDeck.initialize(Long.valueOf(response.get("minimum")), Long.valueOf(response.get("maksimum")),
                            bigBlind, new CashDeck.CashSit() {
                                @Override
                                public void sit(long amount) {
                                    Dispatcher.getInstance().send(ServerEvent.oyunaOtur(response.getInt("yer"), amount, false, false));
                                    cashDeck.close();
                                }
                            });
                    addWindow(cashDeck);
                }
            }
        });
        // Messages from ids not in players are dropped. A bubble is shown only when the
        // CHAT_BUBBLE setting is on and the sender has a seat.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.CHAT_ILETI) {
            @Override
            public void response(Element response) {
                if (players.containsKey(response.getInt("id"))) {
                    Player player = players.get(response.getInt("id"));
                    String message = Player.decode(response.get("ileti"));
                    chatWindow.getPlayerChat().addMessage(player.getName(), message);
                    if (Storage.getInstance().getBool(Storage.CHAT_BUBBLE)) {
                        if (player.getSeat() != null) {
                            getAnimationLayer().addActor(new ChatBubble(message, player.getSeat()));
                        }
                    }
                }
            }
        });
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.CANAK) {
            @Override
            public void response(Element response) {
                canakWinner(response);
            }
        });
        // A negative "yer" or an empty seat is ignored; otherwise the seat's chips are set from
        // "oyun_para".
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.CHIP_GUNCELLE) {
            @Override
            public void response(Element response) {
                int serverPosition = response.getInt("yer");
                if (serverPosition >= 0) {
                    if (seats[serverPosition].getPlayer() != null) {
                        seats[serverPosition].getPlayer().setChips(Long.valueOf(response.get("oyun_para")));
                    }
                }
            }
        });
        // After "para" updates the chips, a chip stack worth half the big blind (50 when bigBlind
        // is 100) waits 0.5 s, flies for 1 s to a spot 60 units right of the dealer, and is
        // removed.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.BAHSIS) {
            @Override
            public void response(Element response) {
                Seat seat = seats[response.getInt("yer")];
                if (seat.getPlayer() != null) {
                    seat.getPlayer().setChips(Long.valueOf(response.get("para")));
                    Pot tip = new Pot(bigBlind / 2);
                    tip.setPosition(seat.getX() - 30, seat.getY());
                    addActor(tip);
                    tip.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(dealerPosition.x + 60, dealerPosition.y,1), Actions.removeActor()));
                }
            }
        });
    }

    /**
     * Recounts occupied seats into playerCount as a side effect. It returns true when fewer seats
     * are taken than playerLimit; for example, a limit of 5 with 4 occupied returns true.
     */
    public boolean emptySeat() {
        playerCount = 0;
        for (Seat seat : seats) {
            if (!seat.isEmpty()) {
                playerCount++;
            }
        }
        return playerLimit > playerCount;
    }

    /**
     * Timeline: after 0.3 s a chip particle plays at the scene centre; 2 s later, if the "id" is a
     * known seated player, a pot of "tutar" waits 0.6 s and then flies for 1 s from the canak
     * label to below-left of that seat.
     */
    private void canakWinner(final Element response) {
        addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                Particle particle = new Particle(Res.getInstance().getParticleEffect("chip_particle"));
                particle.setPosition(getWidth() / 2, getHeight() / 2);
                getAnimationLayer().addActor(particle);
                particle.start();
                addAction(Actions.sequence(Actions.delay(2), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (players.containsKey(response.getInt("id"))) {
                            Seat seat = players.get(response.getInt("id")).getSeat();
                            if (seat != null) {
                                Pot canakPot = new Pot(Long.valueOf(response.get("tutar")));
                                canakPot.setPosition(canakLabel.getX() + 80, canakLabel.getY() + 27);
                                addActor(canakPot);
                                canakPot.addAction(Actions.sequence(Actions.delay(0.6f), Actions.moveTo(seat.getX() - 40, seat.getY() - 60, 1),
                                        Actions.removeActor()));
                            }

                        }
                    }
                })));
            }
        })));
    }

    /**
     * Shared by the check/call and fold events. It marks the action at "yer", moves the turn to
     * "sira", opens new board cards, collects bets into the pots, reveals showdown cards, ends the
     * hand if flagged, and refreshes the action panel.
     */
    private void playerSaid(GameAction action, Element response) {
        // A missing "yer" or "sira" becomes -1, which skips the seat and turn steps but still runs
        // the board and pot updates.
        int serverPosition = response.get("yer", "").equals("") ? -1 : response.getInt("yer");
        int nextPosition = response.get("sira", "").equals("") ? -1 : response.getInt("sira");
        if (serverPosition >= 0) {
            seats[serverPosition].said(action);
            // A fold skips the chip update, so "para" is read only for other actions.
            if (action.getType() != GameActions.FOLD) {
                if (seats[serverPosition].getPlayer() != null) {
                    seats[serverPosition].getPlayer().setChips(Long.valueOf(response.get("para")));
                }
            }
            // Dealer chat keys are built from the action's text. FOLD, CHECK and ALLIN pass only
            // the name, while CALL and RAISE add the amount formatted by Chips.customFormat; BLIND
            // produces no line.
            if (seats[serverPosition].hasPlayer()) {
                if (action.getType() == GameActions.FOLD || action.getType() == GameActions.CHECK || action.getType() == GameActions.ALLIN) {
                    chatWindow.getDealerChat().addMessage(L.getInstance()
                            .format(String.format("dealer_chat_%s", action.toString()),
                                    seats[serverPosition].getPlayer().getName()));
                } else  if (action.getType() == GameActions.CALL || action.getType() == GameActions.RAISE) {
                    chatWindow.getDealerChat().addMessage(L.getInstance()
                            .format(String.format("dealer_chat_%s", action.toString()),
                                    seats[serverPosition].getPlayer().getName(), Chips.customFormat(action.getAmount())));
                }
            }
            switch (action.getType()) {
                case FOLD:
                    Audio.getInstance().play(Audio.FOLD);
                    break;
                case CHECK:
                    Audio.getInstance().play(Audio.CHECK);
                    break;
                case CALL:
                    Audio.getInstance().play(Audio.CALL);
                    break;
                case RAISE:
                    Audio.getInstance().play(Audio.RAISE);
                    break;
                case ALLIN:
                    Audio.getInstance().play(Audio.ALLIN);
                    break;
                default:
                    break;
            }

        }
        if (nextPosition >= 0) {
            seats[nextPosition].notifyAction();
        }
        // When "pot" is missing the string "none" is passed. The board changes only for FLOP, TURN
        // or RIVER, each reading its own pot1 to pot5 keys.
        GameStatus status = GameStatus.fromString(response.get("pot", "none"));
        switch (status) {
            case FLOP:
                setGameStatus(GameStatus.FLOP);
                board.flop(new Card[]{Res.getInstance().getCard(response.getInt("pot1"), 1),
                        Res.getInstance().getCard(response.getInt("pot2"), 2),
                        Res.getInstance().getCard(response.getInt("pot3"), 3)});
                break;
            case TURN:
                setGameStatus(GameStatus.TURN);
                board.turn(Res.getInstance().getCard(response.getInt("pot4"), 4));
                break;
            case RIVER:
                setGameStatus(GameStatus.RIVER);
                board.river(Res.getInstance().getCard(response.getInt("pot5"), 5));
                break;
            default:
                break;
        }
        // pottutar1 to pottutar8 feed pots 0 to 7; a missing key reads as -1 and is skipped. The
        // first collectBets call detaches every seat bet, so later calls in the same pass find
        // none and only add their chips.
        for (int i=1; i < 9; i++) {
            long potValue = Long.valueOf(response.get("pottutar" + i, "").equals("") ? "-1" : response.get("pottutar" + i));
            if (potValue > 0) {
                collectBets(i - 1, potValue);
            }
        }

        // Reveals showdown cards with the same 1-based o{n}k1 keys as OYUN_KAZAN, leaving seats
        // already open untouched.
        for (int i=0; i< seats.length; i++) {
            int k1;
            if ((k1 = response.getInt(String.format("o%dk1", i+1), -1)) >= 0) {
                int k2 = response.getInt(String.format("o%dk2", i+1));
                if (!seats[i].cardsIsOpen()) {
                    seats[i].openCards(Res.getInstance().getCard(k1, 0), Res.getInstance().getCard(k2, 0),
                            seats[i].isMySeat());
                }
            }
        }
        if (response.get("oyun", "").equals("bitti")) {
            for (int i = 0; i < seats.length; i++) {
                seats[i].handFinish();
            }
        }
        // The panel refresh is skipped only for a fold whose "pD" is "e". Otherwise a seated
        // user's panel is rebuilt from the response, and a spectator's is disabled.
        if (!action.getType().equals(GameActions.FOLD) || !response.get("pD", "").equals("e")) {
            if (Storage.getInstance().getActiveUser().getSeat() != null) {
                initActionPanel(response);
            } else {
                actionGroup.disable();
            }
        }
    }

    /**
     * Supplies the pot total passed to initForTurn; it returns 0.
     */
    private long getTotalPot() {

        return 0;
    }

    /**
     * The panel stays enabled only when the game is not over, "sira" is present and the active
     * user is in the hand; every other case disables it. A new street (a "pot" key) sets the known
     * bet to 0 and restarts the panel first. On the user's own turn, "rest" must be present.
     */
    private void initActionPanel(Element res) {
        boolean gameIsOver = res.get("oyun", "").equals("bitti");
        int position = -1;
        long bet = -1;
        if (!res.get("bahis", "").equals("")) {
            bet = Long.valueOf(res.get("bahis"));
        }
        if (!res.get("sira", "").equals("")) {
            position = res.getInt("sira");
        }
        if (!gameIsOver && (position >= 0) && Storage.getInstance().getActiveUser().isActive()) {
            if (!res.get("pot", "").equals("")) {
                bet = 0;
                actionGroup.restart();
            }
            if (position == Storage.getInstance().getActiveUser().getSeat().getServerPosition()) {
                actionGroup.initForTurn(Long.valueOf(res.get("gor", "0")),
                        Storage.getInstance().getActiveUser().getSeat().getBetAmount(),
                        Long.valueOf(res.get("rest")),
                        Storage.getInstance().getActiveUser().getChips(),
                        bigBlind,
                        getTotalPot(),
                        Long.valueOf(res.get("sonArttirma", "0")));
            } else {
                // Off turn, "sonuc" must be present. Unless it reports a fold, a user with chips
                // gets the speed panel: the amount to match is the known bet, or bigBlind when
                // "bahis" is absent, minus their own bet. For example, bet 400 with 100 already in
                // gives 300; no "bahis" with a big blind of 100 and nothing in gives 100.
                if (!res.get("sonuc").equals(ServerEvent.PAS_DEDI)) {
                    if (Storage.getInstance().getActiveUser().getChips() > 0) {
                        actionGroup.initForSpeed((bet >= 0 ? bet : bigBlind) - Storage.getInstance().getActiveUser().getSeat().getBetAmount(),
                                Storage.getInstance().getActiveUser().getChips());
                    } else {
                        actionGroup.disable();
                    }
                } else {
                    // A fold by another seat leaves the panel as it was; only the user's own fold
                    // disables it.
                    if (res.getInt("yer") == Storage.getInstance().getActiveUser().getSeat().getServerPosition()) {
                        actionGroup.disable();
                    }
                }
            }
        } else {
            actionGroup.disable();
        }
        // Runs whatever the branch above, so a new street also restarts a panel that was just
        // disabled.
        if (!res.get("pot", "").equals("")) {
            actionGroup.restart();
        }
    }

    /**
     * Does nothing while the shared pot holds no chips. Otherwise the chips for potNumber and
     * potValue are taken as a new Pot that waits 0.3 s, flies for 1 s to 40 units left of and 60
     * below the seat, and is removed.
     */
    private void winPot(Seat seat, int potNumber, long potValue) {
        if (!pot.isEmpty()) {
            Pot p = pot.getPot(potNumber, potValue);
            p.setPosition(potPosition.x, potPosition.y);
            addActor(p);
            p.addAction(Actions.sequence(Actions.delay(0.3f), Actions.moveTo(seat.getX() - 40, seat.getY() - 60, 1), Actions.removeActor()));
            Audio.getInstance().play(Audio.ALLIN);
        }
    }

    /**
     * Every loaded card is dimmed to 0.6 alpha with lighting off, then the five given cards are
     * restored. Each entry of cards must be non-null.
     */
    private void showWinnerCards(Card[] cards) {
        for (Card card: Res.getInstance().getCards()) {
            if (card != null) {
                card.setAlpha(0.6f);
                card.setApplyLight(false);
            }
        }
        for (Card card : cards) {
            card.setAlpha(1f);
            card.setApplyLight(true);
        }
    }

    /**
     * Bets are detached from the seats at once, so events arriving during the animation see no
     * bets. After 0.5 s, non-zero bets close and fly to the winner's seat, and zero bets fade out
     * over 0.4 s.
     */
    private void collectBetsToWinner(int serverPosition) {
        List<Bet> betList = new ArrayList<>();
        for (int i =0; i < seats.length; i++) {
            if (seats[i].getBet() != null) {
                betList.add(seats[i].getBet());
                seats[i].setBet(null);
            }
        }
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                for (Bet bet : betList) {
                    if (bet.getAmount() > 0) {
                        bet.close();
                        bet.addAction(Actions.sequence(Actions.delay(0.3f), Actions.moveTo(seats[serverPosition].getX(), seats[serverPosition].getY() - 60, 1), Actions.removeActor()));
                    } else {
                        bet.addAction(Actions.sequence(Actions.delay(0.3f), Actions.alpha(0, 0.4f), Actions.removeActor()));
                    }
                }
            }
        })));
    }

    /**
     * Works like collectBetsToWinner, but bets fly to the pot position. The pot chip is added 1.4
     * s into the run step, after the 0.3 s delay and the 0.8 s flight (1.1 s) have ended.
     */
    private void collectBets(final int potNumber, final long potValue) {
        List<Bet> betList = new ArrayList<>();
        for (int i =0; i < seats.length; i++) {
            if (seats[i].getBet() != null) {
                betList.add(seats[i].getBet());
                seats[i].setBet(null);
            }
        }
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                for (Bet bet : betList) {
                    if (bet.getAmount() > 0) {
                        bet.close();
                        bet.addAction(Actions.sequence(Actions.delay(0.3f), Actions.moveTo(potPosition.x, potPosition.y, 0.8f), Actions.removeActor()));
                    } else {
                        bet.addAction(Actions.sequence(Actions.delay(0.3f), Actions.alpha(0, 0.4f), Actions.removeActor()));
                    }
                }
                addAction(Actions.sequence(Actions.delay(1.4f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        pot.addChip(potNumber, potValue);
                        addActor(pot);
                    }
                })));
            }
        })));
    }

    /**
     * The delay keeps growing across both rounds, so cards go out one at a time 0.3 s apart. With
     * three active seats the first round starts at 0, 0.3 and 0.6 s and the second at 0.9, 1.2 and
     * 1.5 s.
     */
    private void dealCards() {
        float delay = 0;
        for (int dealCount = 0; dealCount < 2; dealCount++) {
            int seatOrder[];
            if (seats.length == 9) {
                seatOrder = SEAT_ORDER_NINE;
            } else {
                seatOrder = SEAT_ORDER_FIVE;
            }
            for (int seatIndex : seatOrder) {
                if (seats[seatIndex].isActive()) {
                    seats[seatIndex].dealCard(dealCount, delay);
                    delay += 0.3f;
                }
            }
        }
    }

    /**
     * "from" and "to" are server positions turned into screen coordinates by getRealPosition,
     * which gives (0,0) for an unknown position. Gifts are added to the gift layer of the active
     * scene.
     */
    public void sendGift(JsonValue json) {
        try {
            // For "IfadeSilah", a helper starts at the recipient while the gift starts 40 units
            // above the sender; neither one moves.
            if (json.getString("gift").equals("IfadeSilah")) {
                final Gift helper = Gift.createHelper(json.getString("gift"));
                helper.setPosition(getRealPosition(json.getInt("to")));
                App.getInstance().getActiveScene().getGiftLayer().addActor(helper);
                helper.start();
                final Gift gift = Gift.create(json.getString("gift"));
                gift.setPosition(getRealPosition(json.getInt("from")));
                gift.setY(gift.getY() + 40);
                App.getInstance().getActiveScene().getGiftLayer().addActor(gift);
                gift.start();
            } else {
                final Gift gift = Gift.create(json.getString("gift"));
                gift.setPosition(getRealPosition(json.getInt("from")));
                App.getInstance().getActiveScene().getGiftLayer().addActor(gift);
                Vector2 to = getRealPosition(json.getInt("to"));
                // The gift flies at 600 units per second, so two seats 300 units apart take 0.5 s.
                // The gift starts only when it arrives.
                float distance = (float)Math.pow(Math.pow(gift.getX() - to.x, 2) + Math.pow(gift.getY() - to.y, 2), 0.5);
                gift.addAction(Actions.sequence(Actions.moveTo(to.x, to.y, distance/600), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        gift.start();
                    }
                })));
            }

        } catch (Exception err) {

        }
    }

    /**
     * Stores the server position, then places the button at the spot for that seat's current
     * on-screen index, choosing the nine-seat table only when there are exactly 9 seats.
     */
    public void setDealerButton(int serverPosition) {
        dealerButtonIndex = serverPosition;
        dealerButton.setPosition(seats.length == 9 ? DEALER_BUTTON_NINE[getRealIndex(serverPosition)]
                : DEALER_BUTTON_FIVE[getRealIndex(serverPosition)]);
    }

    // Maps a server seat index to the seat's on-screen position
    public int getRealIndex(int serverPosition) {
        // When no seat matches, the server position itself is returned as the screen index.
        int position = serverPosition;
        for (Seat seat : seats) {
            if (seat.getServerPosition() == serverPosition) {
                position = seat.getPosition();
                break;
            }
        }
        return position;
    }

    /**
     * Returns new coordinates for the seat with that server position, so changing the result does
     * not move the seat; (0,0) is returned when no seat matches.
     */
    public Vector2 getRealPosition(int serverPosition) {
        for (Seat seat : seats) {
            if (seat.getServerPosition() == serverPosition) {
                return new Vector2(seat.getX(), seat.getY());
            }
        }
        return new Vector2();
    }

    public Sprite getDealer() {
        return dealer;
    }

    /**
     * Every seat shifts by the same amount, then the dealer button is placed again because its
     * screen index has changed.
     */
    public void shiftSeats(int shift, boolean animation) {
        for (int i=0; i<seats.length; i++) {
            seats[i].shiftPositions(shift, animation);
        }
        setDealerButton(dealerButtonIndex);
    }

    public String getChatMessages() {
        return chatWindow.getPlayerChat().getAllMessages();
    }

    /**
     * Horizontal centre and bottom edge of the dealer sprite.
     */
    public Vector2 getDealerPosition() {
        return new Vector2(dealer.getX() + dealer.getWidth() / 2, dealer.getY());
    }

    @Override
    public String getSceneName() {
        return TABLE;
    }

    @Override
    public String getName() {
        return getSceneName();
    }

    public Currency getCurrency() {
        return currency;
    }

    public boolean isTeam() {
        return team;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
    }

    @Override
    public void afterTransition() {

    }

    /** The action panel stays on the table when its windows are closed */
    @Override
    public void removeWindows() {
        // The base call runs first and the action panel is added after it, so the panel survives
        // the clear.
        super.removeWindows();
        addWindow(actionGroup);
    }

    /**
     * A user in the game toggles the button set, just like the back icon; anyone else goes
     * straight back to the lobby.
     */
    @Override
    public void pressedBackButton() {
        if (Storage.getInstance().getActiveUser().isInTheGame()) {
            if (!buttonSet.hasParent()) {
                addWindow(buttonSet, true);
            } else {
                removeWindows();
            }
        } else {
            App.getInstance().transition(LobbyScene.getInstance());
        }
        System.out.println("Press Back");
    }
}
