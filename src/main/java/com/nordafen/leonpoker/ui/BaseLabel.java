/*
 * A scene2d actor that draws one string with a BitmapFont. It wraps the text at the actor's width
 * and aligns it by the stored alignment, which defaults to centre. The actor's colour, multiplied
 * by the parent alpha, tints the text.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class BaseLabel extends Actor {

	String label;
	BitmapFont font;
	int alignment;

	public BaseLabel(BitmapFont font, String label) {
		this.setLabel(label);
		this.setFont(font);
		this.setAlignment(Align.center);
	}

	public BaseLabel(BitmapFont font, String label, int alignment) {
		this.setLabel(label);
		this.setFont(font);
		this.setAlignment(alignment);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		Color color = this.getColor();

		// The font's colour is set on every draw, because a BitmapFont keeps its colour between
		// uses; a fade on a parent group reaches the text through parentAlpha.
		font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Wrapping is always on and the wrap width is the actor width, so a width should be set
		// before the label is drawn.
		font.draw(batch, label, this.getX(), this.getY(), this.getWidth(), alignment, true);
	}

	public String getLabel() {
		return label;
	}

	public BitmapFont getFont() {
		return font;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setFont(BitmapFont font) {
		this.font = font;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
}
