/*
 * A friends window that loads the player's friend list from the API each time it is attached to a
 * parent. It keeps one BuddyItem row per friend id across reloads and shows the rows in a
 * scrolling list filtered by the search field. load adds a spinner and calls the Friends endpoint.
 * initialize merges the reply into the buddies map, drops ids that are no longer present and
 * counts the friends who are online. update then rebuilds the visible table from the map and the
 * current search text. Each row downloads its avatar on first draw and offers gift, join or invite
 * actions.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.scene.TableScene;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Buddies extends Window
{
	private static Buddies instance = null;
	
	/**
	 * Creates the window on first call and returns the same one afterwards; the join handler
	 * closes the window through this.
	 */
	public static Buddies getInstance()
	{
		if (instance == null)
		{
			instance = new Buddies();
		}
		
		return instance;
	}
	
	private TextField search;
	private Label activeBuddies;
	
	private Loading loading;
	
	private Table friendList;
	private ScrollPane scroll;
	
	/**
	 * Rows keyed by friend id and kept across loads, so a row keeps its downloaded avatar; as a
	 * HashMap, it lists rows in hash order, not reply order.
	 */
	private Map<Integer, BuddyItem> buddies;

	public Buddies()
	{
		super(Sprite.create(Res.BACKGROUND_WINDOW));

		addCloseButton(new Runnable()
		{
			@Override
			public void run()
			{
				Buddies.this.close();
			}
		});
		
		// The localized "search" word doubles as placeholder text: update and the click handler
		// compare against it to tell placeholder text from a real query.
		search = new TextField(L.getInstance().get("search"), Res.getInstance().getSkin(), "search_field");
		search.setSize(300, 50);
		Res.getInstance().copyStyle(search);
		// Widens the background's inner padding by 10 units on each side, keeping text off the
		// field's rounded ends.
		search.getStyle().background.setLeftWidth(search.getStyle().background.getLeftWidth() + 10);
		search.getStyle().background.setRightWidth(search.getStyle().background.getRightWidth() + 10);
		search.getStyle().fontColor = Color.valueOf("a85954");
		search.setPosition(204, 600);
		addActor(search);
		
		search.addListener(new InputListener()
		{
			@Override
			public boolean keyUp(InputEvent event, int keycode)
			{
				// Every key release refilters the list from the field's current text.
				Buddies.this.update();
				return true;
			}
		});
		
		search.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Clears the placeholder on click, so typing starts from an empty field.
				if (search.getText().equals(L.getInstance().get("search")))
				{
					search.setText("");
				}
				super.clicked(event, x, y);
			}
		});
		
		activeBuddies = new Label(L.getInstance().format("active_buddies", 0), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.WHITE);
		activeBuddies.setPosition(530, 604);
		addActor(activeBuddies);
		
		loading = new Loading();
		// The spinner is created once here but is only attached while a request is in flight.
		loading.setPosition(getWidth() / 2, 320);
		
		friendList = new Table(Res.getInstance().getSkin());
		friendList.top();
		
		scroll = new ScrollPane(friendList, Res.getInstance().getSkin());
		scroll.setSize(880, 530);
		scroll.setPosition(205, 50);
		addActor(scroll);

		buddies = new HashMap<Integer, Buddies.BuddyItem>();
	}
	
	/**
	 * Merges a Friends reply, an array of objects with id, name, avatar, isOnline and playerOn.
	 * New ids get a fresh row, while known ids only have their online flag updated.
	 */
	private void initialize(JsonValue res)
	{
		int onlineCount = 0;
		Set<Integer> listed = new HashSet<Integer>();
		
		for (JsonValue jsonValue : res)
		{
			listed.add(jsonValue.getInt("id"));
			if (buddies.containsKey(jsonValue.getInt("id")) == false)
			{
				buddies.put(jsonValue.getInt("id"), new BuddyItem(jsonValue));
			}
			else
			{
				buddies.get(jsonValue.getInt("id")).setOnline(jsonValue.getBoolean("isOnline"));
			}
			// each load shows the one button that this reply calls for
			buddies.get(jsonValue.getInt("id")).joinButton.remove();
			buddies.get(jsonValue.getInt("id")).inviteButton.remove();
			
			// Join is offered when the friend sits at a table id above 0; otherwise invite is
			// offered, but only while this client is in a table scene. Example: playerOn {casino:
			// 3, table: 12} wires join to casino 3, table 12.
			if (buddies.get(jsonValue.getInt("id")).isOnline() == true)
			{
				onlineCount++;
				
				if (jsonValue.get("playerOn").has("casino") && jsonValue.get("playerOn").has("table"))
				{
					if (jsonValue.get("playerOn").getInt("table") > 0)
					{
						buddies.get(jsonValue.getInt("id")).setJoinListener(jsonValue.get("playerOn").getInt("casino"), jsonValue.get("playerOn").getInt("table"));
					}
					else if (App.getInstance().getActiveScene().getName() == Scene.TABLE)
					{
						buddies.get(jsonValue.getInt("id")).setInviteListener(jsonValue.getInt("id"));
					}
				}
			}
		}
		// Removing keys through the key-set view also drops their rows, so friends missing from
		// this reply disappear from the list.
		buddies.keySet().retainAll(listed);
		
		activeBuddies.setText(L.getInstance().format("active_buddies", onlineCount));
		
		update();
	}
	
	/**
	 * Rebuilds the table on each call. With placeholder text every row is shown; otherwise only
	 * rows whose name contains the query, ignoring case, so "ab" matches "xAby".
	 */
	private void update()
	{
		friendList.clear();
		
		for (Map.Entry<Integer, BuddyItem> item : buddies.entrySet())
		{
			if (search.getText().equals(L.getInstance().get("search")) == false)
			{
				if (item.getValue().getName().toLowerCase().contains(search.getText().toLowerCase()))
				{
					friendList.add(item.getValue()).row();
				}
			}
			else
			{
				friendList.add(item.getValue()).row();
			}
		}
	}
	
	public void load()
	{
		addActor(loading);
		
		// The spinner stays until one of the callbacks runs; on error the previous rows are kept
		// and an error window opens.
		Api.getIstance().get("Friends", new ApiResponse()
		{
			@Override
			public void success(JsonValue res)
			{
				Buddies.this.initialize(res);
				
				Buddies.this.loading.remove();
			}
			
			@Override
			public void error(JsonValue err)
			{
				Buddies.this.loading.remove();
				new ErrorMessage().open();
			}
		});
	}
	
	@Override
	protected void setParent(Group parent)
	{
		super.setParent(parent);
		// Runs on every parent change, including detachment, where scene2d passes null, so both
		// attaching and removing the window start a load.
		load();
	}
	
	/**
	 * One 880 by 138 friend row with an avatar, a name and a send-gift button that is always
	 * present. At most one of join or invite is shown, added by the setters and removed when the
	 * friend is offline or on each reload.
	 */
	public class BuddyItem extends Group
	{
		Integer id;
		String name;
		String avatar;
		
		NineSlice background;
		NineSlice background_odd;
		
		Label playerName;
		TextButton joinButton;
		TextButton inviteButton;
		
		private boolean online;
		
		private boolean isLoaded;
		
		public BuddyItem(JsonValue player)
		{
			id = player.getInt("id");
			name = player.getString("name");
			avatar = player.getString("avatar");
			
			setSize(880, 138);
			
			// background takes the "odd" patch and background_odd the "even" one; setParent picks
			// between them.
			background = new NineSlice(Res.getInstance().getNinePatch("table_list_odd"));
			background_odd = new NineSlice(Res.getInstance().getNinePatch("table_list_even"));
			addActor(background);
			
			background.setSize(getWidth(), getHeight());
			background_odd.setSize(getWidth(), getHeight());
			
			playerName = new Label(name, Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.valueOf("a85954"));
			playerName.setPosition(152, 49);
			addActor(playerName);
			
			TextButton sendGiftButton = new TextButton(L.getInstance().get("send_gift"), Res.getInstance().getSkin(), "blue_button");
			sendGiftButton.setPosition(640, 40);
			addActor(sendGiftButton);
			
			sendGiftButton.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					new SendChip(id, avatar).open();
				}
			});
			
			joinButton = new TextButton(L.getInstance().get("join"), Res.getInstance().getSkin(), "yellow_button");
			joinButton.setPosition(450, 40);
			joinButton.setWidth(180);
			
			inviteButton = new TextButton(L.getInstance().get("invite"), Res.getInstance().getSkin(), "yellow_button");
			inviteButton.setPosition(450, 40);
			inviteButton.setWidth(180);
			
			// Offline removes join and invite, which the constructor has not added yet in any
			// case.
			setOnline(player.getBoolean("isOnline"));
		}
		
		// Downloads the avatar once, the first time the item is drawn
		private void load()
		{
			// isLoaded is set before the download starts, so later draws made while the download
			// runs don't start another one.
			if (isLoaded == false)
			{
				isLoaded = true;
				
				final Loading loading = new Loading();
				loading.setPosition(70, 70);
				addActor(loading);
				
				ImageHelper.getInstance().download(avatar, id.toString(), new ImageResponse()
				{
					@Override
					public void success(Texture texture)
					{
						// The avatar sits at 14,14 at 110 by 110 with a frame drawn over it; only
						// the frame listens, opening a profile window for this friend's id.
						BuddyItem.this.addActor(Sprite.create(texture).position(14, 14).size(110, 110));
						
						final Sprite frame = Sprite.create("buddy_profile_frame").position(13, 12);
						BuddyItem.this.addActor(frame);
						
						loading.remove();

						frame.addListener(new ClickListener()
						{
							@Override
							public void clicked(InputEvent event, float x, float y)
							{
								ProfileDetail detail = new ProfileDetail(id);
								App.getInstance().getActiveScene().addWindow(detail);
								detail.open();
							}
						});
					}
				});
				
				System.out.println(name + " _> Loading...");
			}
		}

		@Override
		protected void setParent(Group parent)
		{
			super.setParent(parent);
			
			// Picks the stripe from the row's child index. update clears the table first, so
			// indices restart at 0 and alternate: rows 0 and 2 use background, while row 1 uses
			// background_odd.
			if (getZIndex() % 2 == 0)
			{
				addActorAt(0, background);
				background_odd.remove();
			}
			else
			{
				background.remove();
				addActorAt(0, background_odd);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha)
		{
			super.draw(batch, parentAlpha);
			// Drawing is what triggers the avatar download, so the first draw of a row starts its
			// fetch.
			load();
		}

		@Override
		public String getName()
		{
			// Returns the friend's name rather than the actor name, and the search filter matches
			// against it.
			return name;
		}

		public boolean isOnline()
		{
			return online;
		}

		public void setOnline(boolean online)
		{
			this.online = online;
			
			if (online == false)
			{
				joinButton.remove();
				inviteButton.remove();
			}
		}

		/**
		 * Adds the join button and replaces its listeners, so repeated loads don't stack click
		 * handlers. A click closes the window, then sits directly when the friend's casino is the
		 * one already connected; otherwise it connects to that casino and sits there.
		 */
		public void setJoinListener(final int casino, final int table)
		{
			addActor(joinButton);
			joinButton.clearListeners();
			joinButton.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					Buddies.getInstance().close();
					
					if (casino == Storage.getInstance().getConnectedCasino().id)
					{
						Dispatcher.getInstance().send(ServerEvent.masayaOtur(table));
					}
					else
					{
						GameHelper.getInstance().connectServerAndSit(casino, table);
					}
				}
			});
		}

		public void setInviteListener(final int playerId)
		{
			addActor(inviteButton);
			inviteButton.clearListeners();
			inviteButton.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// The scene is checked again at click time. The handler posts q=Invite with
					// the friend id, the connected casino id and the current table id, and ignores
					// both success and error replies.
					if (App.getInstance().getActiveScene().getName() == Scene.TABLE)
					{
						Map<String, String> params = new HashMap<String, String>();
						params.put("q", "Invite");
						params.put("playerId", String.valueOf(playerId));
						params.put("casino", String.valueOf(Storage.getInstance().getConnectedCasino().id));
						params.put("table", String.valueOf(((TableScene) App.getInstance().getActiveScene()).id));

						Api.getIstance().post("Friends", new ApiResponse()
						{
							@Override
							public void success(JsonValue res)
							{
							}
							
							@Override
							public void error(JsonValue err)
							{
							}
						}, params);
					}
				}
			});
		}
	}
}
