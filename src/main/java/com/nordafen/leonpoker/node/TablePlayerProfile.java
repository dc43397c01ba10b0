/*
 * Draws one seat's profile at the table: a 130 px card with the name, level and level name, plus a
 * countdown ring and a chip label below. The card flips to the avatar once its download succeeds.
 * The player's TABLE_PROFILE hook drives the chip label and the grey inactive mask, and the label
 * counts toward each new amount in doubling steps. Clicking the card opens a ProfileDetail window.
 * The owner runs the ring through startTimer and stopTimer and must call dispose to free the
 * ring's renderer and the avatar texture.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.model.OnChangeHook;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.windows.ProfileDetail;

public class TablePlayerProfile extends Group {
    private Player player;
    private Group mainGroup;
    private Label chipValue;
    private Sprite profileMask;
    private Circle profileTimer;
    /**
     * Last chip amount treated as settled. Counting steps start from it, and it changes only when
     * a count ends or the player reaches zero chips.
     */
    private long playerChip;
    /**
     * Chip label y offsets: the base one when the seat's cards are hidden, the lower one when init
     * reports them opened.
     */
    private int baseChipLabelY = -30;
    private int myChipLabelY = -45;
    private Texture avatarTexture;

    public TablePlayerProfile(final Player player) {
        this.setSize(130, 130);
        mainGroup = new Group();
        mainGroup.setSize(this.getWidth(), this.getHeight());
        mainGroup.setOrigin(Align.center);
        this.addActor(mainGroup);
        mainGroup.addActor(Sprite.create("table_profile_background"));
        profileMask = Sprite.create("table_profile_mask");
        profileTimer = new Circle();
        playerChip = player.getChips();
        this.player = player;
        final Label nameLabel = new Label(player.getName(), Res.getInstance().getSkin(),
                Res.MYR_PRO_COND_32.toString(), Color.WHITE);
        nameLabel.setWidth(this.getWidth());
        nameLabel.setAlignment(Align.center);
        nameLabel.setY(65);
        mainGroup.addActor(nameLabel);

        Sprite playerLevelStar = Sprite.create("level_star", 30, 42);
        mainGroup.addActor(playerLevelStar);
        Label levelValue = new Label(String.valueOf(player.getLevel()), Res.getInstance().getSkin(),
                Res.MYR_PRO_REGULAR_24.toString(), Color.valueOf("f87350"));
        levelValue.setWidth(40);
        levelValue.setAlignment(Align.center);
        levelValue.setPosition(58, 37);
        mainGroup.addActor(levelValue);
        Label levelName = new Label(
                Storage.getInstance().getLevel(player.getLevel()).getString("name"),
                Res.getInstance().getSkin(),
                Res.MYR_PRO_REGULAR_18.toString(),
                Color.valueOf("f87350")
        );
        levelName.setWidth(this.getWidth());
        levelName.setAlignment(Align.center);
        levelName.setY(14);
        mainGroup.addActor(levelName);

        ImageHelper.getInstance().download(ImageHelper.size(player.getAvatar(), 130,
                130), "table_" + player.getId(), new ImageResponse() {
            @Override
            public void success(final Texture texture) {
                // Squeezes the card to zero width, swaps its content at the thinnest point, then
                // widens it again, which gives a flip effect.
                mainGroup.addAction(Actions.sequence(
                        Actions.scaleTo(0, 1, 0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The name label is dropped because the avatar takes its place.
                                // The avatar, ring and frame are inserted after the text children
                                // so they draw over them.
                                nameLabel.remove();
                                avatarTexture = texture;
                                mainGroup.addActorAt(5, Sprite.create(texture).position(1, 2).size(127,
                                        127));
                                mainGroup.addActorAt(6, profileTimer);
                                mainGroup.addActorAt(7, Sprite.create("table_profile_frame"));
                            }
                        }), Actions.scaleTo(1, 1, 0.2f)));
            }

            @Override
            public void error() {
                // On a failed download the name stays visible, but the ring and frame are still
                // added so the timer can show.
                mainGroup.addActorAt(6, profileTimer);
                mainGroup.addActorAt(7, Sprite.create("table_profile_frame"));
            }
        });
        chipValue = new Label(player.getCurrency().decimalFormat.format(player.getChips()), Res.getInstance().getSkin(),
                Res.MYR_PRO_REGULAR_24.toString());
        chipValue.setAlignment(Align.center);
        chipValue.setWidth(160);
        chipValue.setPosition(-15, baseChipLabelY);
        this.addActor(chipValue);


        player.addEventListener(Player.TABLE_PROFILE, new OnChangeHook() {
            @Override
            public void change(Player player) {
                // Zero or fewer chips shows the all-in text instead of a number and resets the
                // settled amount to 0, so the next count starts from 0.
                if (player.getChips() > 0) {
                    if (playerChip != player.getChips()) {
                        // Count up or down towards the new chip amount
                        long diff = player.getChips() - playerChip;
                        // diff is nonzero here, so direct is +1 for a gain and -1 for a loss.
                        int direct = (int) (diff / Math.abs(diff));
                        updateChipValues(1, direct);
                    } else {
                        chipValue.setText(player.getCurrency().decimalFormat.format(player.getChips()));
                    }
                } else {
                    playerChip = 0;
                    chipValue.setText(L.getInstance().get("profile_all_in"));
                }
                // Active seats get white chip text and no mask. Inactive ones get the mask at
                // index 8, after the avatar, ring and frame, so it draws on top, plus grey text.
                if (player.isActive()) {
                    profileMask.remove();
                    chipValue.setColor(Color.WHITE);
                } else {
                    mainGroup.addActorAt(8, profileMask);
                    chipValue.setColor(Color.valueOf("929292"));
                }
            }
        });

        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ProfileDetail detail = new ProfileDetail(player);
                App.getInstance().getActiveScene().addWindow(detail);
                detail.open();
            }
        });
    }


    /**
     * Each step waits 0.01 s, then shows playerChip plus 2^power in the given direction and
     * schedules the next step with power + 1. Once a step would reach or pass the target, it
     * stores and shows the exact amount. From 100 to 120 the label shows 102, 104, 108 and 116;
     * the next step, 132, passes 120, so 120 is shown.
     */
    private void updateChipValues(final int power, final int direct) {
        chipValue.addAction(Actions.sequence(
                Actions.delay(0.01f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        long value = playerChip + (long) Math.pow(2, power) * direct;
                        if (direct > 0 && value < player.getChips()) {
                            chipValue.setText(player.getCurrency().decimalFormat.format(value));
                            updateChipValues(power + 1, direct);
                        } else if (direct < 0 && value > player.getChips()) {
                            chipValue.setText(player.getCurrency().decimalFormat.format(value));
                            updateChipValues(power + 1, direct);
                        } else {
                            playerChip = player.getChips();
                            chipValue.setText(player.getCurrency().decimalFormat.format(player.getChips()));
                        }
                    }
                })
        ));
    }

    /**
     * Takes whether this seat's cards are shown: the chip label moves down to -45 when they are
     * and back to -30 otherwise.
     */
    public void init(boolean cardIsOpened) {
        if (cardIsOpened) {
            chipValue.setY(myChipLabelY);
        } else {
            chipValue.setY(baseChipLabelY);
        }
    }

    public void stopTimer() {
        profileTimer.stop();
    }

    public void startTimer(int second) {
        profileTimer.restart(second);
    }

    /**
     * Frees the ring's ShapeRenderer and, if a download succeeded, the avatar texture. The actors
     * stay attached, so call this only when the card is discarded.
     */
    public void dispose() {
        profileTimer.dispose();
        if (avatarTexture != null) {
            avatarTexture.dispose();
        }
    }


    /**
     * Countdown ring: a filled arc whose sweep shrinks from 360 degrees to 0 over the time given
     * to restart, shifting from green through yellow to red. It draws nothing before restart,
     * after stop, or once the time has run out.
     */
    public class Circle extends Actor {
        private long time;
        private float value;
        private int totalTime;
        private boolean run;
        private Color color;
        private ShapeRenderer shapeRenderer = new ShapeRenderer();

        public Circle() {
            this.setSize(130, 130);
            color = new Color();
            color.a = 0.7f;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (TimeUtils.millis() - time <= totalTime && run) {
                // The elapsed share of the period in degrees, computed in whole milliseconds with
                // integer division, so it moves in whole degrees: 10 s with 7.5 s gone gives 270.
                value = (360 * (TimeUtils.millis() - time) / totalTime);
                // Below 180 the ring is green. From 180 to 270 red rises until it is yellow. From
                // 270 on, green falls toward red; at 324, for example, green is 0.4.
                if (value < 180) {
                    color.r = 4 / 255f;
                    color.g = 255 / 255f;
                    color.b = 4 / 255f;
                } else if (value < 270) {
                    color.r = ((value - 180) / 90) * 255 / 255f;
                    color.g = 255 / 255f;
                    color.b = 4 / 255f;
                } else {
                    color.r = 255 / 255f;
                    color.g = (255 - ((value - 270) / 90) * 255) / 255f;
                    color.b = 4 / 255f;
                }

                // The batch is ended before the ShapeRenderer begins and restarted afterwards,
                // because both issue their own draw calls. Blending is enabled so the 0.7 alpha
                // set in the constructor shows.
                batch.end();
                Gdx.gl.glEnable(GL20.GL_BLEND);
                Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
                shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
                shapeRenderer.translate(
                        getX(), getY(),
                        0
                );
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                shapeRenderer.setColor(color);
                // The arc starts at 90 degrees and sweeps the remaining 360 - value degrees, with
                // a radius of half the width.
                shapeRenderer.arc(
                        getX() + getWidth() / 2, getY() + getHeight() / 2, getWidth() / 2,
                        90, 360 - value
                );
                shapeRenderer.end();
                Gdx.gl.glDisable(GL20.GL_BLEND);
                batch.begin();
            }
        }

        /**
         * Converts seconds to milliseconds and records the start time. Calling it again starts
         * over from a full ring.
         */
        public void restart(int sec) {
            time = TimeUtils.millis();
            totalTime = sec * 1000;
            run = true;
        }

        public void stop() {
            run = false;
        }

        public void dispose() {
            shapeRenderer.dispose();
        }
    }
}
