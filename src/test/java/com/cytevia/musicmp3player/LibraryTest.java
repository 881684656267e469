/*
 * Drives the library screens of the main activity under Robolectric, using four songs that make
 * two artists, three albums and three folders. Each test checks what a list shows, how its search
 * box filters it and where a tap leads. setUp places the songs before Host.providers and then
 * starts the player, so the lists are built from those songs. The helpers read rows through the
 * adapter, open and fill the search box, and rebuild the shown screen, so a test can check what
 * still works after a view is made again. One test calls PlayerUtils directly for album, artist
 * and playlist queries.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Started fresh in setUp for each test; every helper looks up its views here.
	 */
	PlayerMainActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.mount();
		// Sorted by title these are Early Bird, Long Drive, Night Swim and Sunrise, which is the
		// row order the all-songs test expects.
		Host.song("Blue Lake/Morning/Sunrise.mp3", 60);
		Host.song("Blue Lake/Morning/Early Bird.mp3", 60);
		Host.song("Blue Lake/Evening/Night Swim.mp3", 60);
		Host.song("Red Hills/Dust Road/Long Drive.mp3", 60);
		Host.providers();
		activity = Host.player().get();
	}

	/** The two text lines of each row the list shows. */
	List<String> rows(int listId) {
		ListView list = activity.findViewById(listId);
		List<String> rows = new ArrayList<>();
		// Rows are built through the adapter rather than taken from the list's children, so rows
		// that are not laid out are counted too; a null recycled view makes a new row each time.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			List<String> texts = new ArrayList<>();
			// A row holds only some of these ids: a song row gives title and artist, an artist row
			// gives name and album count, and an album row gives name and song count. The texts
			// that are present are joined in this order.
			for (int id : new int[] { R.id.txtSongTitle, R.id.txtArtistTitle, R.id.txtArtistName,
					R.id.txtNoofAlbums, R.id.txtAlbumName, R.id.txtNoofSongs }) {
				if (row.findViewById(id) != null)
					texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
			// For example, a song row with Sunrise and Blue Lake becomes "Sunrise | Blue Lake".
			rows.add(String.join(" | ", texts));
		}
		return rows;
	}

	/**
	 * The tests use entry 0 for all songs, 1 for artists, 2 for albums, 3 for folders, 4 for
	 * playlists and 5 for skins.
	 */
	void drawer(int row) {
		Host.tapRow(activity, R.id.navigation_drawer, row);
	}

	void search(int editId, String text) {
		Host.tap(activity, R.id.imgSearch);
		// The search icon must have revealed the given box before text is typed into it.
		assertEquals(View.VISIBLE, activity.findViewById(editId).getVisibility());
		((EditText) activity.findViewById(editId)).setText(text);
	}

	/**
	 * The fragment now in the container; the back-stack and playlist checks compare it by type.
	 */
	Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Puts another screen over the shown one on the back stack and goes back, so it makes a new view. */
	void recreate() {
		FragmentManager manager = activity.getSupportFragmentManager();
		// The blank Fragment goes on the back stack so that popping it brings the previous screen
		// back with a new view. Each idle lets the pending transaction run before the next step.
		manager.beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
		Host.idle();
		manager.popBackStack();
		Host.idle();
	}

	@Test
	public void allSongsListsSearchesAndPlaysTheTappedRow() {
		assertEquals(Arrays.asList("Early Bird | Blue Lake", "Long Drive | Red Hills", "Night Swim | Blue Lake",
				"Sunrise | Blue Lake"), rows(R.id.lstAllSongList));
		// Row 0 starts Early Bird, with the full list as its play list.
		Host.tapRow(activity, R.id.lstAllSongList, 0);
		search(R.id.edtAllMusicSearch, "RISE");
		assertEquals(Arrays.asList("Sunrise | Blue Lake"), rows(R.id.lstAllSongList));
		Host.tap(activity, R.id.imgNextBottom); // the search leaves the play list as it was at the tap
		// Next after Early Bird in the unfiltered list is Long Drive, which the filtered list does
		// not contain.
		assertEquals("Long Drive", Host.text(activity, R.id.txtSongTitleBottom));
		recreate();
		search(R.id.edtAllMusicSearch, "RISE");
		// After the rebuild, row 0 of the filtered list must map to Sunrise and not to row 0 of
		// the full list.
		Host.tapRow(activity, R.id.lstAllSongList, 0);
		assertTrue(StreamService.stream.isPlaying());
		assertEquals("Sunrise", Host.text(activity, R.id.txtSongTitleBottom));
	}

	@Test
	public void artistOpensItsAlbumsThenTheAlbumsSongs() {
		drawer(1);
		// Blue Lake has the Morning and Evening albums, Red Hills only Dust Road; the word stays
		// "Albums" even for a count of one.
		assertEquals(Arrays.asList("Blue Lake | 2 Albums", "Red Hills | 1 Albums"), rows(R.id.lstArtistList));
		search(R.id.edtArtistSearch, "red");
		assertEquals(Arrays.asList("Red Hills | 1 Albums"), rows(R.id.lstArtistList));
		Host.tap(activity, R.id.imgSearch); // a second tap hides the box and clears the search
		assertEquals(2, rows(R.id.lstArtistList).size());
		// Row 0 is Blue Lake, whose albums are listed by name.
		Host.tapRow(activity, R.id.lstArtistList, 0);
		assertEquals("Artist Albums", Host.text(activity, R.id.header_text));
		assertEquals(Arrays.asList("Evening | 1 Songs", "Morning | 2 Songs"), rows(R.id.lstAlbumsList));
		// Row 1 is Morning, which holds Early Bird and Sunrise.
		Host.tapRow(activity, R.id.lstAlbumsList, 1);
		assertEquals("Album Songs", Host.text(activity, R.id.header_text));
		assertEquals(Arrays.asList("Early Bird | Blue Lake", "Sunrise | Blue Lake"), rows(R.id.lstAllSongList));
	}

	@Test
	public void albumOpensItsSongs() {
		drawer(2);
		assertEquals(Arrays.asList("Dust Road | 1 Songs", "Evening | 1 Songs", "Morning | 2 Songs"),
				rows(R.id.lstAlbumsList));
		// "ing" matches Evening and Morning but not Dust Road.
		search(R.id.edtAlbumSearch, "ing");
		assertEquals(Arrays.asList("Evening | 1 Songs", "Morning | 2 Songs"), rows(R.id.lstAlbumsList));
		// Row 0 of the filtered list is Evening, so its only song, Night Swim, is shown.
		Host.tapRow(activity, R.id.lstAlbumsList, 0);
		assertEquals(Arrays.asList("Night Swim | Blue Lake"), rows(R.id.lstAllSongList));
	}

	@Test
	public void folderGroupsSongsByTheirFolderAndPlaysItsFiles() throws Exception {
		drawer(3);
		List<String> folders = rows(R.id.lstFolderList);
		assertEquals(3, folders.size());
		// The second text of the Morning row is a path ending in /Music/Blue Lake/.
		assertTrue(folders.get(0), folders.get(0).matches("Morning \\| .*/Music/Blue Lake/"));
		assertTrue(folders.get(1).startsWith("Dust Road | "));
		assertTrue(folders.get(2).startsWith("Evening | "));
		search(R.id.edtFolderSearch, "dust");
		Host.tapRow(activity, R.id.lstFolderList, 0);
		assertEquals("Folder Songs", Host.text(activity, R.id.header_text));
		assertEquals(1, rows(R.id.lstAllSongList).size());
		// Folder song rows show the file name with its extension and a path starting with /.
		assertTrue(rows(R.id.lstAllSongList).get(0).startsWith("Long Drive.mp3 | /"));
		Host.tapRow(activity, R.id.lstAllSongList, 0);
		assertTrue(StreamService.stream.isPlaying());
		// A file added after the folder list was shown appears once the view is rebuilt, so the
		// folder's songs are read again when its view is made.
		Host.song("Red Hills/Dust Road/Short Trip.mp3", 60);
		recreate();
		assertEquals(2, rows(R.id.lstAllSongList).size());
	}

	/** Types the answer into the latest dialog's text box and presses OK. */
	void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		// The positive button runs the dialog's OK handler, and idle lets any screen change that
		// follows settle.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/** Long-presses a playlist and picks that entry of its menu. */
	void menu(int row, int entry) {
		ListView list = activity.findViewById(R.id.lstPlayList);
		// The long-click listener is called directly, with the row as both position and id. In the
		// menu it opens, entry 1 renames the playlist and entry 2 deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		Host.idle();
	}

	@Test
	public void playlistIsAddedRenamedFilledAndRemoved() throws Exception {
		drawer(4);
		Host.tap(activity, R.id.addPlaylist);
		// An empty name gives only a toast; the later row check shows nothing was added.
		answer("");
		assertEquals("Enter Playlist Name", ShadowToast.getTextOfLatestToast());
		Host.tap(activity, R.id.addPlaylist);
		answer("Road Trip");
		assertEquals(Arrays.asList("Road Trip | "), rows(R.id.lstPlayList));
		menu(0, 1);
		answer("Drive");
		assertEquals(Arrays.asList("Drive | "), rows(R.id.lstPlayList));

		Host.tapRow(activity, R.id.lstPlayList, 0);
		assertEquals("Playlist Songs", Host.text(activity, R.id.header_text));
		assertEquals(0, rows(R.id.lstAllSongList).size());
		Host.tap(activity, R.id.addSongToPlaylist);
		// The add-song screen fills its list later, so waitFor polls until both the list and its
		// adapter exist.
		ListView songs = Host.waitFor(() -> activity.findViewById(R.id.lstAudioSongList) != null
				&& ((ListView) activity.findViewById(R.id.lstAudioSongList)).getAdapter() != null
						? (ListView) activity.findViewById(R.id.lstAudioSongList) : null);
		// In title order rows 3 and 1 are Sunrise and Long Drive; each row's add icon marks that
		// song.
		for (int row : new int[] { 3, 1 })
			songs.getAdapter().getView(row, null, songs).findViewById(R.id.imgAddSongToList).performClick();
		Host.tap(activity, R.id.imgDone);
		Host.waitFor(() -> shown() instanceof PlaylistMusicFragment);
		// The songs come back as Long Drive then Sunrise, not in the order they were tapped.
		assertEquals(Arrays.asList("Long Drive | Red Hills", "Sunrise | Blue Lake"), rows(R.id.lstAllSongList));
		Host.tapRow(activity, R.id.lstAllSongList, 1);
		assertEquals("Sunrise", Host.text(activity, R.id.txtSongTitleBottom));
		recreate();
		search(R.id.edtAllMusicSearch, "sun");
		Host.tapRow(activity, R.id.lstAllSongList, 0);
		assertEquals("Sunrise", Host.text(activity, R.id.txtSongTitleBottom));

		// Back returns to the playlist list, where menu entry 2 asks for a confirmation that
		// removes the playlist.
		activity.onBackPressed();
		Host.idle();
		menu(0, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(0, rows(R.id.lstPlayList).size());

		// songs that cannot be read (no playlist id) still leave the add-song button working
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new PlaylistMusicFragment()).commit();
		Host.idle();
		Host.tap(activity, R.id.addSongToPlaylist);
		assertTrue(shown() instanceof AddSongToPlaylistFragment);
	}

	@Test
	public void playerUtilsFiltersByAlbumAndArtistAndKeepsPlaylistOrder() {
		// With -1 the albums of every artist are listed by name, so index 2 is Morning, after Dust
		// Road and Evening.
		ArrayList<AlbumsModel> albums = PlayerUtils.getAlbumsList(activity, -1);
		assertEquals("Morning", albums.get(2).getAlbumName());
		// An album id limits the songs to that album, where Early Bird sorts before Sunrise.
		ArrayList<SongModel> morning = PlayerUtils.getAllSongList(activity, albums.get(2).getAlbumID());
		assertEquals("Early Bird", morning.get(0).getSongName());
		assertEquals(2, morning.size());
		ArrayList<ArtistsModel> artists = PlayerUtils.getArtistList(activity);
		// Artist index 1 is Red Hills, which has one album.
		assertEquals(1, PlayerUtils.getAlbumsList(activity, artists.get(1).getArtistID()).size());

		// Mix holds Sunrise then Early Bird, the reverse of title order, to show that playlist
		// order is kept.
		ArrayList<SongModel> mix = new ArrayList<>(Arrays.asList(morning.get(1), morning.get(0)));
		PlayerUtils.writePlaylist(activity, "Mix", mix);
		PlayerUtils.writePlaylist(activity, "Other", mix);
		// Playlists are listed by name, so index 0 is Mix; its id is held as a string and parsed
		// here.
		int id = Integer.parseInt(PlayerUtils.getPlaylist(activity).get(0).getPlaylistId());
		// Song index 1 of all songs is Long Drive; it is appended after the two songs already in
		// Mix.
		PlayerUtils.addToPlaylist(activity, id, String.valueOf(PlayerUtils.getAllSongList(activity, -1).get(1).getSongId()));
		List<String> names = new ArrayList<>();
		for (SongModel song : PlayerUtils.getPlaylistSongs(activity, id))
			names.add(song.getSongName());
		assertEquals(Arrays.asList("Sunrise", "Early Bird", "Long Drive"), names);

		PlayerUtils.renamePlaylist(activity, id, "Zed");
		// After the rename to Zed it sorts after Other, so it moves to index 1.
		assertEquals("Zed", PlayerUtils.getPlaylist(activity).get(1).getPlaylistName());
		PlayerUtils.deletePlaylist(activity, id);
		ArrayList<PlaylistModel> left = PlayerUtils.getPlaylist(activity);
		// Deleting Zed leaves Other with its own two songs, and the deleted id no longer yields
		// any songs.
		assertEquals(1, left.size());
		assertEquals(2, left.get(0).getNoOfSongs());
		assertEquals(0, PlayerUtils.getPlaylistSongs(activity, id).size());
	}

	@Test
	public void backReturnsToTheScreenAboveAndAtTheRootShowsThePurchasePage() {
		drawer(1);
		Host.tapRow(activity, R.id.lstArtistList, 0);
		// Opens Blue Lake's first album, Evening.
		Host.tapRow(activity, R.id.lstAlbumsList, 0);
		activity.onBackPressed();
		Host.idle();
		assertTrue(shown() instanceof AlbumsFragment);
		activity.onBackPressed();
		Host.idle();
		assertTrue(shown() instanceof ArtistFragment);
		activity.onBackPressed();
		Host.idle();
		// At the root, back shows a dialog, the purchase page, instead of leaving the activity.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Folder screens likewise go back to the folder list.
		drawer(3);
		Host.tapRow(activity, R.id.lstFolderList, 0);
		activity.onBackPressed();
		Host.idle();
		assertTrue(shown() instanceof FolderFragment);
	}
}
