/*
 * Plays a gift's frame animation once as a scene2d actor centered on its position. The factories
 * look up the model in GiftStore and pick either the icon or the helper frame set. start() lets
 * draw advance time, and once the last frame has passed, draw calls finish, which detaches the
 * actor and rewinds its clock so it can be shown again.
 */
package com.nordafen.leonpoker.node.gifts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.windows.GiftStore;

public class Gift extends Actor {
    private float stateTime;
    private Animation<TextureRegion> animation;
    private TextureRegion texture;
    /**
     * Until start() sets this, draw keeps showing the first frame.
     */
    private boolean start = false;

    public Gift(GiftStore.GiftModel model, boolean current) {
        // Frames come from a path of the model's icon followed by either its helper or its icon
        // name, and each frame is shown for 0.08 seconds.
        animation = new Animation(
                0.08f,
                Res.getInstance().getGift(String.format("%s/%s", model.icon, (current ? model.helper : model.icon)))
        );
        setScale(1.3f);
    }

    public static Gift create(String key) {
        return new Gift(GiftStore.getInstance().getGift(key), false);
    }

    public static Gift createHelper(String key) {
        return new Gift(GiftStore.getInstance().getGift(key), true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (start) {
            // Time advances by the global frame delta inside draw, not in act, so it moves only
            // while the actor is being drawn.
            stateTime += Gdx.graphics.getDeltaTime();
        }
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        texture = animation.getKeyFrame(stateTime, false);
        // Offsetting by half the region makes the actor's x and y the frame's center, and scale
        // and rotation pivot there too.
        batch.draw(
                texture,
                getX() - texture.getRegionWidth() / 2,
                getY() - texture.getRegionHeight() / 2,
                texture.getRegionWidth() / 2,
                texture.getRegionHeight() / 2,
                texture.getRegionWidth(),
                texture.getRegionHeight(),
                getScaleX(),
                getScaleY(),
                getRotation()
        );
        // Becomes true after the last frame's 0.08 seconds have passed, and the actor then removes
        // itself.
        if (animation.isAnimationFinished(stateTime)) {
            finish();
        }
    }

    public void setPosition(Vector2 pos) {
        this.setPosition(pos.x, pos.y);
    }

    public void start() {
        start = true;
    }

    public void finish() {
        this.remove();
        // Rewinding lets the same actor be added again and replay from the first frame.
        stateTime = 0;
    }
}
