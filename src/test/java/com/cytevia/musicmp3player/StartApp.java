/*
 * Runs the app from the start for a person to inspect, not to assert. Each file under the chosen
 * music folder is copied with its subfolders kept and passed to Host.mediaInfo before
 * Host.providers runs, so the library sees the files when the app starts. The run then prints the
 * page's texts and each shown song row, and renders the whole window into a bitmap.
 */
package com.cytevia.musicmp3player;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * The start, as a user starts the app: mvn -B test -Dtest=StartApp [-Dmusic=DIR]. Copies the music
 * folder into the emulated storage's Music folder, starts SplashScreen and follows it to the
 * player, closes the purchase page, prints the screen and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Path music = new File(Host.mount(), "Music").toPath();
		// The music system property picks the source folder, and stubs/music is used by default.
		Path source = Paths.get(System.getProperty("music", "stubs/music"));
		try (Stream<Path> files = Files.walk(source)) {
			for (Iterator<Path> it = files.iterator(); it.hasNext();) {
				Path from = it.next();
				// relativize keeps each file's place under the source, so A/B.mp3 lands at
				// Music/A/B.mp3. Files.walk lists a folder before its contents, so the directory
				// exists before its files are copied.
				Path to = music.resolve(source.relativize(from).toString());
				if (Files.isDirectory(from)) {
					Files.createDirectories(to);
				} else {
					Files.copy(from, to);
					Host.mediaInfo(to.toFile());
				}
			}
		}
		Host.providers();

		PlayerMainActivity activity = Host.start();

		Dialog purchasePage = ShadowDialog.getLatestDialog();
		System.out.println("Purchase page: " + text(purchasePage.findViewById(R.id.enableTextView)) + " / "
				+ text(purchasePage.findViewById(R.id.versionView)));
		purchasePage.findViewById(R.id.playButton).performClick();
		// The song list is read only after the page has closed.
		Host.waitFor(() -> !purchasePage.isShowing());

		System.out.println("== " + text(activity.findViewById(R.id.header_text)) + " ==");
		ListView list = activity.findViewById(R.id.lstAllSongList);
		// Only rows laid out as children are printed, so a long list may print fewer rows than it
		// holds.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(text(row.findViewById(R.id.txtSongTitle)) + " - "
					+ text(row.findViewById(R.id.txtArtistTitle)));
		}

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; draw paints the whole window into it,
		// which is then saved as a PNG at quality 100.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as " + png.getAbsolutePath());
	}

	private static String text(View view) {
		// The view must be a TextView, or the cast fails.
		return ((TextView) view).getText().toString();
	}
}
