package com.cytevia.musicmp3player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The host's part, for the start and the tests: storage, the providers Android would create, each
 * song's length for the media player, and handing started services their intents.
 */
class Host {

	/**
	 * One live instance per service class, as Android keeps; runServices fills it and mount
	 * empties it.
	 */
	static HashMap<Class<?>, Service> services = new HashMap<>();

	/** Mounts the emulated storage and clears what the app keeps in static fields. */
	static File mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// Skins are read from a folder under the storage root.
		Constant.SKIN_BG_PATH = root + "/.skin/";
		Constant.PLAY_LIST = new ArrayList<>();
		Constant.repeateActiveState = Constant.LISTCYCLE;
		Constant.visulaizerPosition = 3;
		Constant.playlistID = -1;
		PlayerMainActivity.play_position = 0;
		PlayerMainActivity.status = "";
		StreamService.stream = null;
		StreamService.mState = StreamService.State.Retrieving;
		StreamService.mShowingNotification = false;
		CallReceiver.callRinging = false;
		services.clear();
		return root;
	}

	/** Writes Music/path as a song of that many seconds at 128 kbit/s. */
	static File song(String path, int seconds) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "Music/" + path);
		file.getParentFile().mkdirs();
		// 16000 bytes a second is 128 kbit/s, so a 3 s song is 48000 zero bytes, which mediaInfo
		// reports as 3000 ms.
		Files.write(file.toPath(), new byte[seconds * 16000]);
		mediaInfo(file);
		return file;
	}

	/** The device's decoder: a WAV file's length from its byte rate, others at 128 kbit/s. */
	static void mediaInfo(File file) throws IOException {
		int byteRate = 16000;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// Only files longer than the 44-byte header and opening with that tag are read as WAV;
			// the byte rate sits at offset 28.
			if (in.length() > 44 && in.readInt() == 0x52494646) {
				in.seek(28);
				// The header is little-endian and readInt big-endian, hence reverseBytes.
				byteRate = Integer.reverseBytes(in.readInt());
			}
		}
		// file.length() is a long, so the product cannot overflow before the cast to milliseconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo((int) (file.length() * 1000 / byteRate), 0));
	}

	/** Creates the media database (which indexes the storage now) and Picasso's provider. */
	static void providers() {
		// Authorities must match those the app's code resolves.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Robolectric.setupContentProvider(PicassoProvider.class, "com.cytevia.musicmp3player.com.squareup.picasso");
	}

	/** Splash, then PermissionActivity, whose request the user grants, then the player. */
	static PlayerMainActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashScreen.class).setup();
		Intent permission = waitFor(() -> shadowOf(app).getNextStartedActivity());
		Activity asking = Robolectric.buildActivity(PermissionActivity.class, permission).setup().get();
		String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		// A zero-filled array means every permission granted, since PERMISSION_GRANTED is 0; code
		// 1 matches PermissionActivity's request.
		asking.onRequestPermissionsResult(1, asked, new int[asked.length]);
		return Robolectric.buildActivity(PlayerMainActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
	}

	/** The player as a user reaches it behind the purchase page: its play button closes the page. */
	static ActivityController<PlayerMainActivity> player() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Registered before the activity is built, so it is there at creation.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<PlayerMainActivity> controller = Robolectric.buildActivity(PlayerMainActivity.class).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.playButton).performClick();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row i of the list and lets the services act on what that started. */
	static void tapRow(Activity activity, int listId, int i) {
		AdapterView<?> list = activity.findViewById(listId);
		// The row view is built fresh from the adapter; the id equals the position, as
		// ArrayAdapter gives.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle();
		runServices();
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
		runServices();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Hands each recorded service start to one real instance of that service, then each recorded
	 * stop to the running instance's onDestroy, as Android would.
	 */
	static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Starts are handed over before stops, so a start and a stop from the same tap run in that
		// order.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() == null)
				continue; // the store's billing service, which this device has not
			Class<?> type = type(intent);
			if (!services.containsKey(type))
				services.put(type, Robolectric.buildService(type.asSubclass(Service.class)).create().get());
			// startId is always 1; flags 0 marks a plain start, not a redelivery.
			services.get(type).onStartCommand(intent, 0, 1);
			idle();
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			Service running = services.remove(type(intent));
			if (running != null) {
				running.onDestroy();
				idle();
			}
		}
	}

	static Class<?> type(Intent intent) {
		// Only two service classes arrive here, so anything but StreamService is
		// NotificationService.
		return intent.getComponent().getClassName().equals(StreamService.class.getName())
				? StreamService.class : NotificationService.class;
	}

	/** Lets the looper and background threads run until the value shows, for at most 5 s. */
	static <T> T waitFor(Callable<T> value) throws Exception {
		for (int i = 0; i < 500; i++) {
			T result = value.call();
			// Boolean.FALSE counts as not yet, so a Callable<Boolean> works as a condition.
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// A real sleep as well, so background threads get time too.
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
