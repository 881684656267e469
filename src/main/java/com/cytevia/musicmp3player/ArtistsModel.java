package com.cytevia.musicmp3player;

/**
 * Artist row data: the MediaStore id, the name and how many albums the artist has.
 */
public class ArtistsModel {

    /**
     * Filled by PlayerUtils.getArtistList; noOfAlbums is MediaStore's NUMBER_OF_ALBUMS as read.
     */
    int artistID;
    String artistName;
    int noOfAlbums;

    public ArtistsModel(int artistID, String artistName, int noOfAlbums) {
        this.artistID = artistID;
        this.artistName = artistName;
        this.noOfAlbums = noOfAlbums;
    }

    public int getArtistID() {
        return artistID;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOFAlbums() {
        return noOfAlbums;
    }
}
