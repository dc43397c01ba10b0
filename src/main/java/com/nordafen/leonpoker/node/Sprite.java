/*
 * Draws a single texture region as a scene2d actor that honors its position, origin, scale,
 * rotation and tint. The actor takes the region's size, with its origin at the center so rotations
 * and scales pivot around the middle. Static create methods build sprites from a resource name, a
 * Texture or a region, and size and position return the sprite so calls can be chained.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.nordafen.leonpoker.Res;

public class Sprite extends Actor {
	TextureRegion texture;
	
	public Sprite(TextureRegion texture){
		init(texture);
	}

    /**
     * Linear filtering is set on the Texture object itself, so it applies wherever that texture is
     * drawn, not only in this sprite.
     */
    public Sprite(Texture texture){
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        init(new TextureRegion(texture));
    }
	
	private void init(TextureRegion texture){
		this.texture = texture;
		setSize(texture.getRegionWidth(), texture.getRegionHeight());
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

    public void setPosition(Vector2 position){
        setPosition(position.x, position.y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Multiplying by parentAlpha lets fades on parent groups, and alpha actions on this
        // sprite, take effect.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public static Sprite create(String name){
         return new Sprite(Res.getInstance().getTexture(name));
    }

    /**
     * x and y set the bottom-left corner, not the center.
     */
    public static Sprite create(String name, int x, int y){
        Sprite actor = create(name);
        actor.setPosition(x, y);
        return actor;
    }

    public static Sprite create(Texture texture){
        return new Sprite(texture);
    }

    public static Sprite create(TextureRegion texture){
        return new Sprite(texture);
    }

    public Sprite size(int x, int y){
        setSize(x, y);
        return this;
    }

    public Sprite position(int x, int y){
        setPosition(x, y);
        return this;
    }
}
