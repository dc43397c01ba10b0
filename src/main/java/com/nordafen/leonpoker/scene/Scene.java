/*
 * Base class for every screen: a scene2d Group that is also a libGDX Screen and owns its own
 * Stage, into which it adds itself. The group is scaled to a fixed design resolution and centred,
 * and four layer groups (animation, gift, top and notification) are kept above all other children
 * for windows and effects. A subclass must call one of the setBackground overloads, because only
 * they attach those layers. Resize publishes screen-edge positions as statics that all scenes
 * share, and resume restarts the game after a long pause on non-desktop platforms.
 */
package com.nordafen.leonpoker.scene;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;

public abstract class Scene extends Group implements Screen {
    public static String TABLE = "TABLE";
    public static String LOBBY = "LOBBY";
    public static String AUTH = "AUTH";
    public static String SPLASH = "SPLASH";
    public static String CONNECTING = "CONNECTING";
    public static String BANNED = "BANNED";
    public static String UPDATE = "UPDATE";


    /**
     * Clear colour used by render every frame; black unless setBackground(Color) replaces it.
     */
    private Color background = Color.BLACK;
    private Stage stage = new Stage();
    private Group topLayer;
    private Group animationLayer;
    private Group notification;
    private Group giftLayer;
    private long stopTime;

    /**
     * Set by resize: the design aspect ratio minus the window's. The three vectors below derive
     * the visible left and right edges from it and are null until the first resize.
     */
    public static float ASPECT;
    public static Vector2 SCREEN_TOP_LEFT;
    public static Vector2 SCREEN_TOP_RIGHT;
    public static Vector2 SIZE;

    public enum ScaleFactor {
        FIT_WIDTH, FIT_HEIGHT;
    }

    /**
     * The scene is added to its own stage first, so setDesignResolation can read the stage size.
     */
    public Scene() {
        stage.addActor(this);
        topLayer = new Group();
        animationLayer = new Group();
        notification = new Group();
        giftLayer = new Group();
        setDesignResolation(Res.DESIGN_WIDTH, Res.DESIGN_HEIGHT);
        stage.getRoot().addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Android's back key is routed to the pressedBackButton hook, and setCatchBackKey
                // below stops the system from handling it.
                if (keycode == Input.Keys.BACK)
                    pressedBackButton();
                return true;
            }
        });
        Gdx.input.setCatchBackKey(true);
    }

    public void setBackground(Sprite background) {
        // Covers the stage: a background narrower in aspect than the stage is scaled to the stage
        // width, otherwise to its height. For a 1280x720 image on a 1000x500 stage, 1.78 < 2.0, so
        // the scale is 1000/1280 ≈ 0.78, and the height of about 562 covers 500.
        float bgar = background.getWidth() / background.getHeight();
        float dvar = stage.getWidth() / stage.getHeight();

        if (bgar < dvar) {
            background.setScale(stage.getWidth() / background.getWidth());
        } else {
            background.setScale(stage.getHeight() / background.getHeight());
        }

        background.setPosition((stage.getWidth() - background.getWidth()) / 2, (stage.getHeight() - background.getHeight()) / 2);
        // The sprite goes straight into the stage, and the scene is re-added after it so the scene
        // draws on top of it.
        stage.addActor(background);
        stage.addActor(this);
        toFront();
        addActor(animationLayer);
        addActor(giftLayer);
        addActor(topLayer);
        addActor(notification);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(background.r, background.g, background.b, background.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // The update hook runs after the stage has acted and drawn.
        update(delta);
    }

    @Override
    public void resize(int width, int height) {
        // Statics are shared by all scenes and are recomputed on each resize of any scene.
        ASPECT = Res.DESIGN_WIDTH / Res.DESIGN_HEIGHT - (float) width / (float) height;
        SCREEN_TOP_RIGHT = new Vector2(Res.DESIGN_WIDTH - ((Res.DESIGN_HEIGHT * ASPECT) / 2), Res.DESIGN_HEIGHT);
        SCREEN_TOP_LEFT = new Vector2(((Res.DESIGN_HEIGHT * ASPECT) / 2), Res.DESIGN_HEIGHT);
        SIZE = new Vector2(SCREEN_TOP_RIGHT.x - SCREEN_TOP_LEFT.x, Res.DESIGN_HEIGHT);
        stage.getViewport().update(width, height);
    }

    @Override
    public void show() {
        // Input goes to this scene's stage only while it is shown.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
        this.stopTime = TimeUtils.millis();
    }

    @Override
    public void resume() {
        // On non-desktop platforms, a resume more than 30000 ms after pause with a live connection
        // restarts the game through GameHelper.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop)
            if (Dispatcher.getInstance().connected() && TimeUtils.timeSinceMillis(stopTime) > 30000)
                GameHelper.getInstance().start();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public void setDesignResolation(float width, float height) {
        // Uniform scale taken from height only, then centred horizontally. For example, a 1280x720
        // design on a 1000x500 stage gets a scale of about 0.694, a scaled width of about 889 and
        // an x offset of about 55.
        setSize(width, height);
        setScale(stage.getHeight() / getHeight());
        setPosition((stage.getWidth() - getWidth() * getScaleX()) / 2, (stage.getHeight() - getHeight() * getScaleY()) / 2);
    }

    public abstract String getSceneName();

    public abstract void afterTransition();

    public void update(float delta) {

    }

    @Override
    protected void childrenChanged() {
        super.childrenChanged();
        // Each layer is moved to the last index in turn, so after any child change the order is
        // animation, gift, top, then notification uppermost.
        animationLayer.setZIndex(getChildren().size - 1);
        giftLayer.setZIndex(getChildren().size - 1);
        topLayer.setZIndex(getChildren().size - 1);
        notification.setZIndex(getChildren().size - 1);
    }

    public void addWindow(Actor actor) {
        topLayer.addActor(actor);
    }

    public Group getAnimationLayer() {
        return animationLayer;
    }

    public Group getNotificationLayer() {
        return notification;
    }

    public Group getGiftLayer() {
        return giftLayer;
    }

    private NineSlice topLayerMask;

    /**
     * Adds a window over a full-design-size mask; with close set, a click in the top layer outside
     * the window removes the window and the mask, then the listener removes itself.
     */
    public void addWindow(final Actor actor, boolean close) {
        if (topLayerMask == null) {
            topLayerMask = NineSlice.create("window_background_mask");
            topLayerMask.setSize(Res.DESIGN_WIDTH, Res.DESIGN_HEIGHT);
        }
        topLayer.addActor(topLayerMask);
        topLayer.addActor(actor);
        if (close) topLayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks inside the window itself do not close it.
                if (event.getTarget().isDescendantOf(actor))
                    return;
                actor.remove();
                topLayerMask.remove();
                topLayer.removeListener(this);
            }
        });
    }

    public void removeWindows() {
        if (topLayerMask != null)
            topLayerMask.remove();
        // Arrays are copied first, so removing children or listeners does not disturb the
        // iteration.
        for (Actor actor : topLayer.getChildren().toArray())
            actor.remove();
        for (EventListener listener : topLayer.getListeners().toArray(EventListener.class))
            topLayer.removeListener(listener);
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        // Re-adding the layers attaches them, or moves them back to the end, for scenes that use a
        // plain colour background.
        this.background = background;
        addActor(animationLayer);
        addActor(giftLayer);
        addActor(topLayer);
        addActor(notification);
    }

    public void pressedBackButton(){

    }

    public float getScreenWidth() {
        // Stage size divided by the scene's scale gives the visible width in design units.
        return stage.getWidth() / getScaleX();
    }

    public float getScreenHeight() {
        return stage.getHeight() / getScaleY();
    }

}
