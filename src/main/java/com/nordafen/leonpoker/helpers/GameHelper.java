/*
 * Drives the client from launch to a logged-in socket session. init compares the app version with
 * the platform data, then opens an update window or moves to the connecting or auth scene,
 * depending on whether a Facebook token is stored. facebookAuth leads to start, and start leads to
 * connectServer. connectServer and connectServerAndSit both go through connect, which closes the
 * Dispatcher, asks the Casino endpoint for a server and token, and records the player and casino
 * in Storage. connectAndAuthServer then registers event handlers and opens the socket. Its CONNECT
 * and OYUNCU_GIRIS handlers finish the login and pass the filled Player to a ConnectionResult
 * callback.
 */
package com.nordafen.leonpoker.helpers;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.game.Currency;
import com.nordafen.leonpoker.model.CasinoModel;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.net.ConnectionResult;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.scene.AuthScene;
import com.nordafen.leonpoker.scene.BannedScene;
import com.nordafen.leonpoker.scene.ConnectingScene;
import com.nordafen.leonpoker.scene.LobbyScene;
import com.nordafen.leonpoker.scene.MaintanceScene;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.scene.TableScene;
import com.nordafen.leonpoker.windows.ConnectionClose;
import com.nordafen.leonpoker.windows.Deal;
import com.nordafen.leonpoker.windows.ErrorMessage;
import com.nordafen.leonpoker.windows.PinCode;
import com.nordafen.leonpoker.windows.PurchaseWindow;
import com.nordafen.leonpoker.windows.Request;
import com.nordafen.leonpoker.windows.TournamentResult;
import com.nordafen.leonpoker.windows.TournamentWait;
import com.nordafen.leonpoker.windows.UpdateRequired;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared through getInstance, which builds the one instance on first use; the private constructor
 * stops other code from creating more.
 */
public class GameHelper {
    private static GameHelper instance;
    private GameHelper() {}

    public static GameHelper getInstance() {
        if (instance == null) {
            instance = new GameHelper();
        }

        return instance;
    }

    /**
     * Fetches PlatformData from the Mobile endpoint and chooses the first scene. The update window
     * opens only when the device version matches neither currentVersion nor nextVersion and also
     * appears in deprecatedVersions. A version found in none of the three lists is let through
     * like a current one.
     */
    public void init() {
        Map<String, String> params = new HashMap<>();
        params.put("q", "PlatformData");
        Api.getIstance().get("Mobile", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                // Example: with currentVersion 2.1 and nextVersion 2.2, device version 2.0 enters
                // this branch; 2.1 or 2.2 goes straight to the else branch.
                if (!res.getString("currentVersion").equals(App.getInstance().getDevice().getAppVersion()) && !res.getString("nextVersion").equals(App.getInstance().getDevice().getAppVersion())) {
                    boolean isUpdateRequired = false;
                    for (JsonValue item : res.get("deprecatedVersions")) {
                        if (item.asString().equals(App.getInstance().getDevice().getAppVersion())) {
                            isUpdateRequired = true;
                            new UpdateRequired(res.getString("storeUrl")).open();
                            break;
                        }
                    }

                    if (!isUpdateRequired) {
                        // An empty stored token means there is no saved Facebook login, so the
                        // auth scene is shown. Otherwise the connecting scene stays up while
                        // facebookAuth runs.
                        String facebookAccessToken = Storage.getInstance().getFacebookToken();
                        if (!facebookAccessToken.equals("")) {
                            App.getInstance().transition(new ConnectingScene());
                            GameHelper.getInstance().facebookAuth(facebookAccessToken);
                        } else {
                            App.getInstance().transition(new AuthScene());
                        }
                    }
                } else {
                    String facebookAccessToken = Storage.getInstance().getFacebookToken();
                    if (!facebookAccessToken.equals("")) {
                        App.getInstance().transition(new ConnectingScene());
                        GameHelper.this.facebookAuth(facebookAccessToken);
                    } else {
                        App.getInstance().transition(new AuthScene());
                    }
                }
            }

            @Override
            public void error(JsonValue err) {
                // The error window's close event calls init again, so the platform check retries
                // each time the user closes the window, with no retry limit.
                new ErrorMessage().open().setCloseEvent(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                });
            }
        }, params);
    }

    /**
     * Routes an error payload by its code: 404 shows the banned scene, 401 restarts the Api and
     * returns to auth, and 503 shows maintenance. 190 clears the stored Facebook token and reruns
     * init, which then ends on the auth scene unless an update is required. Any other code is
     * handed to response.error, so the caller only receives codes not handled here.
     */
    public void error(final ApiResponse response, final JsonValue data) {
        if (data.getInt("code") == 404) {
            App.getInstance().transition(new BannedScene());
        } else if (data.getInt("code") == 401) {
            Api.getIstance().restart();
            App.getInstance().transition(new AuthScene());
        } else if (data.getInt("code") == 503) {
            App.getInstance().transition(new MaintanceScene());
        } else if (data.getInt("code") == 190) {
            Storage.getInstance().setFacebookToken("");
            init();
        } else {
            response.error(data);
        }
    }

    /**
     * Posts the Facebook token, plus the device token from Storage, to the Auth endpoint. A true
     * authorization flag starts the game; otherwise a PinCode window opens with the token and the
     * returned name and avatar. Any request error sends the user back to the auth scene.
     */
    public void facebookAuth(final String facebookAccessToken) {
        Map<String, String> params = new HashMap<>();
        params.put("q", "Facebook");
        params.put("token", facebookAccessToken);
        params.put("deviceToken", Storage.getInstance().getString(Storage.DEVICE_TOKEN));
        Api.getIstance().post("Auth", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                if (res.getBoolean("authorization")) {
                    GameHelper.getInstance().start();
                } else {
                    new PinCode(facebookAccessToken, res.getString("name"), res.getString("avatar")).open();
                }
            }

            @Override
            public void error(JsonValue err) {
                App.getInstance().transition(new AuthScene());
            }
        }, params);
    }

    /**
     * Connects with a type parameter instead of a casino id. On success the player is stored, the
     * lobby is rebuilt with LobbyScene.restart and then shown. onFailed is empty because connect
     * has already opened a ConnectionClose window by then.
     */
    public void connectServer(String type) {
        // The scene is switched only when the connecting scene is not already active; connect
        // performs the same check again.
        if (!App.getInstance().getActiveScene().getSceneName().equals(Scene.CONNECTING)) {
            App.getInstance().transition(new ConnectingScene());
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        connect(params, new ConnectionResult() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onConnect(Player player) {
                Storage.getInstance().setActiveUser(player);
                LobbyScene.restart();
                App.getInstance().transition(LobbyScene.getInstance());
            }
        });
    }

    public void connectServer(int casinoId) {
        if (!App.getInstance().getActiveScene().getSceneName().equals(Scene.CONNECTING)) {
            App.getInstance().transition(new ConnectingScene());
        }

        Map<String, String> params = new HashMap<String, String>();
        // A casinoId of 0 or less sends an empty parameter map; start relies on this by passing 0.
        if (casinoId > 0) {
            params.put("casinoId", String.valueOf(casinoId));
        }

        connect(params, new ConnectionResult() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onConnect(final Player player) {
                Storage.getInstance().setActiveUser(player);
                LobbyScene.restart();
                App.getInstance().transition(LobbyScene.getInstance());
            }
        });
    }

    /**
     * Connects like connectServer(int), but once logged in it sends a seat request for the table
     * instead of showing the lobby: hemenOynaMasa when playnow is true, masayaOtur otherwise. The
     * scene change then comes from the MASA_KUR handler, if the server sends that event.
     */
    public void connectServerAndSit(final int casinoId, final int table, final boolean playnow) {
        if (!App.getInstance().getActiveScene().getSceneName().equals(Scene.CONNECTING)) {
            App.getInstance().transition(new ConnectingScene());
        }

        final Map<String, String> params = new HashMap<String, String>();
        if (casinoId > 0) {
            params.put("casinoId", String.valueOf(casinoId));
        }

        connect(params, new ConnectionResult() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onConnect(final Player player) {
                Storage.getInstance().setActiveUser(player);
                LobbyScene.restart();
                if (playnow) {
                    Dispatcher.getInstance().send(ServerEvent.hemenOynaMasa(table));
                } else {
                    Dispatcher.getInstance().send(ServerEvent.masayaOtur(table));
                }
            }
        });
    }

    /**
     * Shorthand for a normal seat request, with playnow false.
     */
    public void connectServerAndSit(final int casinoId, final int table) {
        connectServerAndSit(casinoId, table, false);
    }

    public void disconnect() {
        Dispatcher.getInstance().close();
    }

    /**
     * Closes the current Dispatcher connection before requesting a new server from the Casino
     * endpoint.
     */
    private void connect(Map<String, String> params, final ConnectionResult connectionResult) {
        disconnect();
        if (!App.getInstance().getActiveScene().getSceneName().equals(Scene.CONNECTING)) {
            App.getInstance().transition(new ConnectingScene());
        }

        Api.getIstance().get("Casino", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                // A Player is created from the response id only when none is stored yet. An
                // existing active user is kept and later filled in by the OYUNCU_GIRIS handler.
                if (Storage.getInstance().getActiveUser() == null) {
                    Player player = new Player();
                    player.setId(res.getInt("id"));
                    Storage.getInstance().setActiveUser(player);
                }
                Storage.getInstance().setConnectedCasino(new CasinoModel(res.get("server")));
                // The response must carry server.ip, server.port, id and token. The id is read as
                // a long here but as an int for the new Player above.
                connectAndAuthServer(res.get("server").getString("ip"), res.get("server").getInt("port"), res.getLong("id"), res.getString("token"), connectionResult);
            }

            @Override
            public void error(JsonValue err) {
                // The ConnectionClose window opens before onFailed, and onFailed is empty in every
                // caller in this class.
                new ConnectionClose().open();
                connectionResult.onFailed();
            }
        }, params);
    }

    /**
     * Registers one handler per server event on the shared Dispatcher, then opens the socket. The
     * handlers are added before start so they are in place when the first events arrive.
     */
    private void connectAndAuthServer(String host, int port, final Long userId, final String token, final ConnectionResult connectionResult) {
        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.CONNECT) {
            @Override
            public void response(XmlReader.Element response) {
                // Once the socket connects, the client authenticates with the user id and token
                // taken from the Casino response.
                Dispatcher.getInstance().send(ServerEvent.connectCasinoEvent(userId, token));
            }
        });

        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.DISCONNECT) {
            @Override
            public void response(XmlReader.Element response) {
                new ConnectionClose().open();
            }
        });

        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.OYUNCU_GIRIS) {
            @Override
            public void response(XmlReader.Element response) {
                // Replies with CLIENT_VERSION, then copies the first child's attributes onto the
                // stored Player. yPara and sXp go through Long.valueOf, so a missing or
                // non-numeric value throws NumberFormatException.
                Dispatcher.getInstance().send(ServerEvent.CLIENT_VERSION);

                // getActiveUser is non-null here because connect stores a Player before
                // connectAndAuthServer runs.
                Player player = Storage.getInstance().getActiveUser();
                player.setName(response.getChild(0).getAttribute("isim"));
                player.setAvatar(response.getChild(0).getAttribute("resim"));
                player.setRecordChips(Long.valueOf(response.getChild(0).getAttribute("yPara")));
                player.setXp(Long.valueOf(response.getChild(0).getAttribute("sXp")));
                player.setGift(response.getChild(0).getAttribute("hediye"));
                player.setVip(Boolean.valueOf(response.getChild(0).getAttribute("vip")));
                player.updateBalance(response.getChild(0));

                connectionResult.onConnect(player);
            }
        });

        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.MASA_KUR) {
            @Override
            public void response(XmlReader.Element response) {
                // Builds the table from the kisi_sayisi and hiz attributes and the doviz value,
                // which falls back to "USD" when absent.
                TableScene table = new TableScene(Integer.valueOf(response.getAttribute("kisi_sayisi")), Boolean.valueOf(response.getAttribute("hiz")), Currency.valueOf(response.get("doviz", "USD")));
                table.initialize(response);
                // The table id is saved as the last table before the transition.
                Storage.getInstance().setLastTable(table.id);
                App.getInstance().transition(table);
            }
        });

        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.HATA) {
            @Override
            public void response(XmlReader.Element response) {
                // Only ids 1, 2, 3 and 20 are handled, and any other id is ignored. Id 3 opens the
                // purchase window instead of showing a message.
                switch (response.getInt("id")) {
                    case 1:
                        new ErrorMessage(L.getInstance().get("table_full")).open();
                        break;
                    case 2:
                        new ErrorMessage(L.getInstance().get("must_vip")).open();
                        break;
                    case 3:
                        PurchaseWindow.getInstance().open();
                        break;
                    case 20:
                        new ErrorMessage(L.getInstance().get("table_close")).open();
                        break;
                }
            }
        });

        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.MESAJ) {
            @Override
            public void response(XmlReader.Element response) {
                // Only message types 1, 98 and 99 show a localized message; any other type is
                // ignored.
                switch (response.getInt("tip")) {
                    case 1:
                        new ErrorMessage(L.getInstance().get("server_restart")).open();
                        break;
                    case 98:
                        new ErrorMessage(L.getInstance().get("server_stand")).open();
                        break;
                    case 99:
                        new ErrorMessage(L.getInstance().get("server_keep_going")).open();
                        break;
                }
            }
        });

        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.YAYIN) {
            @Override
            public void response(XmlReader.Element response) {
                String subject = response.get("konu");
                // Each broadcast carries a konu subject and a mesaj JSON string, which
                // JsonHelper.parse URL-decodes and then parses.
                if (subject.equals("BuddyRequest")) {
                    final JsonValue data = JsonHelper.getIstance().parse(response.get("mesaj"));
                    // A BuddyRequest is acted on only when its to field equals the active user's
                    // id. The sender's name, registerAt and avatar are fetched from UserData
                    // before the Request window opens.
                    if (data.getInt("to") == Storage.getInstance().getActiveUser().getId().intValue()) {
                        Map<String, String> params = new HashMap<>();
                        params.put("playerId", data.getString("from"));
                        Api.getIstance().get("UserData", new ApiResponse() {
                            @Override
                            public void success(JsonValue res) {
                                new Request(L.getInstance().format("friend_request", res.getString("name"))) {
                                    @Override
                                    public void reject() {
                                        // Reject posts the request's _id to Friends and closes the
                                        // window at once, without waiting for the reply; errors
                                        // are dropped.
                                        Map<String, String> params = new HashMap<>();
                                        params.put("q", "BuddyRequestReject");
                                        params.put("requestId", data.getString("_id"));
                                        Api.getIstance().post("Friends", new ApiResponse() {
                                            @Override
                                            public void success(JsonValue res) {
                                            }

                                            @Override
                                            public void error(JsonValue err) {
                                                return;
                                            }
                                        }, params);
                                        close();
                                    }

                                    @Override
                                    public void accept() {
                                        // Accept mirrors reject with BuddyRequestAccept: it posts
                                        // the _id, closes at once and drops errors.
                                        Map<String, String> params = new HashMap<>();
                                        params.put("q", "BuddyRequestAccept");
                                        params.put("requestId", data.getString("_id"));
                                        Api.getIstance().post("Friends", new ApiResponse() {
                                            @Override
                                            public void success(JsonValue res) {
                                            }

                                            @Override
                                            public void error(JsonValue err) {
                                                return;
                                            }
                                        }, params);
                                        close();
                                    }
                                }.addProfile(res.getString("registerAt"), res.getString("avatar")).open();
                            }

                            @Override
                            public void error(JsonValue err) {
                                // A UserData failure only prints the error, and no window opens.
                                System.out.println(err);
                            }
                        }, params);
                    }
                } else if (subject.equals("AnimationGift") && App.getInstance().getActiveScene().getName() == Scene.TABLE) {
                    JsonValue data = JsonHelper.getIstance().parse(response.get("mesaj"));
                    ((TableScene) App.getInstance().getActiveScene()).sendGift(data);
                }
            }
        });

        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.TURNUVA_BITTI) {
            @Override
            public void response(XmlReader.Element data) {
                new TournamentResult(data).open();
            }
        });

        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.PARA) {
            @Override
            public void response(XmlReader.Element data) {
                // PARA events update the balance of the stored player in place.
                Storage.getInstance().getActiveUser().updateBalance(data);
            }
        });

        Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.TURNUVA_BEKLE) {
            @Override
            public void response(XmlReader.Element data) {
                new TournamentWait().open();
            }
        });

        // The socket is opened last, after every handler above is registered.
        Dispatcher.getInstance().init(host, port).start();
    }

    /**
     * Handles only methodName playNowSuggestion, which reconnects to suggestion.serverId and joins
     * suggestion.tableId as a play-now seat; any other method is ignored.
     */
    public void onData(JsonValue data) {
        if (data.getString("methodName").equals("playNowSuggestion")) {
            connectServerAndSit(data.get("suggestion").getInt("serverId"), data.get("suggestion").getInt("tableId"), true);
        }
    }

    /**
     * Shows the connecting scene and closes the socket. Once Storage.loadGameData calls back, it
     * connects with casinoId 0, which sends no casinoId parameter.
     */
    public void start() {
        if (!App.getInstance().getActiveScene().getSceneName().equals(Scene.CONNECTING)) {
            App.getInstance().transition(new ConnectingScene());
        }

        Dispatcher.getInstance().close();
        Storage.getInstance().loadGameData(new Runnable() {
            @Override
            public void run() {
                GameHelper.getInstance().connectServer(0);
            }
        });
    }

    /**
     * Fetches Deal data from the Mobile endpoint and adds a Deal window to whichever scene is
     * active when the reply arrives. Errors show nothing.
     */
    public void showDeal() {
        Map<String, String> params = new HashMap<>();
        params.put("q", "Deal");
        Api.getIstance().get("Mobile", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                App.getInstance().getActiveScene().addWindow(new Deal(res));
            }

            @Override
            public void error(JsonValue err) {
                return;
            }
        }, params);
    }
}
