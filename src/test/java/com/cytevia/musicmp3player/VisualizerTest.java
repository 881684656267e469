/*
 * Tests the player's visualizer two ways. One test drives the app through Host to the player
 * screen and feeds the view's own Visualizer a fixed capture through its Robolectric shadow. It
 * then picks each skin dialog item, checks the view's renderer list and whether drawing leaves
 * colour, and finally checks that a choice made in settings shows in the player. The other test
 * draws renderers straight onto 200-pixel bitmaps from handmade bytes and checks where, and in
 * which colour, pixels land.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;

import com.cytevia.musicmp3player.visualizer.VisualizerView;
import com.cytevia.musicmp3player.visualizer.renderer.BarGraphRenderer;
import com.cytevia.musicmp3player.visualizer.renderer.CircleBarRenderer;
import com.cytevia.musicmp3player.visualizer.renderer.CircleRenderer;
import com.cytevia.musicmp3player.visualizer.renderer.LineRenderer;
import com.cytevia.musicmp3player.visualizer.renderer.Renderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics makes Robolectric rasterize Canvas calls into real bitmap pixels, which every
 * pixel count and getPixel check here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerTest {

	/** A waveform of the given amplitude (of 128) and an FFT whose bins all have that level. */
	static byte[] wave(int amplitude) {
		byte[] bytes = new byte[512];
		// Samples are unsigned 8-bit around 128, and a period is about 50 samples, so 512 hold
		// about ten cycles; at amplitude 120 the peaks are 248 and 8, and 248 wraps to the byte
		// -8.
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (128 + amplitude * Math.sin(i / 8.0));
		return bytes;
	}

	/**
	 * Every byte gets the same level, so fft(0) is all zeros, the silent spectrum paired with
	 * wave(0).
	 */
	static byte[] fft(int level) {
		byte[] bytes = new byte[512];
		Arrays.fill(bytes, (byte) level);
		return bytes;
	}

	static Bitmap draw(Renderer renderer, byte[] waveform, byte[] fft) {
		// A new ARGB_8888 bitmap is fully transparent, so any pixel with alpha afterwards was
		// painted by the renderer, which is given the whole 200 by 200 area.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		renderer.render(new Canvas(bitmap), waveform, fft, new Rect(0, 0, 200, 200));
		return bitmap;
	}

	/** How many pixels of the rows from top to bottom hold colour. */
	static int pixels(Bitmap bitmap, int top, int bottom) {
		int count = 0;
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (Color.alpha(bitmap.getPixel(x, y)) != 0)
					count++;
		return count;
	}

	@Test
	public void eachChoiceLeavesItsRenderersAndTheyDrawTheCapture() throws Exception {
		Host.mount();
		Host.song("A/X/One.mp3", 60);
		Host.providers();
		PlayerMainActivity activity = Host.player().get();
		Host.tapRow(activity, R.id.lstAllSongList, 0);
		Host.tap(activity, R.id.relBottomPlayerBar);
		VisualizerView view = activity.findViewById(R.id.visualizerView);
		Visualizer visualizer = ReflectionHelpers.getField(view, "mVisualizer");
		shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
			public int getWaveForm(byte[] waveform) {
				System.arraycopy(wave(120), 0, waveform, 0, waveform.length);
				return Visualizer.SUCCESS;
			}

			public int getFft(byte[] fft) {
				System.arraycopy(fft(60), 0, fft, 0, fft.length);
				return Visualizer.SUCCESS;
			}
		});
		// One capture is pushed to the view now, so it has a frame before any skin is chosen.
		shadowOf(visualizer).triggerDataCapture();

		String[] choices = { "[Bar, Bar]", "[Circle]", "[CircleBar]", "[Line]", "[Bar, Bar, Line, Circle, CircleBar]", "[]" };
		for (int i = 0; i < choices.length; i++) {
			Host.tap(activity, R.id.imgSkinPlayerSetting);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			assertEquals(choices[i], renderers(view));
			// The bitmap takes the view's laid-out size; Bitmap.createBitmap throws for a zero
			// width or height, so the view must already be measured here.
			Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(screen));
			// Items 0 to 4 must leave coloured pixels and item 5, which leaves no renderer, none;
			// the choice string is the failure message.
			assertEquals(choices[i], i < 5, pixels(screen, 0, screen.getHeight()) > 0);
		}

		activity.onBackPressed();
		// Row 6 of the navigation drawer leads to a second way of choosing, whose item 2 ends as
		// [CircleBar], the same as item 2 of the player's dialog.
		Host.tapRow(activity, R.id.navigation_drawer, 6);
		Host.tap(activity, R.id.relChangePlayerVisualizer);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Circle and Bar", Host.text(activity, R.id.changeSkin));
		Host.tap(activity, R.id.relBottomPlayerBar);
		// view is the object found before leaving the player, so the player screen reuses it and
		// picks up the settings choice.
		assertEquals("[CircleBar]", renderers(view));
	}

	static String renderers(VisualizerView view) {
		List<String> names = new ArrayList<>();
		for (Object renderer : (List<?>) ReflectionHelpers.getField(view, "mRenderers"))
			names.add(renderer.getClass().getSimpleName().replace("Renderer", "").replace("Graph", ""));
		return names.toString();
	}

	@Test
	public void renderersDrawLoudFramesAndBarsStayEmptyInSilence() {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(4);
		Paint flash = new Paint(paint);
		flash.setColor(Color.WHITE);
		// The boolean picks the edge: false grows bars up from the bottom rows, true hangs them
		// from the top, as the row counts below check.
		Renderer bottomBars = new BarGraphRenderer(4, paint, false);
		Renderer topBars = new BarGraphRenderer(4, paint, true);
		Renderer circleBars = new CircleBarRenderer(paint, 8, true);

		Bitmap bottom = draw(bottomBars, wave(120), fft(60));
		assertTrue(pixels(bottom, 190, 200) > 0);
		assertEquals(0, pixels(bottom, 0, 10));
		Bitmap top = draw(topBars, wave(120), fft(60));
		assertTrue(pixels(top, 0, 10) > 0);
		assertEquals(0, pixels(top, 190, 200));
		assertTrue(pixels(draw(circleBars, wave(120), fft(60)), 0, 200) > 0);
		for (Renderer bars : new Renderer[] { bottomBars, topBars, circleBars })
			assertEquals(0, pixels(draw(bars, wave(0), fft(0)), 0, 200));

		// The bitmap's centre is (100, 100), so a radius of 50 passes through (150, 100).
		Bitmap circle = draw(new CircleRenderer(paint, false), wave(0), fft(0));
		assertTrue(Color.alpha(circle.getPixel(150, 100)) != 0); // silence is a plain circle of radius 50

		paint.setColor(Color.RED); // the circle bars cycled its hue
		Renderer line = new LineRenderer(paint, flash, false);
		// Every wave() starts at 128, the centre line, so pixel (0, 100) is where the line begins;
		// at amplitude 40 it takes paint, at 120 flash.
		Bitmap quiet = draw(line, wave(40), fft(0));
		assertEquals(Color.RED, quiet.getPixel(0, 100));
		Bitmap loud = draw(line, wave(120), fft(0));
		assertEquals(Color.WHITE, loud.getPixel(0, 100));
	}
}
