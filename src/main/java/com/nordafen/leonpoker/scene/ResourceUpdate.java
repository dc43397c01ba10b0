/*
 * Shows the splash logo on the base colour while Res loads its resources, then switches the
 * application to the scene passed to the constructor. Loading and analytics both start in the
 * constructor, and update polls the loader on every frame.
 */
package com.nordafen.leonpoker.scene;

import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.device.Analytics;
import com.nordafen.leonpoker.node.Sprite;

public class ResourceUpdate extends Scene {
    Scene scene;
    boolean isLoaded = false;

    public ResourceUpdate(Scene scene) {
        this.scene = scene;
        setBackground(Res.BASE_COLOR);
        Sprite logo = Sprite.create(Res.getInstance().getSplashLogo());
        // The logo is centred in design coordinates using its own size.
        logo.setPosition((Res.DESIGN_WIDTH - logo.getWidth()) / 2, (Res.DESIGN_HEIGHT - logo.getHeight()) / 2);
        addActor(logo);
        Res.getInstance().load();
        Analytics.getInstance().start();
    }

    @Override
    public void update(float deltaTime) {
        // Res.update is polled once per frame and returns true once loading is finished; only then
        // is the target scene made the screen.
        if (Res.getInstance().update() && !isLoaded) {
            App.getInstance().setScreen(scene);
        }
    }

    @Override
    public String getSceneName() {
        return UPDATE;
    }

    @Override
    public void afterTransition() {

    }
}
