/*
 * An actor that draws a NinePatch stretched to its own bounds and tinted by its colour. Its alpha
 * is multiplied by the parent alpha passed to draw, so fading the actor or any ancestor fades the
 * patch. create builds one from a patch name in Res.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.nordafen.leonpoker.Res;

public class NineSlice extends Actor {
    NinePatch ninePatch;

    public NineSlice(NinePatch ninePatch){
        this.ninePatch = ninePatch;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        Color color = getColor();

        alpha = color.a * alpha;

        batch.setColor(color.r, color.g, color.b, alpha);
        ninePatch.draw(batch, getX(), getY(), getWidth(), getHeight());
    }

    public static NineSlice create(String name){
        return new NineSlice(Res.getInstance().getNinePatch(name));
    }
}
