/*
 * Drives the favourites window as a user would, through MainActivity: it taps grid cells, adds
 * each through the menu, then builds the window from the intent MainActivity starts. Assertions
 * check the shown labels and the ids persisted in the allahuAkbarConfig preferences: a count under
 * rozmiar_favList and comma-terminated raw ids under string_cfg. They also check which raw sound
 * the newest MediaPlayer plays. Player tracking comes from MainActivityTest.hostMedia, which runs
 * before any activity exists so every player is recorded.
 */
package com.raldalix.allahuakbarsoundboard;

import static com.raldalix.allahuakbarsoundboard.MainActivityTest.assertPlaying;
import static com.raldalix.allahuakbarsoundboard.MainActivityTest.assertPlayingOneOf;
import static com.raldalix.allahuakbarsoundboard.MainActivityTest.players;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteWindowTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		MainActivityTest.hostMedia();
		// The tests use the same preferences file the window loads from, so a test can seed saved
		// favourites before anything starts.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("allahuAkbarConfig", Context.MODE_PRIVATE);
	}

	/** As a user: start the app, play and add each cell, then open the window from the menu. */
	private ActivityController<FavoriteWindow> open(int... cells) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		for (int cell : cells) {
			// Each add follows its own tap, because the add item records the sound last played and
			// does nothing when none was played.
			shadowOf(grid).performItemClick(cell);
			main.onOptionsItemSelected(new RoboMenuItem(R.id.item2addFav));
		}
		main.onOptionsItemSelected(new RoboMenuItem(R.id.item3favWindow));
		// The window is built from the very intent MainActivity fired, so the added ids reach
		// FavoriteWindow through its extras, as they do in the app.
		return Robolectric.buildActivity(FavoriteWindow.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static GridView grid(ActivityController<FavoriteWindow> window) {
		return (GridView) window.get().findViewById(R.id.gridViewFavoriteList);
	}

	private static void assertLabels(ActivityController<FavoriteWindow> window, int count) {
		ListAdapter adapter = grid(window).getAdapter();
		assertEquals(count, adapter.getCount());
		// Labels follow position, not sound: a window holding nr5, nr1 and nr2 still reads "nr 1",
		// "nr 2", "nr 3".
		for (int i = 0; i < count; i++) assertEquals("nr " + (i + 1), adapter.getItem(i));
	}

	private void assertStored(int count, String ids) {
		assertEquals(count, prefs.getInt("rozmiar_favList", 0));
		// Ids are stored with a comma after each one, the last included, so two ids read
		// "<a>,<b>,".
		assertEquals(ids, prefs.getString("string_cfg", null));
	}

	@Test
	public void savedIdsLoadBeforeTheHandedOnesAndTapPlaysByPosition() {
		// One favourite, nr5, is seeded before the app starts. The window lists it ahead of nr1
		// and nr2 added in this session, and it rewrites the store with all three in that order.
		prefs.edit().putInt("rozmiar_favList", 1).putString("string_cfg", R.raw.nr5 + ",").commit();
		ActivityController<FavoriteWindow> window = open(0, 1);
		assertLabels(window, 3);
		assertStored(3, R.raw.nr5 + "," + R.raw.nr1 + "," + R.raw.nr2 + ",");
		// Taps follow the combined order: position 0 is the saved nr5 and position 2 is the last
		// added, nr2.
		shadowOf(grid(window)).performItemClick(0);
		assertPlaying(R.raw.nr5);
		shadowOf(grid(window)).performItemClick(2);
		assertPlaying(R.raw.nr2);
	}

	@Test
	public void longPressRemovesRenumbersAndTheLastOneEmptiesTheGrid() {
		ActivityController<FavoriteWindow> window = open(0, 1, 2);
		GridView grid = grid(window);
		// A long press on position 0 drops nr1. The remaining nr2 and nr3 move up, are relabelled,
		// and are stored in their new order.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertLabels(window, 2);
		assertStored(2, R.raw.nr2 + "," + R.raw.nr3 + ",");
		shadowOf(grid).performItemClick(0);
		assertPlaying(R.raw.nr2);

		// Removing the last two entries leaves the grid with no adapter at all rather than an
		// empty one. The stored count becomes -1 and the id string becomes empty.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertNull(grid.getAdapter());
		assertStored(-1, "");
	}

	@Test
	public void listSurvivesRecreationClosingAndReopening() {
		ActivityController<FavoriteWindow> first = open(3, 6);
		// The entries must survive recreate(). The later open() starts a fresh MainActivity with
		// nothing added, so its window can only list them from the preferences.
		first.recreate();
		assertLabels(first, 2);
		first.pause().stop().destroy();
		ActivityController<FavoriteWindow> window = open();
		assertLabels(window, 2);
		shadowOf(grid(window)).performItemClick(1);
		// Position 1 is the second added cell, 6, which plays nr7.
		assertPlaying(R.raw.nr7);
	}

	@Test
	public void ownEffectButtonsAndHelp() {
		FavoriteWindow window = open().get();
		assertTrue(shadowOf(window).clickMenuItem(R.id.item1help2));
		// The help item shows this dialog text and plays the beep sound, as the main screen's help
		// does.
		assertEquals("To remove a sound from the favorite list, hold your finger on one of the buttons.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertPlaying(R.raw.beep);

		window.findViewById(R.id.przycisk_explosionFav).performClick();
		assertPlayingOneOf("bomb[1-5]");
		window.findViewById(R.id.przycisk_shootFav).performClick();
		assertPlayingOneOf("shoot([1-9]|1[0-6])");
		window.findViewById(R.id.przycisk_stopFav).performClick();
		// Only the two newest players, the shot and the explosion, must reach END here.
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 2).getState());
	}
}
