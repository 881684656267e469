package com.cytevia.musicmp3player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives the notification's buttons and drives the player the way the activity's own buttons
 * do.
 */
public class NotificationService extends Service {

	static String ACTION_PREVIOUS = "com.cytevia.musicmp3player.notification.PREVIOUS";
	static String ACTION_PLAYPAUSE = "com.cytevia.musicmp3player.notification.PLAYPAUSE";
	static String ACTION_NEXT = "com.cytevia.musicmp3player.notification.NEXT";
	static String ACTION_STOP = "com.cytevia.musicmp3player.notification.STOP";
	/**
	 * PREVIOUS and NEXT call this directly, so setContext must have run first.
	 */
	static PlayerMainActivity playerMainActivity;

	public static void setContext(PlayerMainActivity activity) {
		playerMainActivity = activity;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only started through intents, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown action does nothing but return.
		String action = intent != null ? intent.getAction() : null;
		if (ACTION_PREVIOUS.equals(action)) {
			playerMainActivity.playPrevious();
		} else if (ACTION_NEXT.equals(action)) {
			playerMainActivity.playNext();
		} else if (ACTION_PLAYPAUSE.equals(action)) {
			// the same toggle that CallReceiver sends
			PlayerMainActivity.status = "play_pause";
			sendCommand(StreamService.ACTION_PAUSE);
		} else if (ACTION_STOP.equals(action)) {
			// stops the playback, then StreamService, whose onDestroy releases the player, sets
			// stream to null and removes the notification
			StreamService.mShowingNotification = false;
			sendCommand(StreamService.ACTION_STOP);
			stopService(new Intent(this, StreamService.class));
		}
		// The system does not restart it after its process is killed; each button press starts it
		// again.
		return START_NOT_STICKY;
	}

	private void sendCommand(String cmd) {
		Intent intent = new Intent(this, StreamService.class);
		intent.putExtra("cmd", cmd);
		startService(intent);
	}
}
