/*
 * Mutable holder for one track: numeric id, title, artist, stream URL, artwork URL and an in-list
 * flag. The string fields start empty rather than null, so callers can compare them with equals
 * unless a constructor or setter passes null.
 */
package com.cytevia.musicmp3player;

public class SongModel {
	
	public int audioID;
	public String audioName="";
	public String artistName="";
	public String audioUURL="";
	public String audioArt="";
	public boolean isInList;
	
	public SongModel() {
	}

	public SongModel(int audioID, String audioName,String artistName,
			String audioUURL,String audioArt,boolean isInList) {
		this.audioID = audioID;
		this.audioName = audioName;
		this.artistName = artistName;
		this.audioUURL = audioUURL;
		this.audioArt = audioArt;
		this.isInList = isInList;
	}
	
	/**
	 * Copies every field except isInList, which keeps its default false in the new object. The
	 * strings are shared references, which works because String is immutable.
	 */
	public SongModel(SongModel song){
		this.audioID = song.audioID;
		this.audioName = song.audioName;
		this.artistName = song.artistName;
		this.audioUURL = song.audioUURL;
		this.audioArt = song.audioArt ; 
	}
	
	
	void setSongId(int audioID) {
		this.audioID = audioID;
	}

	void setSongName(String audioName) {
		this.audioName = audioName;
	}

	void setSongArtistName(String artistName) {
		this.artistName = artistName;
	}

	void setSongUrl(String audioUURL) {
		this.audioUURL = audioUURL;
	}

	void setImageUrl(String audioArt) {
		this.audioArt = audioArt;
	}
	
	void setInList(boolean isInList){
		this.isInList = isInList;
	}
	
	int getSongId() {
		return audioID;
	}

	String getSongName() {
		return audioName;
	}
	
	String getSongArtistName() {
		return artistName;
	}

	String getSongUrl() {
		return audioUURL;
	}

	String getImageUrl() {
		return audioArt;
	}
	
	boolean getIsInList(){
		return isInList;
	}
}
