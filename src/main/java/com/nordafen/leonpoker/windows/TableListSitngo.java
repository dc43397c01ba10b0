/*
 * Shows a scrollable window of tables from the MASA_LISTESI reply, keeping only entries whose
 * turnuva attribute is true. reloadTables shows a spinner and sends MASA_LISTE. The response
 * handler refills the shared Storage table list with the kept entries, removes the spinner and
 * rebuilds one TableListItem per stored table in reply order, with no sorting or filtering.
 * Opening attaches the window to the lobby scene first. Rows also show a currency icon, and
 * clicking one flashes it and sends a masayaOtur request with the table id.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.XmlReader;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.model.TableModel;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.LobbyScene;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.CircleIconTextButton;

public class TableListSitngo extends Window implements ITableList {
	private Table tableList;
	private Loading loading;
	/**
	 * Used only by open, to attach this window to the lobby scene.
	 */
	private LobbyScene lobby;
	
	public TableListSitngo(LobbyScene lobby) {
		super(Sprite.create(Res.BACKGROUND_WINDOW));
		this.lobby = lobby;
		
		addCloseButton(new Runnable() {
			@Override
			public void run() {
				TableListSitngo.this.close();
			}
		});
		
		CircleIconTextButton reloadButton = new CircleIconTextButton(Sprite.create("reload_icon"), Sprite.create("reload_icon_push"), null);
		reloadButton.setPosition(Scene.SCREEN_TOP_LEFT.x + 30, Scene.SCREEN_TOP_LEFT.y - 100);
		addActor(reloadButton);
		reloadButton.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				reloadTables();
			}
		});
		
		NineSlice headerBackground = NineSlice.create("table_list_even");
		headerBackground.setSize(900, 66);
		headerBackground.setPosition(185, 525);
		addActor(headerBackground);
		
		Table header = new Table(Res.getInstance().getSkin());
		header.setSize(900, 66);
		header.setPosition(185, 525);
		addActor(header);
		
		// An empty 80-pixel spacer cell comes first; the header cells fill 80 + 400 + 160 + 160 +
		// 100 = 900 pixels, the full strip width.
		header.add().width(80);
		
		header.add("TABLE NAME", Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(400);
		header.add("STEAKS", Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(160);
		header.add("MIN / MAX", Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(160);
		header.add("PALYERS", Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(100);
		
		tableList = new Table(Res.getInstance().getSkin());
		
		ScrollPane scroll = new ScrollPane(tableList, Res.getInstance().getSkin());
		scroll.setSize(900, 462);
		scroll.setPosition(185, 50);
		addActor(scroll);
		
		// Runs on every MASA_LISTESI reply.
		Dispatcher.getInstance().addEvent(new ServerEvent(ServerEvent.MASA_LISTESI) {
			@Override
			public void response(XmlReader.Element response) {
				// This clears the same Storage list other windows read, so after this reply it
				// holds only the kept entries.
				Storage.getInstance().clearCasinoTables();
				for (int i = 0; i < response.getChildCount(); i++) {
					XmlReader.Element table = response.getChild(i);
					// only tournament tables are listed here
					if(table.getBoolean("turnuva"))
						Storage.getInstance().addCasinoTable(new TableModel(response.getChild(i)));
				}
				
				// The spinner is removed before the rows are rebuilt.
				loading.remove();
				refresh();
			}
		});
		
		loading = new Loading();
		loading.setPosition(getWidth() / 2, 320);
	}
	
	@Override
	public void reloadTables() {
		addActor(loading);
		// Sends the ready-made MASA_LISTE request; the spinner stays until the reply handler
		// removes it.
		Dispatcher.getInstance().send(ServerEvent.MASA_LISTE);
	}

	@Override
	public void refresh() {
		tableList.clear();
		
		// Rows follow the order of the reply, with no sorting and no filtering.
		for(TableModel item : Storage.getInstance().getCasinoTables()) {
			TableListItem tableListItem = new TableListItem(item);
			tableList.add(tableListItem).row();
		}
	}
	
	@Override
	public void open() {
		// Attaches to the lobby each time before the base open runs, so the window is on the lobby
		// scene when it is shown.
		lobby.addActor(this);
		super.open();
	}
	
	public class TableListItem extends Group {
		NineSlice background;
		NineSlice background_odd;
		
		public TableListItem(final TableModel table) {
			setSize(900, 66);
			
			background = new NineSlice(Res.getInstance().getNinePatch("table_list_odd"));
			background_odd = new NineSlice(Res.getInstance().getNinePatch("table_list_even"));
			addActor(background);
			
			background.setSize(getWidth(), getHeight());
			background_odd.setSize(getWidth(), getHeight());
			
			Table header = new Table(Res.getInstance().getSkin());
			header.setSize(getWidth(), getHeight());
			addActor(header);
			
			if(table.isPotTable()) {
				header.add(Sprite.create("table_list_pot")).width(40).height(40).align(Align.left).padLeft(5);
			}
			
			// XAU tables get the gold icon, and every other currency gets the chip icon.
			switch(table.getCurrency()) {
				case XAU:
					// The 40-pixel padding is used only when no pot icon is in front of this icon.
					header.add(Sprite.create("table_list_gold")).width(40).height(40).align(Align.left).padLeft(table.isPotTable() ? 0 : 40);
					break;
				default:
					header.add(Sprite.create("table_list_chip")).width(40).height(40).align(Align.left).padLeft(table.isPotTable() ? 0 : 40);
			}
			
			header.add(table.getName(), Res.MYR_PRO_SEMIBOLD_26.toString(), Res.TEXT_TABLE_LIST).align(Align.center).width(470);
			// Shows the blind and twice the blind: 50 gives shortFormat(50) / shortFormat(100).
			header.add(String.format("%s / %s", Chips.shortFormat(table.getBlind()), Chips.shortFormat(table.getBlind() * 2L)), Res.MYR_PRO_SEMIBOLD_26.toString(), Res.TEXT_TABLE_LIST).align(Align.center).width(150);
			// Shows the minimum and 40 times the minimum: 1000 gives shortFormat(1000) /
			// shortFormat(40000).
			header.add(String.format("%s / %s", Chips.shortFormat(table.getMin()), Chips.shortFormat(table.getMin() * 40L)), Res.MYR_PRO_SEMIBOLD_26.toString(), Res.TEXT_TABLE_LIST).align(Align.center).width(150);
			header.add(String.format("%d / %d", table.getPlayer(), table.getSeat()), Res.MYR_PRO_SEMIBOLD_26.toString(), Res.TEXT_TABLE_LIST).align(Align.center).width(60);
			
			addListener(new ClickListener() {
				public void clicked (InputEvent event, float x, float y) {
					// Fades a fresh overlay in and out over 0.05 s each, then sends the join
					// request about 0.1 s after the click.
					final NineSlice animation = NineSlice.create("table_list_click");
					animation.setSize(TableListItem.this.getWidth(), TableListItem.this.getHeight());
					addActor(animation);
					
					animation.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.alpha(1f, .05f), Actions.alpha(0f, .05f), Actions.run(new Runnable() {
						@Override
						public void run() {
							Dispatcher.getInstance().send(ServerEvent.masayaOtur(table.getId()));
						}
					})));
				}
			});
		}
		
		// alternate the row background by position in the list
		@Override
		protected void setParent(Group parent) {
			super.setParent(parent);
			// The even child index (first row, 0) gets table_list_odd and the odd index gets
			// table_list_even; inserting at 0 keeps it behind the text.
			if(getZIndex() % 2 == 0) {
				addActorAt(0, background);
				background_odd.remove();
			}
			else {
				background.remove();
				addActorAt(0, background_odd);
			}
		}
	}
}
