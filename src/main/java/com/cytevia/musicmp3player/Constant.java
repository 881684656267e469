/*
 * Holds app-wide shared state: the play queue and the visualizer and repeat settings. Small
 * helpers read and write the music_pref SharedPreferences file for the skin image path and the
 * shake setting, and each falls back to the application context when given null. getTotleDuration
 * formats a millisecond count as clock time.
 */
package com.cytevia.musicmp3player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.ArrayList;

public class Constant {
	
	public static String SKIN_BG_PATH = Environment.getExternalStorageDirectory().toString()+"/.skin/";
	/**
	 * Index into visualizeList; 3 selects Line.
	 */
	public static int visulaizerPosition =3;
	public static String[] visualizeList={"Bar","Circle","Circle and Bar","Line","All","Clear All"};
	public static int playlistID=-1;
	
	static final int ORDER =1;
	static final int LISTCYCLE =3;
	static final int SINGLECYCLE =0;
	static final int SHUFFLE =2;
	/**
	 * Shared play queue; FolderMusicFragment replaces it with a copy of its own list before
	 * starting playback.
	 */
	public static ArrayList<SongModel> PLAY_LIST = new ArrayList<>();
	
	/**
	 * Current repeat mode, one of the four codes above, starting at LISTCYCLE.
	 */
	static int repeateActiveState = LISTCYCLE;

	public static boolean isSDAvailable() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static void setSkinPathToPref(Context context, String path) {
		if (context == null) {
			context = MyApplication.getAppContext();
		}
		SharedPreferences pref = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("skinPath", path);
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit(); // commit changes
	}
	public static String getSkinPathToPref(Context context) {
		if (context == null) {
			context = MyApplication.getAppContext();
		}
		SharedPreferences pref = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
		// Returns null when no path was ever saved; callers treat null and an empty string alike
		// as no skin.
		return (pref.getString("skinPath", null));
	}
	
	public static void setShakeOnOff(Context context,Boolean isShakeOn){

		if (context == null) {
			context = MyApplication.getAppContext();
		}

		SharedPreferences pref = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("shake",isShakeOn);
		editor.commit(); // commit changes
	}
	
	public static boolean getShakeOnOff(Context context){
		if (context == null) {
			context = MyApplication.getAppContext();
		}
		SharedPreferences pref = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
		// Shake stays off until it is explicitly saved as true.
		return (pref.getBoolean("shake", false));
	}
	
	
	/**
	 * Example: 3723000 ms gives 3723 s, split into 1 h, 2 min and 3 s, and returns 1:02:03; 185000
	 * ms returns 03:05 because hours are zero. Integer division drops any leftover milliseconds.
	 */
	static String getTotleDuration(int duration){
		  long totalSecs = duration/1000;
		 
			long seconds = (totalSecs) % 60;
			 
			long minutes = (totalSecs / 60) % 60;
			 
			long hours = (totalSecs / 3600) % 24;
			  
			if(hours>0) { 
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
			} else { 
			return String.format("%02d:%02d", minutes, seconds);
			} 
	}
}
