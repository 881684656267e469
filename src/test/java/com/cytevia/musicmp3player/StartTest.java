/*
 * Runs start-up under Robolectric: with two songs set up through Host, starting the player must
 * take at least two seconds and end on the All Songs list holding both songs.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashAsksPermissionsThenOpensAllSongs() throws Exception {
		Host.mount();
		Host.song("Blue Lake/Morning/Sunrise.mp3", 3);
		Host.song("Red Hills/Dust Road/Long Drive.mp3", 3);
		Host.providers();
		long started = System.currentTimeMillis();

		PlayerMainActivity activity = Host.start();

		assertTrue(System.currentTimeMillis() - started >= 2000);
		assertEquals("All Songs", PlayerMainActivity.headerText.getText().toString());
		ListView list = activity.findViewById(R.id.lstAllSongList);
		assertEquals(2, list.getAdapter().getCount());
		// Long Drive was added second yet sits at row 0, so the list is not in the order the songs
		// were added.
		assertEquals("Long Drive", ((SongModel) list.getAdapter().getItem(0)).getSongName());
	}
}
