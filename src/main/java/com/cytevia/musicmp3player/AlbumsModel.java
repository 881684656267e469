package com.cytevia.musicmp3player;

/**
 * Album row data: the MediaStore id, the album and artist names and how many songs it holds.
 */
public class AlbumsModel {

    /**
     * Filled by PlayerUtils.getAlbumsList; noOfSongs is MediaStore's NUMBER_OF_SONGS as read, not
     * a count of songs loaded here.
     */
    int albumID;
    String albumName;
    String albumArtist;
    int noOfSongs;

    public AlbumsModel(int albumID, String albumName, String albumArtist, int noOfSongs) {
        this.albumID = albumID;
        this.albumName = albumName;
        this.albumArtist = albumArtist;
        this.noOfSongs = noOfSongs;
    }

    public int getAlbumID() {
        return albumID;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public int getNoOfSongs() {
        return noOfSongs;
    }
}
