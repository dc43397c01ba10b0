/*
 * A balance display that opens the purchase window when clicked. It shows the active user's
 * balance in the connected casino's currency, formatted with that currency's decimal format,
 * beside a buy label and an icon. Both the active user and the connected casino must already be in
 * Storage when it is built. A Player change hook keeps the amount current.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.model.OnChangeHook;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.windows.PurchaseWindow;

public class BuyChipButton extends Group {

	private Group iconContainer;

	public BuyChipButton() {

		// Fixed spot, measured from the top of the design height.
		setPosition(500, Res.DESIGN_HEIGHT - 120);

		iconContainer = new Group();
		// The icon sits at x 178, just past the 172-wide amount label, which is right-aligned so
		// the number ends next to the icon.
		iconContainer.setPosition(178, 0);
		addActor(iconContainer);

		addActor(Sprite.create("buy_chip_label", 0, 33));
		iconContainer.addActor(Sprite.create("buy_chip_icon"));

		final Label chipLabel = new Label(
				Storage.getInstance().getConnectedCasino().currency.decimalFormat
						.format(Storage.getInstance().getActiveUser().getUserBalance(
								Storage.getInstance().getConnectedCasino().currency)),
				Res.getInstance().getSkin(), Res.MYR_PRO_COND_32.toString());
		chipLabel.setY(-4);
		chipLabel.setWidth(172);
		chipLabel.setAlignment(Align.right);
		addActor(chipLabel);

		Label buyChipsLabel = new Label(L.getInstance().get("buy_chip"), Res.getInstance().getSkin(),
				Res.MYR_PRO_REGULAR_30.toString());
		buyChipsLabel.setY(31);
		buyChipsLabel.setWidth(172);
		buyChipsLabel.setAlignment(Align.center);
		addActor(buyChipsLabel);

		this.setOrigin(Align.center);

		// The hook is registered under the Player.BUY_CHIP_BUTTON key. It ignores the player
		// passed in and re-reads the active user and casino from Storage, so the label always
		// follows whoever is active at that moment.
		Storage.getInstance().getActiveUser().addEventListener(Player.BUY_CHIP_BUTTON, new OnChangeHook() {

			@Override
			public void change(Player player) {
				chipLabel.setText(Storage.getInstance().getConnectedCasino().currency.decimalFormat.format(
						Storage.getInstance().getActiveUser().getUserBalance(
								Storage.getInstance().getConnectedCasino().currency)));

			}
		});

		this.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				PurchaseWindow.getInstance().open();

			}
		});
	}

}
