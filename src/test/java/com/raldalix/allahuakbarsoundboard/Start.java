/*
 * Renders screenshots rather than asserting anything. NATIVE graphics mode lets View.draw paint
 * real pixels into a Bitmap, which is written as a PNG.
 */
package com.raldalix.allahuakbarsoundboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here, and saves pictures of what it shows:
 * the main screen, then the favourites window after two sounds were played and added.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws IOException {
		// Every sound reports a 500 ms duration, so the players the taps create can be prepared
		// and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		save(main, "target/main.png");

		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// Cells 0 and 1 are each played, then added, so the favourites window opens with two
		// entries.
		for (int cell = 0; cell < 2; cell++) {
			shadowOf(grid).performItemClick(cell);
			main.onOptionsItemSelected(new RoboMenuItem(R.id.item2addFav));
		}
		main.onOptionsItemSelected(new RoboMenuItem(R.id.item3favWindow));
		save(Robolectric.buildActivity(FavoriteWindow.class, shadowOf(main).getNextStartedActivity()).setup().get(),
				"target/favourites.png");
	}

	private static void save(Activity activity, String path) throws IOException {
		// Queued main-looper tasks run first, so posted layout and UI updates land before the
		// screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder doesn't exist.
		try (FileOutputStream out = new FileOutputStream(path)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + path);
	}
}
