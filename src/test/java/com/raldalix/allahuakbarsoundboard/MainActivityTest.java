/*
 * Tests MainActivity under Robolectric and supplies the player tracking that FavoriteWindowTest
 * reuses. hostMedia installs a media-info provider and a create listener on ShadowMediaPlayer, so
 * every player the app makes is appended to players. assertPlaying and assertPlayingOneOf then
 * inspect only the newest player. setUp calls hostMedia before building the activity, so no player
 * escapes the list.
 */
package com.raldalix.allahuakbarsoundboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Every player the app creates, in order. */
	static final List<ShadowMediaPlayer> players = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private GridView grid;

	/** The host's part: media info for every sound, and a record of each player made. */
	static void hostMedia() {
		// players is static and shared by both test classes, so clearing it here keeps players
		// from earlier tests out of each check.
		players.clear();
		// ShadowMediaPlayer needs media info for a source before that source can be prepared. Here
		// every source reports a 200 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * This throws when no player was made, so the assertions below also fail when nothing played.
	 */
	static ShadowMediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	static void assertPlaying(int rawId) {
		// Both the raw source and the STARTED state must match, so a player that was created but
		// never started fails.
		assertEquals(rawId, lastPlayer().getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
	}

	/** A random effect: the last player plays a raw sound whose name matches the pattern. */
	static void assertPlayingOneOf(String namePattern) {
		// A random effect can't be pinned to one id, so the id is turned back into its resource
		// entry name and matched against the pattern. The name doubles as the failure message.
		String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(lastPlayer().getSourceResId());
		assertTrue(name, name.matches(namePattern));
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
	}

	@Before
	public void setUp() {
		hostMedia();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		grid = (GridView) activity.findViewById(R.id.gridView1);
	}

	@Test
	public void startShowsOneCellPerSoundButtonsAndMenu() {
		// Nine cells means raw nr1..nr9 exist and nr10 does not, given the adapter's probing.
		assertEquals(9, grid.getAdapter().getCount());
		for (int p = 0; p < 9; p++) assertEquals("nr" + (p + 1), grid.getAdapter().getItem(p));
		assertTrue(activity.findViewById(R.id.przycisk_stop).isShown());
		assertTrue(activity.findViewById(R.id.przycisk_explosion).isShown());
		assertTrue(activity.findViewById(R.id.przycisk_shoot).isShown());
		for (String title : new String[] {"Help", "Add to favourites", "Favourites"}) {
			ArrayList<View> found = new ArrayList<>();
			// Menu entries are looked up by shown text or content description across the whole
			// window, so each title must appear somewhere on screen.
			activity.getWindow().getDecorView().findViewsWithText(found, title,
					View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			assertFalse(title, found.isEmpty());
		}
	}

	@Test
	public void tapPlaysTheCellsSound() {
		shadowOf(grid).performItemClick(2);
		assertPlaying(R.raw.nr3);
	}

	@Test
	public void longPressSavesTheSoundAndOverwritesAnOldCopy() throws Exception {
		// The copy lands under external storage in Music/AllahuAkbar and is named after the cell's
		// sound.
		File saved = new File(Environment.getExternalStorageDirectory(), "Music/AllahuAkbar/nr2.mp3");
		byte[] raw;
		try (InputStream in = activity.getResources().openRawResource(R.raw.nr2)) { raw = in.readAllBytes(); }

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		assertArrayEquals(raw, Files.readAllBytes(saved.toPath()));
		assertEquals("The sound has been saved. Check /Music/AllahuAkbar/nr2.mp3", ShadowToast.getTextOfLatestToast());

		// The copy is replaced with zeros of twice the length. The second long press must restore
		// the exact raw bytes, so saving has to replace an existing file fully rather than append
		// to it or keep it.
		try (FileOutputStream out = new FileOutputStream(saved)) { out.write(new byte[raw.length * 2]); }
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		assertArrayEquals(raw, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void effectButtonsPlayAndStopReleases() {
		// A cell is played first, so stop must end that player too, not only the effect players.
		shadowOf(grid).performItemClick(0);
		activity.findViewById(R.id.przycisk_explosion).performClick();
		assertPlayingOneOf("bomb[1-5]");
		activity.findViewById(R.id.przycisk_shoot).performClick();
		assertPlayingOneOf("shoot([1-9]|1[0-6])");

		activity.findViewById(R.id.przycisk_stop).performClick();
		// Every player ever created must be in END, the state after release.
		for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void helpShowsInfoAndBeeps() {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.item1help));
		assertEquals("Info:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertPlaying(R.raw.beep);
	}

	@Test
	public void addingWithNothingPlayedDoesNothing() {
		// With nothing played, the add item neither shows a toast nor creates any player, not even
		// the confirmation beep.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.item2addFav));
		assertNull(ShadowToast.getLatestToast());
		assertTrue(players.isEmpty());
	}

	@Test
	public void addedSoundsGoToTheFavouritesWindowOnceAfterARecreation() {
		// Position 4 plays nr5, which is then added. Adding shows a toast and a beep.
		shadowOf(grid).performItemClick(4);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.item2addFav));
		assertEquals("The sound has been added to your favourite list.", ShadowToast.getTextOfLatestToast());
		assertPlaying(R.raw.beep);
		// Recreating the activity checks that the pending favourite survives a configuration
		// change.
		activity = controller.recreate().get();

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.item3favWindow));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FavoriteWindow.class.getName(), intent.getComponent().getClassName());
		// The fav_liasta extra carries the added raw ids as an integer list.
		assertEquals(Arrays.asList(R.raw.nr5), intent.getIntegerArrayListExtra("fav_liasta"));
		assertPlaying(R.raw.beep);

		// A second open hands over an empty list, so added ids are passed on once and then
		// cleared.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.item3favWindow));
		assertTrue(shadowOf(activity).getNextStartedActivity().getIntegerArrayListExtra("fav_liasta").isEmpty());
	}
}
