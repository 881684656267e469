package com.cytevia.musicmp3player.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.cytevia.musicmp3player.R;

/**
 * On devices that decode in tunnel mode the Visualizer only sees silence unless another player
 * runs beside the song; a looping silent player does that.
 */
public class TunnelPlayerWorkaround {

	private static final String SYSTEM_PROP_TUNNEL_DECODE_ENABLED = "tunnel.decode";

	public static boolean isTunnelDecodeEnabled(Context context) {
		// SystemProperties is not in the SDK, so it is reached by reflection; any failure counts
		// as not enabled.
		try {
			return (Boolean) Class.forName("android.os.SystemProperties")
					.getMethod("getBoolean", String.class, boolean.class)
					.invoke(null, SYSTEM_PROP_TUNNEL_DECODE_ENABLED, false);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returned already playing; the caller stops and releases it.
	 */
	public static MediaPlayer createSilentMediaPlayer(Context context) {
		MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.silence);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
		return mediaPlayer;
	}
}
