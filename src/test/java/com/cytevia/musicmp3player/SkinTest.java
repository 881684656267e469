/*
 * Checks that the first start stores six skin images under SKIN_BG_PATH and selects one.png, and
 * that tapping another skin in the grid changes both the stored path and the image on the
 * all-music screen. NATIVE graphics mode gives decoded bitmaps real pixels, so the image can be
 * checked by its colour.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTest {

	@Test
	public void firstStartStoresTheSkinsAndATappedSkinShowsOnTheScreens() throws Exception {
		Host.mount();
		Host.providers();
		PlayerMainActivity activity = Host.player().get();
		// The skins are stored after the activity starts, so the test polls until a path is saved.
		Host.waitFor(() -> Constant.getSkinPathToPref(activity));
		assertEquals(Constant.SKIN_BG_PATH + "one.png", Constant.getSkinPathToPref(activity));
		assertEquals(6, new File(Constant.SKIN_BG_PATH).listFiles().length);

		Host.tapRow(activity, R.id.navigation_drawer, 5);
		GridView skins = activity.findViewById(R.id.gridSkin);
		assertEquals(6, skins.getAdapter().getCount());
		// Grid position 4 is three.png.
		Host.tapRow(activity, R.id.gridSkin, 4);
		assertEquals(Constant.SKIN_BG_PATH + "three.png", Constant.getSkinPathToPref(activity));

		Host.tapRow(activity, R.id.navigation_drawer, 0);
		ImageView skin = activity.findViewById(R.id.allMusicPlayerSkin);
		// Waits until the new skin's decoded bitmap reaches the image view; the colour of its
		// top-left pixel identifies the file.
		Host.waitFor(() -> skin.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) skin.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF7F0000);
	}
}
