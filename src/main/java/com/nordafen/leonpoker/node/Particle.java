/*
 * Wraps a ParticleEffect as a scene actor. Each draw moves the effect to the actor's position and
 * advances it by the frame's delta time, so the effect only animates while it is drawn. start
 * resets the effect.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Particle extends Actor {
    ParticleEffect particleEffect;

    public Particle(ParticleEffect particle){
        particleEffect = particle;
        particleEffect.setPosition(getX(), getY());
    }

    @Override
    public void draw(Batch batch, float alpha) {
        particleEffect.setPosition(getX(), getY());
        particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
    }

    public void start(){
        particleEffect.reset();
    }
}
