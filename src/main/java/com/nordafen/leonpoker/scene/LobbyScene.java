/*
 * Builds the lobby screen as a lazily created singleton whose layout is chosen once, at
 * construction, from the type of the casino held in Storage. A tournament casino gets a ranked
 * player list fed by Dispatcher server events. Any other casino gets profile, chip, settings,
 * gift, buddies, game-mode and casino-choice controls, whose buttons open windows or send
 * Dispatcher events. After the scene transition, afterTransition asks the Api whether the hourly
 * bonus is due and, if so, shows BonusIcon, whose click claims it. restart disposes the instance
 * so the next getInstance call rebuilds it for the casino connected at that time.
 */
package com.nordafen.leonpoker.scene;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.model.CasinoModel;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.model.TournamentPlayer;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.BonusIcon;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.MyProfile;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Particle;
import com.nordafen.leonpoker.node.PlayerListItem;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.ui.BuyChipButton;
import com.nordafen.leonpoker.ui.CircleIconTextButton;
import com.nordafen.leonpoker.ui.LobbyBigButton;
import com.nordafen.leonpoker.windows.Buddies;
import com.nordafen.leonpoker.windows.ChooseCasino;
import com.nordafen.leonpoker.windows.ErrorMessage;
import com.nordafen.leonpoker.windows.GiftRequest;
import com.nordafen.leonpoker.windows.ITableList;
import com.nordafen.leonpoker.windows.InfoMessage;
import com.nordafen.leonpoker.windows.ProfileDetail;
import com.nordafen.leonpoker.windows.Settings;
import com.nordafen.leonpoker.windows.TableList;
import com.nordafen.leonpoker.windows.TableListSitngo;
import com.nordafen.leonpoker.windows.TournamentList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobbyScene extends Scene {
    /**
     * Shared instance; it is null until the first getInstance call and again after restart.
     */
    static LobbyScene instance;
    Settings settingsWindow;
    ChooseCasino chooseCasino;
    /**
     * Sitngo or plain table list chosen in initialize; it stays null in the tournament layout, so
     * openTableList is only usable in the non-tournament layout.
     */
    ITableList tableList;
    /**
     * Spinner used only by the tournament layout, shown until the first player list arrives.
     */
    Loading loading;

    /**
     * Creates the scene on the first call; the constructor reads Storage's connected casino, so
     * one must already be set.
     */
    public static LobbyScene getInstance() {
        if (instance == null)
            instance = new LobbyScene();
        return instance;
    }

    private LobbyScene() {
        // The casino type is read only here, so a layout change after switching casino needs
        // restart followed by getInstance.
        if (Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.TOURNAMENT))
            initializeForTournament();
        else
            initialize();
    }

    private void initialize() {
        // A sitngo casino gets TableListSitngo, which is given this scene; holdem and any other
        // non-tournament type get TableList.
        if (Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.SITNGO))
            tableList = new TableListSitngo(this);
        else
            tableList = new TableList();
        chooseCasino = new ChooseCasino();
        settingsWindow = new Settings();
        setBackground(new Sprite(Res.getInstance().getTexture(Res.BACKGROUND_MAIN)));

        Particle particle = new Particle(Res.getInstance().getParticleEffect("circle"));
        particle.setPosition(Res.DESIGN_WIDTH / 2, Res.DESIGN_HEIGHT / 2);
        addActor(particle);

        /**
         * My Profile
         */
        MyProfile myProfile = new MyProfile();
        myProfile.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the detail window for the active user on whichever scene is active at
                // click time, through its top layer.
                ProfileDetail profile = new ProfileDetail(Storage.getInstance().getActiveUser().getId());
                App.getInstance().getActiveScene().addWindow(profile);
                profile.open();
            }
        });
        addActor(myProfile);

        /**
         * Buy chips
         */
        BuyChipButton buyChipButton = new BuyChipButton();
        addActor(buyChipButton);

        /** top buttons **/
        CircleIconTextButton settings = new CircleIconTextButton(Sprite.create("settings_icon"), null);
        // SCREEN_TOP_RIGHT is a static set by Scene.resize, so resize must have run before this
        // constructor; the button sits 100 units in from the top right corner.
        settings.setPosition(SCREEN_TOP_RIGHT.x - 100, SCREEN_TOP_RIGHT.y - 100);
        addActor(settings);
        settings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same button toggles the window: a second click closes it.
                if (settingsWindow.isOpen())
                    settingsWindow.close();
                else {
                    addActor(settingsWindow);
                    settingsWindow.open();
                    // Re-adding moves the button after the newly added window and toFront keeps it
                    // there, so it stays clickable to close the window; Scene.childrenChanged
                    // still keeps the layer groups above both.
                    addActor(settings);
                    settings.toFront();
                }
            }
        });

        /** gift request icon **/
        CircleIconTextButton gift = new CircleIconTextButton(Sprite.create("gift_icon"), null);
        gift.setPosition(SCREEN_TOP_RIGHT.x - 190, SCREEN_TOP_RIGHT.y - 100);
        addActor(gift);
        gift.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GiftRequest.getInstance().open();
            }
        });

        // Only positioned here; the icon is added to the scene in afterTransition, and only when
        // the bonus is due.
        BonusIcon.getInstance().setPosition(SCREEN_TOP_RIGHT.x - 290, SCREEN_TOP_RIGHT.y - 93);

        /**Buddies button**/
        CircleIconTextButton buddies = new CircleIconTextButton(Sprite.create("buddies_icon"), null);
        buddies.setPosition(SCREEN_TOP_LEFT.x + 30, 30);
        addActor(buddies);
        buddies.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Buddies.getInstance().open();
            }
        });

        Table lobbyButtonGroup = new Table();
        // The Scene constructor has already set the design size, so getWidth() / 2 centres the
        // button row on the design width.
        lobbyButtonGroup.setPosition(getWidth() / 2, 310);
        addActor(lobbyButtonGroup);

        /** lobby buttons **/
        LobbyBigButton holdemButton = new LobbyBigButton(Sprite.create("holdem_icon"), L.getInstance().format("texas_holdem"));
        holdemButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // In a holdem or sitngo casino the existing table list is reloaded and opened; any
                // other casino type makes GameHelper connect to a holdem server instead.
                if (Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.HOLDEM) || Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.SITNGO))
                    openTableList();
                else
                    GameHelper.getInstance().connectServer(CasinoModel.HOLDEM);
            }
        });
        LobbyBigButton playNowButton = new LobbyBigButton(Sprite.create("play_now_icon"), L.getInstance().format("play_now"));
        playNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Dispatcher.getInstance().send(ServerEvent.HEMEN_OYNA);
            }
        });

        LobbyBigButton tournamentButton = new LobbyBigButton(Sprite.create("tournament_icon"), L.getInstance().format("tournament"));
        tournamentButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The window is opened first and its contents reloaded afterwards, on every click.
                TournamentList.getInstance().open();
                TournamentList.getInstance().reload();
            }
        });

        // Table cells fill left to right in add order: play now, holdem, tournament.
        lobbyButtonGroup.add(playNowButton);
        lobbyButtonGroup.add(holdemButton);
        lobbyButtonGroup.add(tournamentButton);

        /**
         * Choose casino button
         */
        TextButton chooseCasinoButton = new TextButton(L.getInstance().get("choose_casino"), Res.getInstance().getSkin(), "yellow_button");
        chooseCasinoButton.setPosition(505, 76);
        chooseCasinoButton.setWidth(270);
        addActor(chooseCasinoButton);
        chooseCasinoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Adding again moves chooseCasino to the end of the children so it draws above the
                // lobby actors; reloadCasino then refreshes its list on every open.
                addActor(chooseCasino);
                chooseCasino.open();
                chooseCasino.reloadCasino();
            }
        });

    }

    private void initializeForTournament() {
        // Tournament layout: a back button, a reload button, a column header and a scrolling,
        // chip-ranked player list.
        setBackground(Sprite.create(Res.BACKGROUND_WINDOW));

        /**
         * back button
         */
        CircleIconTextButton back = new CircleIconTextButton(Sprite.create("back_icon"), null);
        back.setPosition(Scene.SCREEN_TOP_LEFT.x + 30, Scene.SCREEN_TOP_LEFT.y - 100);
        addActor(back);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Leaves the tournament view by running GameHelper's start flow.
                GameHelper.getInstance().start();
            }
        });

        /**
         * reload button
         */
        CircleIconTextButton reload = new CircleIconTextButton(Sprite.create("reload_icon"), Sprite.create("reload_icon_push"), null);
        reload.setPosition(Scene.SCREEN_TOP_LEFT.x + 130, Scene.SCREEN_TOP_LEFT.y - 100);
        addActor(reload);
        reload.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Asks the server for the player list again; the TURNUVA_OYUNCU listener
                // registered below rebuilds the rows.
                Dispatcher.getInstance().send(ServerEvent.TURNUVA_ONLINE);
            }
        });

        /**
         * table header
         */
        NineSlice headerBackground = NineSlice.create("table_list_even");
        // Header background and header table share one 900x66 box at (185, 525); the three columns
        // take 150, 400 and 150 units.
        headerBackground.setSize(900, 66);
        headerBackground.setPosition(185, 525);
        addActor(headerBackground);
        Table header = new Table(Res.getInstance().getSkin());
        header.setSize(900, 66);
        header.setPosition(185, 525);
        addActor(header);
        header.add("ORDER", Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(150);
        header.add("PLAYER NAME", Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(400);
        header.add("CHIPS", Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(150);

        /**
         * player list
         */
        Table playerList = new Table(Res.getInstance().getSkin());
        // Rows stack from the top of the table instead of being centred vertically in the scroll
        // pane.
        playerList.top();
        ScrollPane scrollPane = new ScrollPane(playerList, Res.getInstance().getSkin());
        // The pane spans y 50 to 512, just below the header that starts at 525.
        scrollPane.setSize(900, 462);
        scrollPane.setPosition(185, 50);
        addActor(scrollPane);

        loading = new Loading();
        loading.setPosition(getWidth() / 2, 320);
        addActor(loading);

        // Registered before the first request at the end of this method, so the first reply
        // already has a handler; every reply replaces the whole list.
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.TURNUVA_OYUNCU) {
            @Override
            public void response(XmlReader.Element response) {
                // Clearing first keeps repeated reloads from appending duplicate rows.
                playerList.clear();
                List<TournamentPlayer> tournamentPlayers = new ArrayList<>();
                // Each child element is one player: the isim value goes through Player.decode, fis
                // is parsed with Long.valueOf, which throws NumberFormatException on non-numeric
                // text, and masa is read as an int.
                for (int i = 0; i < response.getChildCount(); i++)
                    tournamentPlayers.add(new TournamentPlayer(Player.decode(response.getChild(i).get("isim")), Long.valueOf(response.getChild(i).get("fis")), response.getChild(i).getInt("masa")));
                // Descending by chips: comparing o2 to o1 puts 1200 before 500, so the 1200-chip
                // player is ranked first.
                Collections.sort(tournamentPlayers, new Comparator<TournamentPlayer>() {
                    @Override
                    public int compare(TournamentPlayer o1, TournamentPlayer o2) {
                        return Long.compare(o2.chip, o1.chip);
                    }
                });
                // Ranks are 1-based: index 0 is shown as rank 1.
                for (int i = 0; i < tournamentPlayers.size(); i++)
                    playerList.add(new PlayerListItem(tournamentPlayers.get(i), i + 1)).row();
                // Later replies call remove on an actor that already has no parent, which scene2d
                // ignores.
                loading.remove();
            }
        });
        // Initial request for the tournament player list.
        Dispatcher.getInstance().send(ServerEvent.TURNUVA_ONLINE);

    }

    public ITableList getTableList() {
        return tableList;
    }

    /**
     * Reloads the tables before opening the window; tableList is null in the tournament layout.
     */
    public void openTableList() {
        tableList.reloadTables();
        tableList.open();
    }

    /**
     * Disposes the old scene's stage and drops the instance so the next getInstance constructs a
     * new one.
     */
    public static void restart() {
        if (instance != null)
            instance.dispose();
        instance = null;
    }

    @Override
    public String getSceneName() {
        return LOBBY;
    }

    @Override
    public void afterTransition() {
        // One map serves both requests: the claim handler clears it and refills it with
        // q=HourlyGet and currency=USD before reusing it.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("q", "Hourly");
        Api.getIstance().get("Bonus", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                // A time of zero or less means the hourly bonus is claimable now; a positive time
                // leaves the icon hidden.
                if (res.getInt("time") <= 0) {
                    addActor(BonusIcon.getInstance());
                    BonusIcon.getInstance().update(1, new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // The icon is removed at once so it cannot be clicked again while the
                            // claim request is pending.
                            BonusIcon.getInstance().remove();
                            Particle particle = new Particle(Res.getInstance().getParticleEffect("chip_rain"));
                            // The chip rain starts at 1.5 times the design height, above the top
                            // edge, and plays in the gift layer above normal content.
                            particle.setPosition(Res.DESIGN_WIDTH / 2, Res.DESIGN_HEIGHT * 1.5f);
                            getGiftLayer().addActor(particle);
                            particle.start();

                            params.clear();
                            params.put("q", "HourlyGet");
                            params.put("currency", "USD");
                            Api.getIstance().get("Bonus", new ApiResponse() {
                                @Override
                                public void success(JsonValue res) {
                                    // Shows the won USD amount formatted by Chips.customFormat,
                                    // then sends FIS_GUNCELLE to the server.
                                    new InfoMessage(L.getInstance().format("you_win_bonus", Chips.customFormat(res.get("values").getInt("USD")))).open();
                                    Dispatcher.getInstance().send(ServerEvent.FIS_GUNCELLE);
                                }

                                @Override
                                public void error(JsonValue err) {
                                    // Puts the icon back so the claim can be tried again, and
                                    // shows a generic error window.
                                    addActor(BonusIcon.getInstance());
                                    new ErrorMessage().open();
                                }
                            }, params);
                        }
                    });


                }
            }

            // A failed bonus check is ignored; the icon simply stays hidden.
            @Override
            public void error(JsonValue err) {

            }
        }, params);
    }
}
