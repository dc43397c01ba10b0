/*
 * Empty scene2d group with no children or behaviour of its own.
 */
package com.nordafen.leonpoker.node.action;

import com.badlogic.gdx.scenes.scene2d.Group;

public class ActionPanel extends Group {

    public ActionPanel() {
    }
}
