/*
 * Background service that streams one song at a time through a shared MediaPlayer and mirrors its
 * state in an ongoing notification and in PlayerMainActivity's buttons. Callers first pass the
 * track and activity to setSongItem, then send an Intent whose cmd extra names an action.
 * setCommand rebuilds the player and prepares it asynchronously, and onPrepared starts playback,
 * takes a wake lock and refreshes the notification. The player, track, activity, wake lock and
 * playback state are static fields, reached through the class rather than an instance.
 * Notification buttons send intents to NotificationService, and going idle cancels the
 * notification.
 */
package com.cytevia.musicmp3player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;

@SuppressLint(value = "NewApi")
public class StreamService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener {

	/**
	 * Gates every notification refresh; when it is false, update requests cancel the notification
	 * instead.
	 */
	static boolean mShowingNotification;
	private int mBufferPosition;
	static StreamService mInstance;
	public static MediaPlayer stream;
	/**
	 * The track to play, filled field by field by setSongItem. This class never reassigns it, so
	 * anyone holding the reference sees later songs.
	 */
	static SongModel sItem = new SongModel();
	public static PowerManager.WakeLock wl;
	String cmdStr;
	/**
	 * Set to 0 when a stream error occurs; this class writes no other value.
	 */
	public static int serviceAvailable;
	private static String songTitle = "";
	/**
	 * Activity whose buttons, seek bar and duration field this service updates. Most playback
	 * callbacks dereference it, so setSongItem must run before any play command.
	 */
	static PlayerMainActivity playerMainActivity;
	Handler mNotificationHandelr = new Handler();
	private String TAG = "Notification Player";

	/**
	 * Fixed id used by both notify and cancel, so each rebuild replaces the same notification.
	 */
	private static final int PLAYBACKSERVICE_NOTIFICATION_ID = 13;
	private Notification mNotification;
	private RemoteViews mLargeNotificationView;
	private RemoteViews mSmallNotificationView;
	

	static String STOP = "stop";
	static String PLAY = "play";
	static String PAUSE = "pause";
	static String ACTION_PREVIOUS = "com.cytevia.musicmp3player.action.PREVIOUS";
	static String ACTION_NEXT = "com.cytevia.musicmp3player.action.NEXT";
	static String ACTION_STOP = "com.cytevia.musicmp3player.action.STOP";
	static String ACTION_PLAY = "com.cytevia.musicmp3player.action.PLAY";
	static String ACTION_PAUSE = "com.cytevia.musicmp3player.action.PAUSE";
	static String ACTION_UPDATE_NOTIFICATION = "com.cytevia.musicmp3player.action.UPDATE";

	enum State {
		Retrieving, Stopped, Preparing, Playing, Paused
	};

	/**
	 * Playback state read by setCommand and the notification code: Preparing after prepareAsync,
	 * Playing after start, Paused after pause and Stopped after stop.
	 */
	static State mState = State.Retrieving;

	/**
	 * Stores this instance so that onPrepared can reach system services and resources through
	 * mInstance.
	 */
	@Override
	public void onCreate() {
		mInstance = this;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			// START_STICKY lets the system restart the service with a null intent, hence the null
			// check. An intent without a cmd extra does nothing.
			if (intent != null) {
				cmdStr = intent.getStringExtra("cmd");
				if (cmdStr != null) {
					setCommand(cmdStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			gotoIdleState();
		}
		return START_STICKY;
	}

	/**
	 * ACTION_PLAY and ACTION_NEXT both discard the current player and stream sItem afresh, so the
	 * caller must update sItem before a new song. ACTION_PAUSE toggles: Paused resumes, Playing
	 * pauses, and any other state rebuilds and prepares the player again.
	 */
	public void setCommand(String cmdStr) {
		try {
			if (cmdStr.equals(ACTION_UPDATE_NOTIFICATION)) {
				if (mShowingNotification) {
					updateNotification();
				} else {
					gotoIdleState();
				}

			} else if (cmdStr.equals(ACTION_PLAY)) {
				System.out.println("ACTION_ PLAY Service");
				createMediaPlayer();
				initMediaPlayer();
			} else if (cmdStr.equals(ACTION_STOP)) {
				System.out.println("ACTION_STOP Service");
				// Stop is ignored while the player is paused or preparing, because isPlaying
				// returns false then.
				if (stream != null && stream.isPlaying()) {
					stop(true);
				}
			} else if (cmdStr.equals(ACTION_PAUSE)) {
				if (mState.equals(State.Paused)) {
					System.out.println("Music start");
					startMusic();
					if (mShowingNotification) {
						updateNotification();
					} else {
						gotoIdleState();
					}
				} else if (mState.equals(State.Playing)) {
					System.out.println("Music Pause");
					pauseMusic();
					if (mShowingNotification) {
						updateNotification();
					} else {
						gotoIdleState();
					}
				} else {
					System.out.println("music is restarted");
					createMediaPlayer();
					initMediaPlayer();
				}
			} else if (cmdStr.equals(ACTION_NEXT)) {
				createMediaPlayer();
				initMediaPlayer();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the values into the existing sItem rather than keeping the caller's object, so later
	 * edits to song do not reach the service. The activity must be a PlayerMainActivity, or the
	 * cast throws ClassCastException.
	 */
	public static void setSongItem(SongModel song, Activity activity) {

		sItem.setSongId(song.getSongId());
		sItem.setSongName(song.getSongName());
		sItem.setSongArtistName(song.getSongArtistName());
		sItem.setImageUrl(song.getImageUrl());
		sItem.setSongUrl(song.getSongUrl());
		sItem.setInList(song.getIsInList());
		playerMainActivity = (PlayerMainActivity) activity;
	}

	/**
	 * Releases the previous player before creating a new one so its native resources are freed.
	 * The new player reports prepare, error and buffering events back to this service.
	 */
	void createMediaPlayer() {
		if (stream != null)
			stream.release();
		stream = new MediaPlayer();
		stream.setOnPreparedListener(this);
		stream.setOnErrorListener(this);
		stream.setOnBufferingUpdateListener(this);
		stream.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	private void initMediaPlayer() {

		try {
			stream.reset();
			// An empty URL skips setDataSource. A bad URL or an I/O failure reports a network
			// error and returns before prepareAsync.
			if (!sItem.getSongUrl().equals("")) {
				System.out.println(sItem.getSongUrl());
				stream.setDataSource(sItem.getSongUrl());
			}
		} catch (IllegalArgumentException e) {
			streamErrorHandler();
			return;
		} catch (IllegalStateException e) {
		} catch (IOException e) {
			streamErrorHandler();
			return;
		}
		try {
			// Preparation runs asynchronously, so playback begins in onPrepared and not here.
			stream.prepareAsync();
		} catch (IllegalStateException e) {

		}
		mState = State.Preparing;
	}

	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onDestroy() {
		System.out.println("service is destroy");
		// Frees the player and wake lock and clears the static references so a later service
		// instance starts fresh, then removes the notification.
		if (stream != null) {
			stream.release();
			stream = null;
		}
		if (wl != null && wl.isHeld()) {
			wl.release();
			wl = null;
		}
		gotoIdleState();

	}

	// Network error handler
	public void streamErrorHandler() {
		// The toast appears at the top, 100 px down. Both play buttons revert to PLAY, and the
		// player is stopped, released and set to null, so a later command must create a new one.
		Toast toast = Toast.makeText(StreamService.this, "Network error",
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
		toggleButtons(playerMainActivity.imgPlayBottom, PLAY);
		toggleButtons(playerMainActivity.imgPlayFullplayer, PLAY);
		serviceAvailable = 0;
		stream.stop();
		stream.release();
		stream = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// A new wake lock is made on each prepare, so the previous song's lock is released first.
		if (wl != null && wl.isHeld())
			wl.release();
		// PowerManager is reached through mInstance. SCREEN_DIM_WAKE_LOCK keeps the screen on but
		// dimmed while the song plays, and the lock is tagged with the app name.
		PowerManager pm = (PowerManager) mInstance
				.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, mInstance
				.getResources().getString(R.string.app_name));
		wl.acquire();

		stream.start();

		// set Tunnel player init
		playerMainActivity.initTunnelPlayerWorkaround();
		playerMainActivity.init();
		mState = State.Playing;
		// Duration is only valid after preparation, so it is read here and stored in the activity
		// before updateNotification formats it.
		playerMainActivity.mediaFileLengthInMilliseconds = stream
				.getDuration();
		updateNotification();
		System.out.println("Song Duration ="
				+ playerMainActivity.mediaFileLengthInMilliseconds);
		// Buttons get the STOP state while audio plays; pausing, stopping and errors set them to
		// PLAY.
		toggleButtons(playerMainActivity.imgPlayBottom, STOP);
		toggleButtons(playerMainActivity.imgPlayFullplayer, STOP);
		try {
			playerMainActivity.primarySeekBarProgressUpdater();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * Shows the error and drops the failed player instead of retrying it; false lets MediaPlayer
	 * also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		streamErrorHandler();
		return false;
	}

	/**
	 * Acts only while Playing, so repeated pause requests have no effect. The notification gets
	 * only a play/pause icon swap, not a rebuild.
	 */
	public void pauseMusic() {
		if (mState.equals(State.Playing)) {
			stream.pause();
			mState = State.Paused;
			updateNotificationPlayState();
			toggleButtons(playerMainActivity.imgPlayBottom, PLAY);
			toggleButtons(playerMainActivity.imgPlayFullplayer, PLAY);
		}
	}

	public void startMusic() {
		// Returns while the player is still being retrieved or prepared, because it cannot start
		// yet; onPrepared starts it instead.
		if (mState.equals(State.Preparing) || mState.equals(State.Retrieving)) {
			return;
		}
		stream.start();
		mState = State.Playing;
		updateNotificationPlayState();
		toggleButtons(playerMainActivity.imgPlayBottom, STOP);
		toggleButtons(playerMainActivity.imgPlayFullplayer, STOP);
		try {
			playerMainActivity.primarySeekBarProgressUpdater();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stop(boolean goToIdle) {
		// Releases the player, marks the state Stopped, resets both buttons to PLAY and cancels
		// the notification.
		if (stream != null) {
			stream.stop();
			stream.release();
			mState = State.Stopped;
			toggleButtons(playerMainActivity.imgPlayBottom, PLAY);
			toggleButtons(playerMainActivity.imgPlayFullplayer, PLAY);
			gotoIdleState();
		}
	}

	public int getMusicDuration() {
		return stream.getDuration();
	}

	public int getBufferPercentage() {
		// Reports the value last passed to setBufferPosition.
		return mBufferPosition;
	}

	protected void setBufferPosition(int progress) {
		mBufferPosition = progress;

	}

	public void toggleButtons(ImageView imgButton, String state) {
		playerMainActivity.toggleButtons(imgButton, state);
	}

	// Notification Work here

	public void updateNotification() {

		// Rebuilds the whole notification from sItem and mState and posts it under the fixed id,
		// replacing any earlier one. The small view is always built. On Jelly Bean and later, a
		// large view with a previous button and the duration is added as bigContentView.
		if (mShowingNotification) {
			Log.d(TAG, "updateNotification");
			String artistName = "Untitle";
			String songName = "Untitle";

			if (sItem != null) {
				artistName = sItem.getSongArtistName();
				songName = sItem.getSongName();
			}

			NotificationService
					.setContext(playerMainActivity);

			Intent previousIntent = new Intent(
					NotificationService.ACTION_PREVIOUS, null, this,
					NotificationService.class);
			Intent pauseIntent = new Intent(
					NotificationService.ACTION_PLAYPAUSE, null, this,
					NotificationService.class);
			Intent nextIntent = new Intent(NotificationService.ACTION_NEXT,
					null, this, NotificationService.class);
			
			Intent stopIntent = new Intent(NotificationService.ACTION_STOP,
					null, this, NotificationService.class);

			// All four use request code 0 but different actions, so they stay separate
			// PendingIntents. FLAG_UPDATE_CURRENT only refreshes the extras of the one with the
			// same action.
			PendingIntent previousPendingIntent = PendingIntent.getService(
					this, 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent pausePendingIntent = PendingIntent.getService(this,
					0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent nextPendingIntent = PendingIntent.getService(this, 0,
					nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent closePendingIntent = PendingIntent.getService(this, 0,
					stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mSmallNotificationView = new RemoteViews(this.getPackageName(),
						R.layout.notification_small);
			} else {
				mSmallNotificationView = new RemoteViews(this.getPackageName(),
						R.layout.notification_small_compat);
			}

			mSmallNotificationView.setTextViewText(
					R.id.notification_small_textview, songName);
			if (TextUtils.isEmpty(songName)) {
				mSmallNotificationView.setTextViewText(
						R.id.notification_small_textview2, artistName);
			} else {
				mSmallNotificationView.setTextViewText(
						R.id.notification_small_textview2, artistName);
			}

			if (mState == State.Playing) {
				mSmallNotificationView.setImageViewResource(
						R.id.notification_small_imageview_playpause,
						R.drawable.btnpauseselector);
			} else {
				mSmallNotificationView.setImageViewResource(
						R.id.notification_small_imageview_playpause,
						R.drawable.btnplayselector);
			}

			mSmallNotificationView.setOnClickPendingIntent(
					R.id.notification_small_imageview_playpause,
					pausePendingIntent);
			mSmallNotificationView.setOnClickPendingIntent(
					R.id.notification_small_imageview_next, nextPendingIntent);
			mSmallNotificationView.setOnClickPendingIntent(
					R.id.notification_small_imageview_exit, closePendingIntent);

			// setOngoing keeps the notification from being swiped away. Tapping it brings
			// PlayerMainActivity forward through the single-top content intent.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(songName).setContentText("Content Name")
					.setOngoing(true).setPriority(Notification.PRIORITY_MAX)
					.setContent(mSmallNotificationView);

				Intent resultIntent = new Intent(this,
				PlayerMainActivity.class);

			resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
					0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(resultPendingIntent);

			mNotification = builder.build();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mLargeNotificationView = new RemoteViews(
						this.getPackageName(), R.layout.notification_large);
				mLargeNotificationView.setTextViewText(
						R.id.notification_large_textview, songName);
				mLargeNotificationView.setTextViewText(
						R.id.notification_large_textview2, artistName);

				mLargeNotificationView.setTextViewText(
						R.id.notification_large_textview3,
						Constant
								.getTotleDuration(playerMainActivity.mediaFileLengthInMilliseconds));

				if (mState == State.Playing) {
					mLargeNotificationView.setImageViewResource(
							R.id.notification_large_imageview_playpause,
							R.drawable.btnpauseselector);
				} else {
					mLargeNotificationView.setImageViewResource(
							R.id.notification_large_imageview_playpause,
							R.drawable.btnplayselector);
				}

				mLargeNotificationView.setOnClickPendingIntent(
						R.id.notification_large_imageview_previous,
						previousPendingIntent);
				mLargeNotificationView.setOnClickPendingIntent(
						R.id.notification_large_imageview_playpause,
						pausePendingIntent);
				mLargeNotificationView.setOnClickPendingIntent(
						R.id.notification_large_imageview_next,
						nextPendingIntent);
				mLargeNotificationView.setOnClickPendingIntent(
						R.id.notification_large_imageview_exit,
						closePendingIntent);

				mNotification.bigContentView = mLargeNotificationView;

				// Picasso's into for RemoteViews must be called on the main thread, so the art
				// loads are posted there. Each load sets the art in its view and posts the
				// notification again when done; a null or empty image URL falls back to the blank
				// art.
				Handler handler = new Handler(Looper.getMainLooper());

				handler.post(new Runnable() {
					public void run() {
						loadImageIntoNotification(getApplicationContext(),
								sItem.getImageUrl(), mSmallNotificationView,
								R.id.notification_small_imageview_albumart,
								PLAYBACKSERVICE_NOTIFICATION_ID, mNotification,
								50, true);

						loadImageIntoNotification(getApplicationContext(),
								sItem.getImageUrl(), mLargeNotificationView,
								R.id.notification_large_imageview_albumart,
								PLAYBACKSERVICE_NOTIFICATION_ID, mNotification,
								50, true);


					}
				});
			}

			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager.notify(PLAYBACKSERVICE_NOTIFICATION_ID,
					mNotification);
		}

	}

	/**
	 * Swaps only the play/pause icon in the views built by the last updateNotification. If none
	 * were built yet, the null checks skip them.
	 */
	public void updateNotificationPlayState() {
		if (mShowingNotification) {
			Log.d(TAG, "updateNotificationPlayState()");
			int playpauseid = 0;
			if (mState == State.Playing) {
				playpauseid = R.drawable.btnpauseselector;
			} else {
				playpauseid = R.drawable.btnplayselector;
			}

			if (mLargeNotificationView != null) {
				loadDrawableIntoNotification(getApplicationContext(),
						playpauseid, mLargeNotificationView,
						R.id.notification_large_imageview_playpause,
						PLAYBACKSERVICE_NOTIFICATION_ID, mNotification);
			}

			if (mSmallNotificationView != null) {
				loadDrawableIntoNotification(getApplicationContext(),
						playpauseid, mSmallNotificationView,
						R.id.notification_small_imageview_playpause,
						PLAYBACKSERVICE_NOTIFICATION_ID, mNotification);
			}
		}
	}

	public static void loadDrawableIntoNotification(Context context, int drawableId,
			RemoteViews views, int id, int notificationId,
			Notification notification) {

		// Picasso sets the drawable into the RemoteViews and posts the notification again under
		// the given id.
		Picasso.get()
				.load(drawableId).into(views, id, notificationId, notification);
	}

	public static void loadImageIntoNotification(Context context, String url,
			RemoteViews views, int id, int notificationId,
			Notification notification, int artSize, boolean enqueue) {

		// Both branches resize to artSize by artSize pixels; with 50, that is a 50x50 thumbnail.
		if (url != null && !TextUtils.isEmpty(url)) {
			Picasso.get().load(url).resize(artSize, artSize)
					.into(views, id, notificationId, notification);
		} else {
			Picasso.get().load(R.drawable.songs_blankart)
					.resize(artSize, artSize)
					.into(views, id, notificationId, notification);
		}

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// Removing the app from recents clears the notification; this method does not stop
		// playback.
		gotoIdleState();
	}

	/**
	 * Only cancels the notification with the fixed id; the player and wake lock stay as they are.
	 */
	private void gotoIdleState() {
		System.out.println("Notification go to idle state");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(PLAYBACKSERVICE_NOTIFICATION_ID);
	}

	

}
