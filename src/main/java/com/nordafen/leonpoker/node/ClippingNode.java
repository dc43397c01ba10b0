/*
 * A group that draws its children only inside a rectangle of its own size centred on its origin,
 * clipped with a scissor test.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public class ClippingNode extends Group {
    Rectangle area = new Rectangle();
    Rectangle widgetAreaBounds = new Rectangle();


    public ClippingNode(){
        // The size is still zero at this point, so nothing shows until setSize is called.
        widgetAreaBounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // calculateScissors turns the local bounds into screen coordinates. If pushScissors
        // returns false, the children are skipped. Flushing before the pop makes the batched draws
        // respect the scissor.
        applyTransform(batch, computeTransform());
        getStage().calculateScissors(widgetAreaBounds, area);

        if (ScissorStack.pushScissors(area)) {
            drawChildren(batch, parentAlpha);
            batch.flush();
            ScissorStack.popScissors();
        }

        resetTransform(batch);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // Centres the clip box on the origin, so a width of 200 spans x from -100 to 100.
        widgetAreaBounds.set(-getWidth()/2, -getHeight()/2, getWidth(), getHeight());
    }
}
