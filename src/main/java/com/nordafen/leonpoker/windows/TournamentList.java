/*
 * Keeps a single lazily created window that lists tournaments fetched from the Api "Tournament"
 * call. Nothing is fetched on construction: reload, run by the reload button or by a caller, shows
 * a spinner and sends the request. On success the rows are rebuilt in reply order, each
 * TournamentListItem getting its position. On error the spinner is removed, old rows stay and an
 * ErrorMessage opens.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.node.TournamentListItem;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.CircleIconTextButton;

public class TournamentList extends Window {
	/**
	 * Built on the first getInstance call; the constructor is private, so the rows and spinner
	 * persist between openings.
	 */
	private static TournamentList instance;
	private Table tournamentList;
	private Loading loading;
	
	private TournamentList() {
		super(Sprite.create(Res.BACKGROUND_WINDOW));
		
		addCloseButton(new Runnable() {
			@Override
			public void run() {
				TournamentList.this.close();
			}
		});
		
		CircleIconTextButton reloadButton = new CircleIconTextButton(Sprite.create("reload_icon"), Sprite.create("reload_icon_push"), null);
		reloadButton.setPosition(Scene.SCREEN_TOP_LEFT.x + 30, Scene.SCREEN_TOP_LEFT.y - 100);
		addActor(reloadButton);
		reloadButton.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				reload();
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
		
		// Header cells total 200 + 200 + 160 + 160 + 100 = 820 pixels of the 900-pixel strip.
		header.add(L.getInstance().get("tournament_rewards"), Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(200);
		header.add(L.getInstance().get("tournament_require"), Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(200);
		header.add(L.getInstance().get("tournament_start_at"), Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(160);
		header.add(L.getInstance().get("tournament_cmpetitors"), Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(160);
		header.add(L.getInstance().get("tournament_status"), Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).width(100);
		
		tournamentList = new Table(Res.getInstance().getSkin());
		// Pins the rows to the top, so a short list starts at the top of the scroll area.
		tournamentList.top();
		
		ScrollPane scroll = new ScrollPane(tournamentList, Res.getInstance().getSkin());
		scroll.setSize(900, 462);
		scroll.setPosition(185, 50);
		addActor(scroll);
		
		// Added by reload, and removed on both success and error.
		loading = new Loading();
		loading.setPosition(getWidth() / 2, 320);
	}
	
	public static TournamentList getInstance() {
		if(instance == null) instance = new TournamentList();
		return instance;
	}

	public void reload() {
		addActor(loading);
		
		Api.getIstance().get("Tournament", new ApiResponse() {
			@Override
			public void success(JsonValue res) {
				// Rows are cleared only on success, so a failed request leaves the previous list
				// on screen.
				tournamentList.clear();
				int index = 0;
				
				for(JsonValue jsonValue : res.iterator()) {
					TournamentListItem tournamentListItem = new TournamentListItem(jsonValue);
					// update receives the item's 0-based position in the reply: the third entry
					// gets 2.
					tournamentListItem.update(index);
					
					tournamentList.add(tournamentListItem).row();
					
					index++;
				}
				
				loading.remove();
			}

			@Override
			public void error(JsonValue err) {
				loading.remove();
				// Each failure opens a new ErrorMessage.
				new ErrorMessage().open();
			}
		});
	}
}
