/*
 * Builds one 900 x 66 row of the tournament list from a JSON record, with columns for the odul1
 * and giris_bedeli amounts, the tarih time, the katilim value and a status. The start and katildim
 * fields choose the status text and the click action: open registration, confirm leaving, connect
 * to a game server, or nothing. Each click flashes an overlay, runs its action after the flash and
 * then removes the overlay. update sets the striped background from the row index.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.windows.Confirm;
import com.nordafen.leonpoker.windows.ErrorMessage;
import com.nordafen.leonpoker.windows.SuccessMessage;
import com.nordafen.leonpoker.windows.TournamentList;
import com.nordafen.leonpoker.windows.TournamentRegister;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class TournamentListItem extends Group {
    NineSlice background;
    /**
     * One formatter shared by all rows; it formats in the JVM's default time zone.
     */
    static SimpleDateFormat dt = new SimpleDateFormat("MM-dd HH:mm");

    public TournamentListItem(final JsonValue tournament) {
        this.setSize(900, 66);
        final Table header = new Table(Res.getInstance().getSkin());
        header.setSize(this.getWidth(), this.getHeight());
        this.addActor(header);
        header.add(
                Chips.customFormat(tournament.getLong("odul1")),
                Res.MYR_PRO_SEMIBOLD_26.toString(),
                Res.TEXT_TABLE_LIST
        ).align(Align.topLeft).width(200);
        // A giris_bedeli of 0 shows the free text instead of a formatted amount.
        header.add(
                tournament.getLong("giris_bedeli") == 0 ? L.getInstance().get("free") : Chips.customFormat(tournament.getLong("giris_bedeli")),
                Res.MYR_PRO_SEMIBOLD_26.toString(),
                Res.TEXT_TABLE_LIST
        ).align(Align.topLeft).width(200);
        // tarih holds seconds, so it is multiplied by 1000 to get the Timestamp's milliseconds.
        // The result is shown as month-day and 24-hour time.
        Timestamp timeStamp = new Timestamp(tournament.getLong("tarih") * 1000);

        Date date = new Date(timeStamp.getTime());

        header.add(dt.format(date), Res.MYR_PRO_SEMIBOLD_26.toString(),
                Res.TEXT_TABLE_LIST
        ).align(Align.topLeft).width(160);

        header.add(tournament.getString("katilim"), Res.MYR_PRO_SEMIBOLD_26.toString(),
                Res.TEXT_TABLE_LIST
        ).align(Align.topLeft).width(160);

        // start 0 with katildim false shows the ready status, and a click opens TournamentRegister
        // for this record.
        if (tournament.getInt("start") == 0 && tournament.getBoolean("katildim") == false) {
            header.add(L.getInstance().get("tournamnet_status_ready"), Res.MYR_PRO_SEMIBOLD_26.toString(),
                    Res.TEXT_TABLE_LIST
            ).align(Align.topLeft).width(100);
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The overlay is sized to the row and added on top. Its alpha goes 0, 1, 0
                    // over 0.1 s, then the action runs, then the overlay removes itself; each
                    // clickable branch repeats this same sequence.
                    final NineSlice animation = NineSlice.create("table_list_click");
                    animation.setSize(TournamentListItem.this.getWidth(), TournamentListItem.this.getHeight());
                    TournamentListItem.this.addActor(animation);
                    animation.addAction(Actions.sequence(Actions.alpha(0),
                            Actions.alpha(1, 0.05f),
                            Actions.alpha(0, 0.05f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    new TournamentRegister(tournament).open();
                                }
                            }),
                            Actions.removeActor()
                    ));
                }

            });
        } else if (tournament.getInt("start") == 0 && tournament.getBoolean("katildim") == true) {
            // start 0 with katildim true shows the cancel status, and a click asks for
            // confirmation before leaving.
            header.add(L.getInstance().get("tournamnet_status_cancel"), Res.MYR_PRO_SEMIBOLD_26.toString(),
                    Res.TEXT_TABLE_LIST
            ).align(Align.topLeft).width(100);
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    final NineSlice animation = NineSlice.create("table_list_click");
                    animation.setSize(TournamentListItem.this.getWidth(), TournamentListItem.this.getHeight());
                    TournamentListItem.this.addActor(animation);
                    animation.addAction(Actions.sequence(Actions.alpha(0),
                            Actions.alpha(1, 0.05f),
                            Actions.alpha(0, 0.05f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    new Confirm(L.getInstance().get("leave_torurnamnet")) {
                                        @Override
                                        public void reject() {
                                            // Rejecting only closes the dialog; no request is
                                            // sent.
                                            this.close();
                                        }

                                        @Override
                                        public void accept() {
                                            // Posts q=Leave with this record's id to the
                                            // Tournament endpoint.
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("q", "Leave");
                                            params.put("id", tournament.getString("id"));
                                            Api.getIstance().post("Tournament", new ApiResponse() {
                                                @Override
                                                public void success(JsonValue res) {
                                                    // On success the list is reloaded. FIS_GUNCELLE is
                                                    // sent only when giris_bedeli was above 0.
                                                    new SuccessMessage().open();
                                                    TournamentList.getInstance().reload();
                                                    if (tournament.getLong("giris_bedeli") > 0) {
                                                        Dispatcher.getInstance().send(ServerEvent.FIS_GUNCELLE);
                                                    }
                                                }

                                                @Override
                                                public void error(JsonValue err) {
                                                    // Failure only shows an error message; the list is
                                                    // not reloaded.
                                                    new ErrorMessage().open();
                                                }
                                            }, params);
                                        }
                                    }.open();
                                }
                            }),
                            Actions.removeActor()
                    ));
                }
            });
        } else if (tournament.getInt("start") == 1) {
            // start 1 shows the playing status, and a click connects to the server number given in
            // sunucu.
            header.add(
                    L.getInstance().get("tournamnet_status_playing"),
                    Res.MYR_PRO_SEMIBOLD_26.toString(),
                    Res.TEXT_TABLE_LIST
            ).align(Align.topLeft).width(100);
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    final NineSlice animation = NineSlice.create("table_list_click");
                    animation.setSize(TournamentListItem.this.getWidth(), TournamentListItem.this.getHeight());
                    TournamentListItem.this.addActor(animation);
                    animation.addAction(Actions.sequence(Actions.alpha(0),
                            Actions.alpha(1, 0.05f),
                            Actions.alpha(0, 0.05f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    GameHelper.getInstance().connectServer(tournament.getInt("sunucu"));
                                }
                            }),
                            Actions.removeActor()
                    ));
                }
            });
        } else {
            // Any other start value gets the completed status text and no click listener, so this
            // row does nothing when tapped.
            header.add(L.getInstance().get("tournamnet_status_complated"), Res.MYR_PRO_SEMIBOLD_26.toString(),
                    Res.TEXT_TABLE_LIST
            ).align(Align.topLeft).width(100);

        }
    }

    /**
     * Removes any earlier background and inserts the new one at index 0 so it draws behind the
     * header. Zero-based even indices get table_list_odd, so index 0, the first row, uses the odd
     * patch. A row has no background until this is called.
     */
    public void update(int index) {
        if (background != null) {
            background.remove();
        }
        if (index % 2 == 0) {
            background = new NineSlice(Res.getInstance().getNinePatch("table_list_odd"));
        } else {
            background = new NineSlice(Res.getInstance().getNinePatch("table_list_even"));
        }
        addActorAt(0, background);
        background.setSize(this.getWidth(), this.getHeight());
    }
}
