/*
 * Checks playback through StreamService and the player controls with three one-minute songs under
 * Robolectric's simulated time. The tests read the service's static fields stream, sItem, wl and
 * mState to see what plays. runFor advances the main looper in 100 ms steps and calls
 * Host.runServices after each step, so service work keeps pace with time. The helpers send input
 * the way the system would: taps, swipes on the full player, notification buttons, phone-state
 * broadcasts and accelerometer events. Sorted by title the songs are One, Three and Two, which is
 * the row order the tests rely on.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * Kept so that tests can pause, stop and destroy the activity.
	 */
	ActivityController<PlayerMainActivity> controller;
	PlayerMainActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.mount();
		Host.song("A/X/One.mp3", 60);
		Host.song("A/X/Two.mp3", 60);
		Host.song("B/Y/Three.mp3", 60);
		Host.providers();
		controller = Host.player();
		activity = controller.get();
	}

	void play(int row) {
		Host.tapRow(activity, R.id.lstAllSongList, row);
	}

	/** Lets time pass; the services act on what is started within 100 ms, as on a device. */
	void runFor(int millis) {
		// The time is rounded up to whole 100 ms steps: runFor(2800) runs 28 steps and runFor(50)
		// runs one.
		for (int i = 0; i < millis; i += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Host.runServices();
		}
	}

	/** The title of the song that plays now; fails when nothing plays. */
	String playing() {
		// The service must be playing, and the full player's title must match the service's
		// current item, before the bottom bar's title is returned.
		assertTrue(StreamService.stream.isPlaying());
		assertEquals(StreamService.sItem.getSongName(), Host.text(activity, R.id.txtSongTitlePlayer));
		return Host.text(activity, R.id.txtSongTitleBottom);
	}

	boolean shows(ImageView view, int drawable) {
		// Compares by the drawable resource the background was created from, because the play
		// button switches between the pause and play selectors.
		return shadowOf(view.getBackground()).getCreatedFromResId() == drawable;
	}

	@Test
	public void tappedSongPlaysAndTheButtonsDriveIt() {
		play(0);
		assertEquals("One", playing());
		assertEquals("A", Host.text(activity, R.id.txtSongArtistBottom));
		assertTrue(shows(activity.imgPlayBottom, R.drawable.btnpauseselector));
		runFor(2800);
		// After 2.8 s the elapsed time shows whole seconds, 00:02, and the end time shows the 60 s
		// length.
		assertEquals("00:02", Host.text(activity, R.id.txtStartTime));
		assertEquals("01:00", Host.text(activity, R.id.txtEndTime));
		assertTrue(((SeekBar) activity.findViewById(R.id.seekbarProgress)).getProgress() > 0);

		Host.tap(activity, R.id.imgPlayBottom);
		assertFalse(StreamService.stream.isPlaying());
		assertTrue(shows(activity.imgPlayFullplayer, R.drawable.btnplayselector));
		Host.tap(activity, R.id.imgPlayFullplayer);
		assertEquals("One", playing());

		PowerManager.WakeLock first = StreamService.wl;
		Host.tap(activity, R.id.imgNextBottom);
		assertEquals("Three", playing());
		assertFalse(first.isHeld()); // each song's wake lock takes the place of the last one
		assertTrue(StreamService.wl.isHeld());
		Host.tap(activity, R.id.imgpreviousFullplayer);
		assertEquals("One", playing());

		SeekBar seekBar = activity.findViewById(R.id.seekbarProgress);
		// Only onStopTrackingTouch is invoked, as when a drag ends. Progress 50 seeks to half of
		// the 60 s song, which is 30000 ms within 100 ms.
		seekBar.setProgress(50);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		Host.idle();
		assertEquals(30000, StreamService.stream.getCurrentPosition(), 100);
	}

	@Test
	public void nextStopsAtTheLastSongAndPreviousAtTheFirst() {
		// Row 2 is Two, the last song; next keeps it playing instead of wrapping around.
		play(2);
		Host.tap(activity, R.id.imgNextBottom);
		assertEquals("Two", playing());
		// Row 0 is One, the first song; previous keeps it playing.
		play(0);
		Host.tap(activity, R.id.imgpreviousBottom);
		assertEquals("One", playing());
	}

	@Test
	public void orderButtonCyclesTheFourModes() {
		// The mode starts at list cycle, each tap moves to the next mode, and four taps bring it
		// back.
		String[] toasts = { "Single cycle", "Order", "Shuffle", "List cycle" };
		int[] icons = { R.drawable.singlecycle, R.drawable.order, R.drawable.shuffle, R.drawable.list_cycle };
		for (int i = 0; i < 4; i++) {
			Host.tap(activity, R.id.imgPlayOrder);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(icons[i], shadowOf(activity.imgPlayOrder.getDrawable()).getCreatedFromResId());
		}
		assertEquals(Constant.LISTCYCLE, Constant.repeateActiveState);
	}

	@Test
	public void songEndPlaysTheNextByThePlayOrder() {
		play(0);
		// 61 s runs past the 60 s end, so the next song by title starts: Three after One.
		runFor(61000);
		assertEquals("Three", playing());
		play(2);
		runFor(61000);
		assertEquals("One", playing()); // list cycle wraps

		// In order mode the end of the last song stops playback, and the bottom bar keeps that
		// song's title.
		Constant.repeateActiveState = Constant.ORDER;
		play(2);
		runFor(61000);
		assertFalse(StreamService.stream.isPlaying());
		assertEquals("Two", Host.text(activity, R.id.txtSongTitleBottom));
	}

	@Test
	public void fullPlayerSwipesAndSongListPopupChangeTheSong() {
		play(0);
		Host.tap(activity, R.id.relBottomPlayerBar);
		View full = activity.findViewById(R.id.reltiveFullPlayer);
		assertEquals(View.VISIBLE, full.getVisibility());

		// A drag from x 250 to 50 goes to the next song, and one from 50 to 250 goes to the
		// previous song.
		swipe(full, 250, 50);
		assertEquals("Three", playing());
		swipe(full, 50, 250);
		assertEquals("One", playing());

		Host.tap(activity, R.id.imgPlaylist);
		// The popup lists all three songs; clicking position 2 plays Two and closes the popup.
		ListView songs = activity.popupWindowSongs.getContentView().findViewById(R.id.listView1);
		assertEquals(3, songs.getAdapter().getCount());
		songs.performItemClick(null, 2, 2);
		Host.runServices();
		assertEquals("Two", playing());
		assertFalse(activity.popupWindowSongs.isShowing());

		// Back first hides the full player.
		activity.onBackPressed();
		assertEquals(View.GONE, full.getVisibility());
	}

	void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, a midpoint move and up are sent 50 ms apart in event time at a fixed y of 200.
		// Services run after idle so they can act on the command the swipe sends.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
		Host.idle();
		Host.runServices();
	}

	@Test
	public void notificationButtonsDriveThePlayerWhileTheActivityIsStopped() {
		// as on a device, a call that the player's state does not allow throws
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		play(0);
		// Once the activity is stopped, only the notification is left to control the player.
		controller.pause().stop();
		Host.runServices();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Inflates the expanded layout of notification 13 so that its buttons can be clicked like
		// views.
		View buttons = shadowOf(manager).getNotification(13).bigContentView.apply(activity, null);

		press(buttons, R.id.notification_large_imageview_next);
		assertEquals("Three", playing());
		press(buttons, R.id.notification_large_imageview_previous);
		assertEquals("One", playing());
		press(buttons, R.id.notification_large_imageview_playpause);
		assertFalse(StreamService.stream.isPlaying());
		press(buttons, R.id.notification_large_imageview_playpause);
		assertEquals("One", playing());
		// Exit sets the service state to Stopped and removes the notification.
		press(buttons, R.id.notification_large_imageview_exit);
		assertEquals(StreamService.State.Stopped, StreamService.mState);
		assertNull(shadowOf(manager).getNotification(13));

		// A ringing call that arrives after exit does not block a later manual play.
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		Host.tap(activity, R.id.imgPlayBottom);
		assertEquals("One", playing());
	}

	@Test
	public void destroyedActivityStopsUpdatingWhileMusicPlays() {
		play(0);
		controller.pause().stop().destroy();
		// Read after destroy; the text must not change while 3 s of playback pass.
		String time = Host.text(activity, R.id.txtStartTime);
		runFor(3000);
		assertTrue(StreamService.stream.isPlaying());
		assertEquals(time, Host.text(activity, R.id.txtStartTime));
	}

	@Test
	public void loadErrorShowsTheErrorOnceAndPlayCanStartAgain() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		play(0);
		// Raises an I/O error from the current player, as if loading had failed.
		shadowOf(StreamService.stream).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		runFor(1000);
		assertNull(StreamService.stream); // no retry of the failed stream
		assertEquals("Network error", ShadowToast.getTextOfLatestToast());
		// The play button shows play again, and a tap starts the song anew.
		assertTrue(shows(activity.imgPlayBottom, R.drawable.btnplayselector));
		Host.tap(activity, R.id.imgPlayBottom);
		assertEquals("One", playing());
	}

	void press(View notification, int button) {
		// Idle and runServices let whatever the button sent reach the service before the next
		// check.
		notification.findViewById(button).performClick();
		Host.idle();
		Host.runServices();
	}

	@Test
	public void callPausesWhileRingingAndResumesWhenIdle() {
		play(0);
		// Ringing pauses the song, and a return to idle resumes the same song.
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(StreamService.stream.isPlaying());
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals("One", playing());
	}

	@Test
	public void callResumesOnlyWhatItPaused() {
		play(0);
		// The user paused before the call, so idle after ringing leaves the song paused.
		Host.tap(activity, R.id.imgPlayBottom);
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(StreamService.stream.isPlaying());
	}

	void phone(String state) {
		// The same broadcast the system sends on a phone state change, with only the state extra
		// set.
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
		Host.idle();
		Host.runServices();
	}

	@Test
	public void sidewaysShakeSkipsWhenShakeIsOn() {
		play(0);
		// Screen 6 holds the shake switch, which is off until it is tapped.
		activity.changeFragment(6);
		Host.idle();
		Host.tap(activity, R.id.imgShakeOnOff);
		assertTrue(Constant.getShakeOnOff(activity));

		// A reading with x 0 comes first; the sideways jump to -25 must skip forward to Three, and
		// the swing back to 0 must go back to One.
		shake(0);
		shake(-25);
		assertEquals("Three", playing());
		shake(0);
		assertEquals("One", playing());
	}

	void shake(float x) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Each event has y 0 and z 9.8 for gravity, so only x changes between readings; the
		// timestamp is the current clock.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { x, 0, 9.8f }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		Host.idle();
		Host.runServices();
	}

	@Test
	public void pauseCommandTogglesOrRestartsByState() {
		play(0);
		// The service is reached directly, so setCommand runs without an intent.
		StreamService service = (StreamService) Host.services.get(StreamService.class);
		// While playing, pause pauses the song, and a second pause resumes it.
		service.setCommand(StreamService.ACTION_PAUSE);
		assertEquals(StreamService.State.Paused, StreamService.mState);
		service.setCommand(StreamService.ACTION_PAUSE);
		assertEquals(StreamService.State.Playing, StreamService.mState);
		runFor(5000);

		// With the state forced to Stopped, the same command prepares the song anew, so it plays
		// again from under 1 s even though 5 s had passed.
		StreamService.mState = StreamService.State.Stopped;
		service.setCommand(StreamService.ACTION_PAUSE);
		assertEquals(StreamService.State.Preparing, StreamService.mState);
		Host.idle();
		assertEquals("One", playing());
		assertTrue(StreamService.stream.getCurrentPosition() < 1000);
	}
}
