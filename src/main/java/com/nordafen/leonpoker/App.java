/*
 * Runs as the libGDX game root: create opens a SplashScene, and each scene change goes through
 * transition, which sets the screen and then calls the scene's afterTransition hook. It also holds
 * the platform Device and Pay objects injected through setters, and passes resume and dispose on
 * to the shared Res asset manager.
 */
package com.nordafen.leonpoker;

import com.badlogic.gdx.Game;
import com.nordafen.leonpoker.device.Device;
import com.nordafen.leonpoker.payment.Pay;
import com.nordafen.leonpoker.scene.ResourceUpdate;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.scene.SplashScene;

public class App extends Game {

    private Device device;
    private Pay payment;

    @Override
    public void create() {
        transition(new SplashScene());
    }

    @Override
    public void resume() {
        // Blocks until every asset still queued in the AssetManager is loaded, so the resumed
        // screen finds its assets available.
        Res.getInstance().getResources().finishLoading();
        super.resume();
    }

    @Override
    public void dispose() {
        Res.getInstance().dispose();
    }

    private static App instance = null;

    /**
     * Creates an App on the first call if none is stored; later calls return that same object.
     */
    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }

        return instance;
    }

    public void updateResources() {
        // Before any screen is set there is nothing to wrap, so the call does nothing.
        if (getActiveScene() != null) {
            this.transition(new ResourceUpdate(this.getActiveScene()));
        }
    }

    public void transition(Scene scene) {
        this.setScreen(scene);
        // Runs after setScreen, so the hook sees its scene already shown as the active screen.
        scene.afterTransition();
    }


    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Pay getPayment() {
        return payment;
    }

    public void setPayment(Pay payment) {
        this.payment = payment;
    }

    public Scene getActiveScene() {
        // Null before the first transition; throws ClassCastException if a screen that is not a
        // Scene was set directly.
        return (Scene) getScreen();
    }


}
