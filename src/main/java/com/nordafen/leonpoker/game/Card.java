/*
 * Represents one playing card as a scene2d actor drawn from per-position texture arrays, with rank
 * and suit derived from a numeric id. init picks the position, which indexes the textures and the
 * six-entry offset and rotation tables used by draw, and sizes the actor from the front texture,
 * so it must run before drawing. open animates a flip by squeezing the X scale to zero, switching
 * to the front face and springing back to baseScale, while the turning flag hides the shadow.
 * Equality and ordering use rank first, then suit.
 */
package com.nordafen.leonpoker.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.nordafen.leonpoker.Res;

public class Card extends Group implements Comparable<Card>{

	public static final int DEUCE = 0;
	public static final int THREE = 1;
	public static final int FOUR = 2;
	public static final int FIVE = 3;
	public static final int SIX = 4;
	public static final int SEVEN = 5;
	public static final int EIGHT = 6;
	public static final int NINE = 7;
	public static final int TEN = 8;
	public static final int JACK = 9;
	public static final int QUEEN = 10;
	public static final int KING = 11;
	public static final int ACE = 12;
	
	public static final int DIAMONDS = 0;
	public static final int CLUBS = 1;
	public static final int HEARTS = 2;
	public static final int SPADES = 3;
	
	public static final String[] RANK_SYMBOLS = {"2", "3", "4", "5", "6", "7", "8", "9", "T", "J", "Q", "K", "A"};
	public static final char[] SUIT_SYMBOLS = {'d', 'c', 'h', 's'};

    public static final int NO_OF_RANKS = 13;
    public static final int NO_OF_SUITS = 4;

	/**
	 * Encoded suit-major: id = suit * 13 + rank.
	 */
	public int id;

	TextureRegion[] back;
	TextureRegion[] shadow;
	TextureRegion[] light;
	TextureRegion[] front;

	private boolean applyShadow;
	private boolean applyLight;

	private int position = 0;
	private boolean isFrontFace = false;

	/**
	 * Per-position tables of six entries each, so position must be 0 to 5; rot is subtracted from
	 * the actor rotation when drawing either face.
	 */
	private static int[] rot = { 36, 43, 41, 39, 36, 31 };
	private static int[] yPadding = { 0, 0, 2, 3, 5, 7 };
	
	private static int[] shadowYPadding = { 2, 5, 5, 5, 5, 5 };
	private static int[] shadowXPadding = { 9, 0, 0, 4, 7, 6 };
	
	private static int[] lightYPadding = { -2, 1, 2, 1, 4, 7 };
	private static int[] lightXPadding = { -8, -5, -8, -7, -7, -6 };
	
	private final int rank;
	private final int suit;
	private boolean turning = false;

	private float baseScale = 1f;

	/**
	 * Example: id 27 gives rank 27 % 13 = 1 (THREE) and suit 27 / 13 = 2 (HEARTS), so toString
	 * yields "3h".
	 */
	public Card(int id) {
		this.id = id;
		this.rank = id % NO_OF_RANKS;
		this.suit = id / NO_OF_RANKS;
		back = Res.getInstance().getCardTextures("cards/card_back");
		shadow = Res.getInstance().getCardTextures("cards/card_shadow");
		light = Res.getInstance().getCardTextures("cards/card_light");
		front = Res.getInstance().getCardTextures(String.format("cards/card_%d", id));
	}

	public Card init(int position) {
		this.position = position;
		// The back face is drawn at this same size, while shadow and light use their own region
		// sizes.
		setSize(front[position].getRegionWidth(), front[position].getRegionHeight());
		setOrigin(getWidth() / 2, getHeight() / 2);
		return this;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// The shadow is skipped mid-flip and whenever the light overlay is on; it uses the actor
		// rotation alone, without the position tilt the faces get.
		if (!turning && applyShadow && !applyLight)
			batch.draw(shadow[position], getX() + shadowXPadding[position], getY() + shadowYPadding[position], getOriginX(), getOriginY(), shadow[position].getRegionWidth(), shadow[position].getRegionHeight(), getScaleX(), getScaleY(), getRotation());

		if (isFrontFace) {
			batch.draw(front[position], getX() , getY() + yPadding[position], getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY() , getRotation() + (-rot[position]));
			if (applyLight)
				batch.draw(light[position], getX() + lightXPadding[position] , getY() + lightYPadding[position], getOriginX(), getOriginY(), light[position].getRegionWidth(), light[position].getRegionHeight(), getScaleX(), getScaleY() , getRotation() + (-rot[position]));
		} else
			batch.draw(back[position], getX() , getY() + yPadding[position], getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY() , getRotation() + (-rot[position]));
	}

	public void close() {
		// Switches to the back instantly, with no animation or scale change.
		isFrontFace = false;
	}

	public void open() {
		// Set first so draw drops the shadow for the whole flip, including the initial delay; only
		// the final step of the sequence clears it.
		turning = true;
		// The flip takes 0.55 s: wait 0.2, shrink X over 0.15, swap face at zero width, grow back
		// with swing over 0.2. baseScale is read now, so a later setBaseScale does not change
		// where this flip ends.
		addAction(Actions.sequence(Actions.delay(0.2f),
				Actions.scaleTo(0.0f, baseScale, 0.15f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						isFrontFace = true;
					}
				}), Actions.scaleTo(baseScale, baseScale, 0.2f, Interpolation.swing),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						turning = false;
					}
				})));
	}

    /**
     * Shows the face at once without touching turning or scale.
     */
    public void openWithoutAnimation() {
        isFrontFace = true;
    }

	public void setShadow(boolean applyShadow) {
		this.applyShadow = applyShadow;
	}

	public int getPositionIndex() {
		return position;
	}

	public float getBaseScale() {
		return baseScale;
	}

	public void setBaseScale(float baseScale) {
		// Stored separately because open scales back to this value after the flip.
		this.baseScale = baseScale;
		setScale(baseScale);
	}

	public void setAlpha(float alpha) {
		setColor(getColor().r, getColor().g, getColor().b, alpha);
	}
	
	public int getRank() {
		return rank;
	}
	
	public int getSuit() {
		return suit;
	}

    @Override
    public int hashCode() {
        // Rank-major key from 0 to 51: the ace of spades gives 4 * 12 + 3 = 51 and the deuce of
        // diamonds gives 0. It differs from id, which is suit-major.
        return NO_OF_SUITS*rank + suit;
    }

    @Override
    public boolean equals(Object obj) {
        // Cards are equal when rank and suit match, regardless of position, face or actor state.
        return (obj instanceof Card && obj.hashCode() == this.hashCode());
    }

    @Override
	public int compareTo(Card o) {
		int i1 = this.hashCode();
		int i2 = o.hashCode();
		return i1 < i2 ? -1 : i1 > i2 ? 1 : 0;
	}

    @Override
    public String toString() {
        return RANK_SYMBOLS[rank] + SUIT_SYMBOLS[suit];
    }

    public void setApplyLight(boolean applyLight) {
        // Turning the light on suppresses the shadow in draw; the light itself is drawn only over
        // the front face.
        this.applyLight = applyLight;
    }
}
