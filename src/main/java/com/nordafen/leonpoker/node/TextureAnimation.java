/*
 * Plays a sequence of texture regions as a scene2d actor and advances its own clock by the frame
 * delta on each draw, so it progresses only while it is on stage. A one-shot animation removes
 * itself from its parent when it finishes; repeat() makes it loop instead.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureAnimation extends Actor {

    private float stateTime;
    private Animation<TextureRegion> animation;
    private TextureRegion texture;
    private boolean repeat = false;

    public TextureAnimation(TextureRegion[] textures) {
        this.initialize(textures, 0.05f);
    }

    public TextureAnimation(TextureRegion[] textures, float frame) {
        this.initialize(textures, frame);
    }


    public void initialize(TextureRegion[] textures, float frame){
        animation = new Animation(frame, textures);
        // Size comes from the first frame, and the origin is centred so scale and rotation pivot
        // on the middle.
        this.setSize(textures[0].getRegionWidth(), textures[0].getRegionHeight());
        this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        stateTime += Gdx.graphics.getDeltaTime();

        Color color = getColor();
        // Tints with the actor's colour, multiplying its alpha by the parent's.
        batch.setColor(color.r, color.g, color.b, color.a * alpha);

        texture = animation.getKeyFrame(stateTime, repeat);
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), texture.getRegionWidth(), texture.getRegionHeight(), getScaleX(), getScaleY(), getRotation());

        if ( animation.isAnimationFinished(stateTime) && repeat == false) {
            finish();
        }

    }

    private void finish() {
        this.remove();
        // Resetting the clock after removal means that re-adding the actor plays it again from the
        // first frame.
        this.stateTime = 0;
    }

    public void repeat(){
        this.repeat = true;
    }
}
