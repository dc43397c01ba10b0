/*
 * Callback for ImageHelper: success receives the texture, and error does nothing unless
 * overridden.
 */
package com.nordafen.leonpoker.helpers;

import com.badlogic.gdx.graphics.Texture;

public abstract class ImageResponse{
    public abstract void success(Texture texture);
    public void error(){};
}
