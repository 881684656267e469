/*
 * Holds one playlist as the list shows it: an id kept as a string, a name and a song count, each
 * readable and settable. Callers run Integer.parseInt on the id, so it must hold an integer.
 */
package com.cytevia.musicmp3player;

public class PlaylistModel {

    String playlistID;
    String playlistName;
    int noOfSongs;

    public int getNoOfSongs() {
        return noOfSongs;
    }

    public void setNoOfSongs(int noOfSongs) {
        this.noOfSongs = noOfSongs;
    }

    public PlaylistModel(String playlistId, String playlistName,int noofsongs){

        this.playlistID=playlistId;
        this.playlistName=playlistName;
        this.noOfSongs=noofsongs;
    }

    public void setPlaylistId(String id)
    {
        this.playlistID = id;
    }
    public void setPlaylistName(String playlistName)
    {
        this.playlistName = playlistName;
    }
    public String getPlaylistId()
    {
        return this.playlistID;
    }
    public String getPlaylistName()
    {
        return this.playlistName;
    }

}
