/*
 * Stand-in for the host's media database: on a phone Android's media provider answers
 * content://media/..., under Robolectric nothing does. This one keeps an in-memory SQLite database
 * of the audio files found under the external storage when it is created (Artist/Album/Title.mp3:
 * artist and album are the two folders above a file), and answers the audio, artist, album,
 * playlist and playlist member URIs that the player uses, with real queries over those rows.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class MediaProvider extends ContentProvider {

	private static final int AUDIO = 1, ARTISTS = 2, ALBUMS = 3, ARTIST_ALBUMS = 4, PLAYLISTS = 5, MEMBERS = 6;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "*/audio/media", AUDIO);
		MATCHER.addURI("media", "*/audio/artists", ARTISTS);
		MATCHER.addURI("media", "*/audio/albums", ALBUMS);
		MATCHER.addURI("media", "*/audio/artists/#/albums", ARTIST_ALBUMS);
		MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
		MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
	}

	private static final String ARTISTS_VIEW = "(SELECT artist_id AS _id, artist, volume,"
			+ " COUNT(DISTINCT album_id) AS number_of_albums FROM audio WHERE is_music != 0 GROUP BY artist_id)";
	private static final String ALBUMS_VIEW = "(SELECT album_id AS _id, album, artist, artist_id, volume,"
			+ " COUNT(*) AS numsongs FROM audio WHERE is_music != 0 GROUP BY album_id)";
	private static final String MEMBERS_VIEW = "(SELECT m._id AS _id, m.playlist_id, m.audio_id, m.play_order,"
			+ " a._data, a._display_name, a.artist, a.album_id"
			+ " FROM playlist_members m JOIN audio a ON a._id = m.audio_id)";

	private SQLiteDatabase db;
	private final HashMap<String, Long> ids = new HashMap<>();

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, volume TEXT, _data TEXT, _display_name TEXT,"
				+ " title TEXT, artist_id INTEGER, artist TEXT, album_id INTEGER, album TEXT, is_music INTEGER)");
		db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, playlist_id INTEGER,"
				+ " audio_id INTEGER, play_order INTEGER)");
		scan(Environment.getExternalStorageDirectory());
		return true;
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file);
			} else if (file.getName().matches("(?i).+\\.(mp3|wav|ogg|m4a|flac)")) {
				String album = file.getParentFile().getName();
				String artist = file.getParentFile().getParentFile().getName();
				ContentValues values = new ContentValues();
				values.put("volume", "external");
				values.put("_data", file.getAbsolutePath());
				values.put("_display_name", file.getName());
				values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
				values.put("artist", artist);
				values.put("artist_id", idOf(artist));
				values.put("album", album);
				values.put("album_id", idOf(artist + "/" + album));
				values.put("is_music", 1);
				db.insert("audio", null, values);
			}
		}
	}

	/** Numbers artists and albums in the order they are first seen. */
	private long idOf(String key) {
		if (!ids.containsKey(key))
			ids.put(key, (long) ids.size() + 1);
		return ids.get(key);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table;
		String column = "volume";
		String value = uri.getPathSegments().get(0);
		switch (MATCHER.match(uri)) {
		case AUDIO:
			table = "audio";
			break;
		case ARTISTS:
			table = ARTISTS_VIEW;
			break;
		case ALBUMS:
			table = ALBUMS_VIEW;
			break;
		case ARTIST_ALBUMS:
			table = ALBUMS_VIEW;
			column = "artist_id";
			value = uri.getPathSegments().get(3);
			break;
		case PLAYLISTS:
			return db.query("playlists", projection, selection, selectionArgs, null, null, sortOrder);
		case MEMBERS:
			table = MEMBERS_VIEW;
			column = "playlist_id";
			value = uri.getPathSegments().get(3);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table);
		return builder.query(db, projection, DatabaseUtils.concatenateWhere(selection, column + " = ?"),
				DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { value }), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) == PLAYLISTS)
			return ContentUris.withAppendedId(uri, db.insert("playlists", null, values));
		if (MATCHER.match(uri) != MEMBERS)
			throw new IllegalArgumentException("Unknown URI " + uri);
		values.put("playlist_id", uri.getPathSegments().get(3));
		return ContentUris.withAppendedId(uri, db.insert("playlist_members", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only the playlists URI can be updated in this stub, and any other throws, unlike
		// Android's media provider, which also updates audio rows.
		if (MATCHER.match(uri) != PLAYLISTS)
			throw new IllegalArgumentException("Unknown URI " + uri);
		return db.update("playlists", values, selection, selectionArgs);
	}

	/** Deleting playlists deletes their members too. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only the playlists URI can be deleted in this stub; Android's media provider also
		// deletes audio rows.
		if (MATCHER.match(uri) != PLAYLISTS)
			throw new IllegalArgumentException("Unknown URI " + uri);
		db.delete("playlist_members", "playlist_id IN (SELECT _id FROM playlists WHERE "
				+ (selection == null ? "1" : selection) + ")", selectionArgs);
		return db.delete("playlists", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives no MIME type for any URI, unlike Android's media provider, which returns
		// a type such as vnd.android.cursor.dir/audio for its audio URIs.
		return null;
	}
}
