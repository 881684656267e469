/*
 * A Robolectric test that opens the drawer on the player screen and taps each of the first seven
 * rows. For each it checks the fragment shown, the header title and the search icon. It then
 * checks the More App row's store intent, that Exit finishes the activity, and that the ad banner
 * holds an AdView.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/** The drawer slides as the screen's frames are drawn; this draws them. */
	static void slide(View screen) {
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// 40 frames 16 ms apart advance the clock about 640 ms, enough for the drawer's slide to
		// settle.
		for (int i = 0; i < 40; i++) {
			screen.draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void drawerRowsReachTheirScreensMoreAppAndExit() throws Exception {
		// Clears static state a previous test may have left, before the media and Picasso
		// providers the screens query are created.
		Host.mount();
		Host.providers();
		PlayerMainActivity activity = Host.player().get();
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		ListView rows = activity.findViewById(R.id.navigation_drawer);
		// The English texts of the drawer's string resources, row by row; the header must show the
		// same text.
		String[] titles = { "All Songs", "Artist", "Albums", "Folder", "Playlist", "Player Skin", "Setting",
				"More App", "Exit" };
		Class<?>[] screens = { AllMusicFragment.class, ArtistFragment.class, AlbumsFragment.class,
				FolderFragment.class, PlaylistFragment.class, PlayerSkinFragment.class, SettingFragment.class };

		for (int i = 0; i < screens.length; i++) {
			Host.tap(activity, R.id.btn_drawwer);
			slide(activity.getWindow().getDecorView());
			assertTrue(drawer.isDrawerOpen(GravityCompat.START));
			assertEquals(titles[i], ((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString());
			Host.tapRow(activity, R.id.navigation_drawer, i);
			slide(activity.getWindow().getDecorView());
			assertFalse(drawer.isDrawerOpen(GravityCompat.START));
			assertTrue(screens[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
			assertEquals(titles[i], Host.text(activity, R.id.header_text));
			// The search icon is hidden only for Player Skin (5) and Setting (6).
			assertEquals(i == 5 || i == 6 ? View.GONE : View.VISIBLE, activity.findViewById(R.id.imgSearch).getVisibility());
		}

		// More App opens a market link rather than a fragment, so it is checked from the started
		// intent.
		Host.tapRow(activity, R.id.navigation_drawer, 7);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.cytevia.musicmp3player", market.getDataString());
		assertEquals("Exit", ((TextView) rows.getAdapter().getView(8, null, rows)).getText().toString());
		// Exit runs after every other row, since it finishes the activity.
		Host.tapRow(activity, R.id.navigation_drawer, 8);
		assertTrue(activity.isFinishing());

		assertTrue(((LinearLayout) activity.findViewById(R.id.linearAdsBanner)).getChildAt(0) instanceof AdView);
	}
}
