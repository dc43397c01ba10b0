/*
 * A column of round icon buttons for the table screen: exit to lobby, stand up, and choose a new
 * table. The constructor builds all three once, with their click handlers and localized captions,
 * but adds none of them to the table. init then clears the table and re-adds only the buttons that
 * apply, so nothing shows until init is called, and the result reflects only the argument and the
 * connected casino at that call. The first two buttons send a server event through the dispatcher,
 * and the third opens the table list in the lobby scene.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.model.CasinoModel;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.LobbyScene;

public class TableButtonSet extends Table
{
	CircleIconTextButton exitToLobbyButton;
	CircleIconTextButton standUpButton;
	CircleIconTextButton newTableButton;
	
	public TableButtonSet()
	{
		setSkin(Res.getInstance().getSkin());
		
		setSize(80, 400);
		// Contents align to the top of the 80 by 400 area, so buttons left out by init leave empty
		// space at the bottom rather than gaps between rows.
		top();

		exitToLobbyButton = new CircleIconTextButton(Sprite.create("exit_to_lobby_button"), null);
		exitToLobbyButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Dispatcher.getInstance().send(ServerEvent.LOBIYE_DON);
			}
		});

		Label lblExitToLobby = new Label(L.getInstance().get("exit_to_lobby"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.WHITE);
		lblExitToLobby.setAlignment(Align.left, Align.center);
		// An x of 92 puts the caption to the right of the round icon, beyond the column's 80-unit
		// width; the other two captions use the same offset.
		lblExitToLobby.setPosition(92, 20);
		exitToLobbyButton.addLabel(lblExitToLobby);
		

		standUpButton = new CircleIconTextButton(Sprite.create("stand_up_button"), null);
		standUpButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Dispatcher.getInstance().send(ServerEvent.OYUNDAN_KALK);
			}
		});

		Label lblStandUp = new Label(L.getInstance().get("stand_up"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.WHITE);
		lblStandUp.setAlignment(Align.left, Align.center);
		lblStandUp.setPosition(92, 20);
		standUpButton.addLabel(lblStandUp);


		newTableButton = new CircleIconTextButton(Sprite.create("select_new_table_button"), null);
		newTableButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				LobbyScene.getInstance().openTableList();
			}
		});

		Label lblNewTable = new Label(L.getInstance().get("select_new_table"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.WHITE);
		lblNewTable.setAlignment(Align.left, Align.center);
		lblNewTable.setPosition(92, 20);
		newTableButton.addLabel(lblNewTable);
	}

	public void init(boolean isSitOnTable)
	{
		// clear drops the cells, but the buttons remain in their fields, so init can be called
		// again to rebuild the column.
		clear();
		
		// Exit to lobby is always the first row, and each row gets 10 units of top padding.
		add(exitToLobbyButton).padTop(10).align(Align.topLeft).row();
		
		if (isSitOnTable)
		{
			add(standUpButton).padTop(10).align(Align.topLeft).row();
		}

		// Reads the connected casino from storage, which is expected to be set by now; the
		// new-table row is added only for the HOLDEM type.
		if (Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.HOLDEM))
		{
			add(newTableButton).padTop(10).align(Align.topLeft).row();
		}
	}
}
