/*
 * Queries MediaStore for songs, artists, albums and playlists, turning each cursor row into a
 * model object, and creates, renames, deletes and fills playlists. Songs from both the library
 * query and the playlist query go through getSongs, which differ only in which column holds the
 * song id. Every reader closes its cursor after its loop.
 */
package com.cytevia.musicmp3player;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Playlists;

import java.util.ArrayList;

/**
 * Reads songs, artists, albums and playlists from MediaStore and writes playlists back. A null
 * cursor throws here; the fragments catch it and show an empty list.
 */
public class PlayerUtils {

	/**
	 * -1 gives every song; any other value only the songs of that album.
	 */
	public static ArrayList<SongModel> getAllSongList(Context context, int albumId) {
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String[] selectionArgs = null;
		// For album 7 the selection becomes is_music != 0 AND album_id = ? with the argument "7".
		if (albumId != -1) {
			selection += " AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?";
			selectionArgs = new String[] { String.valueOf(albumId) };
		}
		return getSongs(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, selection, selectionArgs, MediaStore.Audio.Media.DISPLAY_NAME + " ASC"),
				MediaStore.Audio.Media._ID);
	}

	public static ArrayList<SongModel> getPlaylistSongs(Context context, int playlistId) {
		// In a playlist's members table _ID numbers the membership row, so the song id is read
		// from AUDIO_ID instead; rows come in play order.
		return getSongs(context.getContentResolver().query(
				Playlists.Members.getContentUri("external", playlistId), null, null, null,
				Playlists.Members.PLAY_ORDER), Playlists.Members.AUDIO_ID);
	}

	/**
	 * Builds each song as AddSongToPlaylistFragment does: the name loses its extension and the art
	 * is the album's artwork URI.
	 */
	private static ArrayList<SongModel> getSongs(Cursor c, String idColumn) {
		ArrayList<SongModel> list = new ArrayList<>();
		while (c.moveToNext()) {
			String songName = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
			// "song.mp3" becomes "song"; a name whose only dot is its first character, or that has
			// no dot, stays whole.
			int given_extension = songName.lastIndexOf('.');
			if (given_extension > 0) {
				songName = songName.substring(0, given_extension);
			}
			long albumId = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			Uri sArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
			list.add(new SongModel(c.getInt(c.getColumnIndexOrThrow(idColumn)), songName,
					c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
					c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
					sArtworkUri.toString(), false));
		}
		c.close();
		return list;
	}

	public static ArrayList<ArtistsModel> getArtistList(Context context) {
		ArrayList<ArtistsModel> list = new ArrayList<>();
		Cursor c = context.getContentResolver().query(Artists.EXTERNAL_CONTENT_URI,
				new String[] { Artists._ID, Artists.ARTIST, Artists.NUMBER_OF_ALBUMS }, null, null,
				Artists.ARTIST + " ASC");
		while (c.moveToNext()) {
			// Columns are read by position, so these indexes must follow the projection's order.
			list.add(new ArtistsModel(c.getInt(0), c.getString(1), c.getInt(2)));
		}
		c.close();
		return list;
	}

	/**
	 * -1 gives every album; any other value only the albums of that artist.
	 */
	public static ArrayList<AlbumsModel> getAlbumsList(Context context, int artistId) {
		ArrayList<AlbumsModel> list = new ArrayList<>();
		Uri uri = artistId == -1 ? Albums.EXTERNAL_CONTENT_URI
				: Artists.Albums.getContentUri("external", artistId);
		Cursor c = context.getContentResolver().query(uri,
				new String[] { Albums._ID, Albums.ALBUM, Albums.ARTIST, Albums.NUMBER_OF_SONGS }, null, null,
				Albums.ALBUM + " ASC");
		while (c.moveToNext()) {
			list.add(new AlbumsModel(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3)));
		}
		c.close();
		return list;
	}

	public static ArrayList<PlaylistModel> getPlaylist(Context context) {
		ContentResolver resolver = context.getContentResolver();
		ArrayList<PlaylistModel> list = new ArrayList<>();
		Cursor c = resolver.query(Playlists.EXTERNAL_CONTENT_URI,
				new String[] { Playlists._ID, Playlists.NAME }, null, null, Playlists.NAME + " ASC");
		while (c.moveToNext()) {
			// A second query per playlist, used only to count its members and closed right after.
			Cursor members = resolver.query(Playlists.Members.getContentUri("external", c.getLong(0)),
					null, null, null, null);
			// The playlist id is passed as text read from the _ID column.
			list.add(new PlaylistModel(c.getString(0), c.getString(1), members.getCount()));
			members.close();
		}
		c.close();
		return list;
	}

	/**
	 * Creates the playlist; null songs leave it empty.
	 */
	public static void writePlaylist(Context context, String name, ArrayList<SongModel> songs) {
		ContentValues values = new ContentValues();
		values.put(Playlists.NAME, name);
		Uri uri = context.getContentResolver().insert(Playlists.EXTERNAL_CONTENT_URI, values);
		if (songs != null) {
			for (SongModel song : songs) {
				// parseId takes the new playlist's id from the URI the insert returned. Each
				// addToPlaylist call rereads the highest play order, so the songs get consecutive
				// orders in list order.
				addToPlaylist(context, (int) ContentUris.parseId(uri), String.valueOf(song.getSongId()));
			}
		}
	}

	public static void renamePlaylist(Context context, int playlistId, String name) {
		ContentValues values = new ContentValues();
		values.put(Playlists.NAME, name);
		// Only the playlist whose _ID matches is renamed; an unknown id updates nothing.
		context.getContentResolver().update(Playlists.EXTERNAL_CONTENT_URI, values, Playlists._ID + " = ?",
				new String[] { String.valueOf(playlistId) });
	}

	public static void deletePlaylist(Context context, int playlistId) {
		// Removes only the playlist row whose _ID matches.
		context.getContentResolver().delete(Playlists.EXTERNAL_CONTENT_URI, Playlists._ID + " = ?",
				new String[] { String.valueOf(playlistId) });
	}

	/**
	 * Appends the song after the playlist's last play order.
	 */
	public static void addToPlaylist(Context context, int playlistId, String audioId) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Playlists.Members.getContentUri("external", playlistId);
		// A single aggregate column: the highest play order among the members.
		Cursor c = resolver.query(uri, new String[] { "max(" + Playlists.Members.PLAY_ORDER + ")" }, null,
				null, null);
		// With members at orders 1, 2 and 3 the maximum is 3 and the song gets 4; a cursor with no
		// row gives 1.
		int playOrder = c.moveToFirst() ? c.getInt(0) + 1 : 1;
		c.close();
		ContentValues values = new ContentValues();
		values.put(Playlists.Members.AUDIO_ID, audioId);
		values.put(Playlists.Members.PLAY_ORDER, playOrder);
		resolver.insert(uri, values);
	}
}
