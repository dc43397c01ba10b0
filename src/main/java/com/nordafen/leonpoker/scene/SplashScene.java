/*
 * Splash screen: shows the logo centred on black, starts resource loading and analytics, and polls
 * the loader every frame. When loading first completes, GameHelper.init runs exactly once.
 */
package com.nordafen.leonpoker.scene;

import com.badlogic.gdx.graphics.Color;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.device.Analytics;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.node.Sprite;

public class SplashScene extends Scene {
    boolean isLoaded = false;

    public SplashScene() {
        setBackground(Color.BLACK);
        Sprite logo = Sprite.create(Res.getInstance().getSplashLogo());
        logo.setPosition((Res.DESIGN_WIDTH - logo.getWidth()) / 2, (Res.DESIGN_HEIGHT - logo.getHeight()) / 2);
        addActor(logo);
        Res.getInstance().load();
        Analytics.getInstance().start();
    }


    @Override
    public void update(float deltaTime) {
        // The isLoaded flag keeps loaded from running again on later frames, since Res.update
        // keeps reporting completion.
        if (Res.getInstance().update() && !isLoaded) {
            isLoaded = true;
            loaded();
        }
    }

    private void loaded() {
        // Hands control to GameHelper's initialisation once all resources are available.
        GameHelper.getInstance().init();
    }

    @Override
    public String getSceneName() {
        return SPLASH;
    }

    @Override
    public void afterTransition() {

    }
}
