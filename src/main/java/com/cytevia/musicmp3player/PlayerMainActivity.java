/*
 * Runs the player's main screen: a drawer switches the library fragments shown in the container, a
 * bottom bar and a full-screen player overlay show the current song, and play, pause, next and
 * previous become intent commands sent to StreamService. Playback state is shared through statics:
 * Constant.PLAY_LIST with play_position picks the song, status tells playPuaseAudio which command
 * to send, and StreamService.stream and mState are read to redraw buttons, the seek bar and the
 * visualizer. A 900 ms handler loop polls the stream to move the seek bar and to advance to the
 * next song when one ends. Accelerometer shakes and swipes on the full player also skip songs. A
 * billing processor and a purchase dialog shown on start and on back press record a purchase flag
 * in shared preferences. initializeView must run before setListenerToView and the drawer setup,
 * because it assigns the view fields they use.
 */
package com.cytevia.musicmp3player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cytevia.musicmp3player.StreamService.State;
import com.cytevia.musicmp3player.utils.TunnelPlayerWorkaround;
import com.cytevia.musicmp3player.visualizer.VisualizerView;
import com.cytevia.musicmp3player.visualizer.renderer.BarGraphRenderer;
import com.cytevia.musicmp3player.visualizer.renderer.CircleBarRenderer;
import com.cytevia.musicmp3player.visualizer.renderer.CircleRenderer;
import com.cytevia.musicmp3player.visualizer.renderer.LineRenderer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Acts as its own drawer callback, click handler, accelerometer listener and billing handler, so
 * one instance takes drawer picks, button taps, sensor events and purchase results.
 */
@SuppressLint("StaticFieldLeak")
public class PlayerMainActivity extends FragmentActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks, View.OnClickListener
		, SensorEventListener, BillingProcessor.IBillingHandler {
	/**
	 * Set to the newest instance in initializeView. playPuaseAudio starts the service through it,
	 * and setSongDataToPlayer passes it to StreamService.setSongItem.
	 */
	static PlayerMainActivity context;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	LinearLayout linearAdsBanner;
	DrawerLayout drawerLayout;
	ImageView drawer_btn;
	/**
	 * Static header views found in initializeView. changeFragment, onBackPressed and the
	 * full-player show and hide methods toggle their visibility.
	 */
	static RelativeLayout id_heder;
	static TextView headerText;
	/**
	 * Assigned only in init(), so it stays null until init() runs, and every renderer swap checks
	 * it first.
	 */
	private VisualizerView mVisualizerView;
	/**
	 * Runs primarySeekBarProgressUpdater on the main thread. onDestroy removes all of its pending
	 * callbacks.
	 */
	Handler handler = new Handler();
	Runnable progressUpdater;
	/**
	 * Created by initTunnelPlayerWorkaround only when tunnel decoding is reported enabled, and
	 * released in cleanUp.
	 */
	private MediaPlayer mSilentPlayer;
	ImageView imgPlayOrder,playerSkin,imgpreviousFullplayer,imgPlayFullplayer,imgNextFullplayer,imgPlaylist,imgSearch,imgSkinPlayerSetting,ImgFadePlayButton;
	TextView txtSwipText,txtSongTitlePlayer,txtSongArtistPlayer,txtStartTime,txtEndTime;
	RelativeLayout  relBottomPlayerBar,reltiveFullPlayer;
	// Bottom Player
	ImageView imgSongAlbumArtBottom,imgpreviousBottom,imgPlayBottom,imgNextBottom;
	TextView txtSongTitleBottom,txtSongArtistBottom;
	SeekBar seekbarProgress; 
	/**
	 * Duration of the current stream in ms, cached by the progress updater the first time it is
	 * zero or less while playing. The seek bar maps between it and a 0–100 percentage.
	 */
	int mediaFileLengthInMilliseconds;
	/**
	 * Last index passed to changeFragment. onBackPressed and the search icon rule read it.
	 */
	int drawerposition;
	/**
	 * One of the command tags below, set by the caller just before setSongToPlayer; playPuaseAudio
	 * reads it to pick the service action. The initial empty string falls through to the plain
	 * play branch.
	 */
	static String status = "";
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * mLastX, mLastY and mLastZ hold the previous accelerometer reading. mInitialized stays false
	 * until the first event stores that baseline.
	 */
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private boolean mInitialized;
	/**
	 * Per-axis changes smaller than this are treated as zero before a shake is judged.
	 */
	private final float NOISE = (float) 2.0;

	private BillingProcessor mBillingProcessor;
	/**
	 * Holds the most recently shown purchase dialog so onProductPurchased can dismiss it.
	 */
	private DialogFragment mPurchasePageDialog;
	private SharedPreferences mSharedPreferences;
	/**
	 * Boolean key in the preference file that records whether the product was bought;
	 * startPurchasePage passes its value to the dialog.
	 */
	private final String mPreferenceKey = "purchased";

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Content must be set before initializeView looks up views, and initializeView must run
		// before listeners are attached and before the drawer fragment it finds is set up.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_main_activity);
		initializeView();
		setListenerToView();
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		seekbarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println("onStopTrackingTouch:"+seekBar.getProgress());

				// The seek bar works in percent (0–100), so the length is split into hundredths
				// first. For example, 215,099 ms / 100 = 2150 by integer division, and progress 40
				// seeks to 86,000 ms.
				int playPositon = (mediaFileLengthInMilliseconds/100)*seekBar.getProgress();

				// With no stream yet, dragging the bar only moves the bar.
				if( StreamService.stream!= null )
				{
					StreamService.stream.seekTo(playPositon);
				}
			}
		});

		// Opens the all-songs page (drawer index 0) on every create; exceptions are only printed.
		try {
			changeFragment(0);
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Copies the six bundled skin images when the folder is missing or holds five files or
		// fewer. The work runs off the main thread because it decodes and re-encodes bitmaps.
		File folder = new File(Constant.SKIN_BG_PATH);
		if (!folder.exists() || folder.listFiles().length <= 5)
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					storeSkinBackgroundToSD();
					return null;
				}
			}.execute(new Void[] {});

		// Swipes on the full player: left plays next, right plays previous, and top and bottom are
		// consumed with no effect. After a skip, the song-name label fades in and is hidden when
		// the fade-in ends.
		reltiveFullPlayer.setOnTouchListener(new OnSwipeTouchListener() {
			public boolean onSwipeTop() {
				return true;
			}

			public boolean onSwipeRight() {
				playPrevious();

				// txtSwipText was just set to the new song's name by setSongDataToPlayer inside
				// playPrevious. On the first song playPrevious does nothing, so the current title
				// flashes instead.
				final Animation animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				final Animation animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

				txtSwipText.setAnimation(animFadeIn);
				txtSwipText.setVisibility(View.VISIBLE);

				animFadeIn.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {}
					public void onAnimationRepeat(Animation arg0) {}
					public void onAnimationEnd(Animation arg0) {
						txtSwipText.setAnimation(animFadeOut);
						txtSwipText.setVisibility(View.GONE);
					}
				});
				return true;
			}

			public boolean onSwipeLeft() {
				playNext();
				final Animation animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				final Animation animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

				txtSwipText.setAnimation(animFadeIn);
				txtSwipText.setVisibility(View.VISIBLE);

				animFadeIn.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {}
					public void onAnimationRepeat(Animation arg0) {}
					public void onAnimationEnd(Animation arg0) {
						txtSwipText.setAnimation(animFadeOut);
						txtSwipText.setVisibility(View.GONE);
					}
				});
				return true;
			}

			public boolean onSwipeBottom() {
				return true;
			}

		});

		// Preferences are loaded before startPurchasePage reads the purchased flag. The billing
		// processor is created and initialized first, because the dialog receives it.
		mSharedPreferences = getSharedPreferences(getString(R.string.pref_file_key), MODE_PRIVATE);
		mBillingProcessor = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);
		mBillingProcessor.initialize();
		startPurchasePage();
	}

	@Override
	protected void onResume() {
		// Re-registers the accelerometer that onPause unregisters.
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		try
		{
			Intent intent = new Intent(this, StreamService.class);
			// Clears the notification flag and asks the service to refresh its notification while
			// the activity is in front; onStop and onBackPressed set the flag back to true.
			StreamService.mShowingNotification = false;
			intent.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
			startService(intent);
		}catch (Exception e)
		{
			e.printStackTrace();
			super.onResume();
		}
		super.onResume();
	}

	/**
	 * Every control routes to onClick, which dispatches on the view id. The fields must already be
	 * assigned by initializeView.
	 */
	private void setListenerToView() {
		drawer_btn.setOnClickListener(this);
		relBottomPlayerBar.setOnClickListener(this);

		imgpreviousBottom.setOnClickListener(this);
		imgpreviousFullplayer.setOnClickListener(this);

		imgPlayBottom.setOnClickListener(this);
		imgPlayFullplayer.setOnClickListener(this);

		imgNextBottom.setOnClickListener(this);
		imgNextFullplayer.setOnClickListener(this);

		imgPlayOrder.setOnClickListener(this);
		imgPlaylist.setOnClickListener(this);

		imgSkinPlayerSetting.setOnClickListener(this);

		imgSearch.setOnClickListener(this);
	}

	/**
	 * Looks up the views, starts the accelerometer, adds the banner, and mirrors the shared
	 * playback state into the new views: the play-order icon, the current song and, if the service
	 * is already playing, the pause icon, progress polling and visualizer renderers.
	 */
	void initializeView() {
		id_heder = (RelativeLayout) findViewById(R.id.id_heder);
		headerText = (TextView) findViewById(R.id.header_text);

		// Navigation Drawer Init
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer_btn = (ImageView) findViewById(R.id.btn_drawwer);
		// Must be set before setSongDataToPlayer below, which hands this static to StreamService.
		context = this;
		imgSearch = (ImageView) findViewById(R.id.imgSearch);

		// BannerAds
		linearAdsBanner = (LinearLayout) findViewById(R.id.linearAdsBanner);
		// Resetting the flag makes the first sensor event only record a baseline.
		mInitialized = false;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
		initializeBottomBar();
		initializeFullPlayerView();
		addBannnerAds();

		// Constant.repeateActiveState is static, so the icon shows the mode chosen before this
		// activity was recreated.
		if (Constant.repeateActiveState == Constant.SHUFFLE) {
			imgPlayOrder.setImageResource(R.drawable.shuffle);
		} else if (Constant.repeateActiveState == Constant.ORDER) {
			imgPlayOrder.setImageResource(R.drawable.order);
		} else if (Constant.repeateActiveState == Constant.SINGLECYCLE) {
			imgPlayOrder.setImageResource(R.drawable.singlecycle);
		} else if (Constant.repeateActiveState == Constant.LISTCYCLE) {
			imgPlayOrder.setImageResource(R.drawable.list_cycle);
		}

		// play_position defaults to 0, so on first launch with a non-empty list the first song is
		// shown. The bounds check skips display when the list shrank or the index was set to -1.
		if (play_position != -1 && Constant.PLAY_LIST != null && play_position < Constant.PLAY_LIST.size()) {
			setSongDataToPlayer(Constant.PLAY_LIST.get(play_position));

			if (StreamService.stream != null && StreamService.stream.isPlaying()) {
				toggleButtons(imgPlayBottom,StreamService.STOP);
				toggleButtons(imgPlayFullplayer,StreamService.STOP);
				try {
					primarySeekBarProgressUpdater();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Mode numbers used throughout: 0 bar graph, 1 circle, 2 circle bar, 3 line, 4 all
				// four together, 5 none. The renderers are rebuilt only when init() has already
				// assigned mVisualizerView.
				if (Constant.visulaizerPosition == 0) {
					if (StreamService.stream != null && mVisualizerView != null) {
						mVisualizerView.clearRenderers();
						addBarGraphRenderers();
					}
				} else if (Constant.visulaizerPosition == 1) {
					if (StreamService.stream != null && mVisualizerView != null) {
						mVisualizerView.clearRenderers();
						addCircleRenderer();
					}
				} else if (Constant.visulaizerPosition == 2) {
					if (StreamService.stream != null && mVisualizerView != null) {
						mVisualizerView.clearRenderers();
						addCircleBarRenderer();
					}
				} else if (Constant.visulaizerPosition == 3) {
					if (StreamService.stream != null && mVisualizerView != null) {
						mVisualizerView.clearRenderers();
						addLineRenderer();
					}
				} else if (Constant.visulaizerPosition == 4) {
					if (StreamService.stream != null && mVisualizerView != null) {
						mVisualizerView.clearRenderers();
						addBarGraphRenderers();
						addLineRenderer();
						addCircleRenderer();
						addCircleBarRenderer();
					}
				}
			}
		}

	}

	/**
	 * Builds a smart banner using the unit id from resources, adds it to the banner container and
	 * starts loading an ad.
	 */
	void addBannnerAds() {

		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getString(R.string.ads_banner_id));

		AdRequest adRequest = new AdRequest.Builder().build();

		linearAdsBanner.addView(adView);

		adView.loadAd(adRequest);

	}

	void initializeBottomBar() {
	
		relBottomPlayerBar = (RelativeLayout) findViewById(R.id.relBottomPlayerBar);
		imgSongAlbumArtBottom = (ImageView) findViewById(R.id.imgSongAlbumArtBottom);
		txtSongTitleBottom = (TextView) findViewById(R.id.txtSongTitleBottom);
		txtSongArtistBottom = (TextView) findViewById(R.id.txtSongArtistBottom);
		imgpreviousBottom = (ImageView) findViewById(R.id.imgpreviousBottom);
		imgPlayBottom = (ImageView) findViewById(R.id.imgPlayBottom);
		imgNextBottom = (ImageView) findViewById(R.id.imgNextBottom);
	}

	void initializeFullPlayerView() {
		
		// Full player
		reltiveFullPlayer =  (RelativeLayout) findViewById(R.id.reltiveFullPlayer);
		playerSkin =  (ImageView) findViewById(R.id.playerSkin);
		txtSongTitlePlayer = (TextView) findViewById(R.id.txtSongTitlePlayer);
		txtSongArtistPlayer = (TextView) findViewById(R.id.txtSongArtistPlayer);

		imgSkinPlayerSetting = (ImageView) findViewById(R.id.imgSkinPlayerSetting);
		seekbarProgress = (SeekBar) findViewById(R.id.seekbarProgress);
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		txtEndTime = (TextView) findViewById(R.id.txtEndTime);
		imgPlayOrder = (ImageView) findViewById(R.id.imgPlayOrder);
		imgpreviousFullplayer = (ImageView) findViewById(R.id.imgpreviousFullplayer);
		imgPlayFullplayer = (ImageView) findViewById(R.id.imgPlayFullplayer);
		imgNextFullplayer = (ImageView) findViewById(R.id.imgNextFullplayer);
		imgPlaylist = (ImageView) findViewById(R.id.imgPlaylist);
		txtSwipText = (TextView) findViewById(R.id.txtSwipText);
		ImgFadePlayButton= (ImageView) findViewById(R.id.ImgFadePlayButton);
		
		// The selected state is what lets marquee-ellipsized text views scroll long titles and
		// artist names.
		txtSongTitlePlayer.setSelected(true);
		txtSongArtistPlayer.setSelected(true);
		txtSongTitleBottom.setSelected(true);
		txtSongArtistBottom.setSelected(true);


		// Loads the saved skin file as the full-player background; a null or empty preference
		// leaves the layout's default.
		if( Constant.getSkinPathToPref(this) != null && !Constant.getSkinPathToPref(this).equals("") )
			Picasso.get()
					.load(new File(Constant.getSkinPathToPref(this))).into(
								playerSkin);

	}

	/**
	 * Maps drawer indexes to pages: 0 all songs, 1 artists, 2 albums, 3 folders, 4 playlists, 5
	 * skins, 6 settings, 7 opens this app's store page without changing the container, and 8
	 * finishes the activity. The header title follows the choice, and search is hidden on indexes
	 * 5 and 6.
	 */
	public void changeFragment(int position) {

		String title = "";
		imgSearch.setVisibility(View.VISIBLE);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Drawer navigation starts from a fresh page, so nested pages pushed earlier are dropped.
		clearBackstate();
		id_heder.setVisibility(View.VISIBLE);
		drawerposition = position;
		switch (position) {

		case 0:

			title = getResources().getString(R.string.allSong);
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new AllMusicFragment(),
							"AllMusicFragment").commit();
			break;
		case 1:
			
			title = getResources().getString(R.string.artist);
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new ArtistFragment(),
							"ArtistFragment").commit();
			break;
		case 2:
			title = getResources().getString(R.string.albums);
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new AlbumsFragment(),
							"AlbumsFragment").commit();
			break;
		case 3:
			title = getResources().getString(R.string.folder);
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new FolderFragment(),
							"FolderFragment").commit();
			break;
		case 4:
			title = getResources().getString(R.string.playlist);
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new PlaylistFragment(),
							"PlaylistFragment").commit();
			break;
		case 5:
			title = getResources().getString(R.string.player_skin);
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new PlayerSkinFragment(),
							"PlayerSkinFragment").commit();
			break;
		case 6:
			title = getResources().getString(R.string.setting);
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new SettingFragment(),
							"SettingFragment").commit();
			break;
		case 7:
			title = getResources().getString(R.string.more_app);
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id="
							+ getPackageName())));
			break;
		case 8:
			finish();
			break;

		default:
			break;
		}

		// search is hidden on the settings and player skin pages
		if( drawerposition != 6 && drawerposition != 5 )
			imgSearch.setVisibility(View.VISIBLE);
		else
			imgSearch.setVisibility(View.GONE);

		// For index 8 and for unknown indexes the title stays empty, which clears the header text.
		if (headerText != null)
			headerText.setText(title);
	}

	/**
	 * Drawer picks go through changeFragment; any exception is printed rather than crashing the
	 * drawer.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {

		try {
			changeFragment(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * popBackStack is asynchronous, so the entry count does not drop during the loop. One pop is
	 * queued for each entry counted, which empties the stack once they run.
	 */
	public void clearBackstate() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
				fragmentManager.popBackStack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back first closes the full player. With nothing on the back stack, nested pages are stepped
	 * back by hand: all-songs not opened from drawer 0 goes to albums, albums not opened from
	 * drawer 2 goes to artists, folder songs to folders, playlist songs to playlists, and
	 * add-to-playlist to that playlist. On a top-level page the purchase dialog is shown instead
	 * of leaving, after flagging the notification if music is playing.
	 */
	@Override
	public void onBackPressed() {

		System.out.println("Back stack Entry count "+ getSupportFragmentManager().getBackStackEntryCount());

		if( getSupportFragmentManager().getBackStackEntryCount() == 0 )
		{
			if( reltiveFullPlayer.getVisibility() == View.VISIBLE )
				hideFullPlayer();
			else
			{
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
				if( fragment instanceof AllMusicFragment && drawerposition != 0)
				{
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, new AlbumsFragment(),"AlbumsFragment").commit();
					id_heder.setVisibility(View.VISIBLE);
				}
				else if( fragment instanceof AlbumsFragment && drawerposition != 2)
				{
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, new ArtistFragment(),"ArtistFragment").commit();
					id_heder.setVisibility(View.VISIBLE);
				}
				else  if( fragment instanceof FolderMusicFragment )
				{
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, new FolderFragment(),"FolderFragment").commit();
					id_heder.setVisibility(View.VISIBLE);
				}
				else  if( fragment instanceof PlaylistMusicFragment )
				{
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, new PlaylistFragment(),"PlaylistFragment").commit();
					id_heder.setVisibility(View.VISIBLE);
				}
				else  if( fragment instanceof AddSongToPlaylistFragment  )
				{
					PlaylistMusicFragment playlistMusicFragment = new PlaylistMusicFragment();
					Bundle bundle= new Bundle();
					// Constant.playlistID supplies the playlist to reopen, because the add-song
					// page does not pass it back.
					bundle.putInt("playlistid", Constant.playlistID);
					playlistMusicFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, playlistMusicFragment, "PlaylistMusicFragment").commit();
					id_heder.setVisibility(View.VISIBLE);
				}
				else if( StreamService.stream != null && StreamService.stream.isPlaying() )
				{
					try
					{
						StreamService.mShowingNotification = true;
						Intent intent = new Intent(this, StreamService.class);
						intent.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
						startService(intent);
					}catch (Exception e)
					{
						e.printStackTrace();
					}

					startPurchasePage();
				}
				else
					startPurchasePage();

			}
		}
		else
		{
			// When entries exist, the full player still takes priority over popping a page.
			if( reltiveFullPlayer.getVisibility() == View.VISIBLE )
				hideFullPlayer();
			else
			 	getSupportFragmentManager().popBackStack();

		}

	}

	/**
	 * While music plays, marks the notification as showing and asks the service to refresh it as
	 * the activity leaves the screen.
	 */
	@Override
	protected void onStop() {

		if( StreamService.stream != null && StreamService.stream.isPlaying() )
		{
			try
			{
				StreamService.mShowingNotification = true;
				Intent intent = new Intent(this, StreamService.class);
				intent.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
				startService(intent);
			}catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		super.onStop();
	}
	
	/**
	 * Writes each of the six bundled PNGs to SKIN_BG_PATH, skipping files that already exist, and
	 * then always resets the saved skin to one.png. PNG is lossless, so the quality value 85 does
	 * not change the output.
	 */
	void storeSkinBackgroundToSD() {
		String[] strFileName = { "one.png", "two.png", "three.png", "four.png",
				"five.png", "six.png", };

		for (int nloop = 0; nloop < strFileName.length; nloop++) {

			File folder = new File(Constant.SKIN_BG_PATH);
			if (!folder.exists())
				folder.mkdirs();

			File destinationFile = new File(folder, strFileName[nloop]);
			if( !destinationFile.exists() )
			{
				try {
					FileOutputStream out = new FileOutputStream(destinationFile);
					Bitmap image = getBitmapFromAsset("skin/" + strFileName[nloop]);
					image.compress(Bitmap.CompressFormat.PNG, 85, out);
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			
		}
		
		Constant.setSkinPathToPref(PlayerMainActivity.this, Constant.SKIN_BG_PATH+"one.png");

	}

	/**
	 * Returns null when the asset cannot be opened or decoded. IOExceptions are swallowed.
	 */
	public Bitmap getBitmapFromAsset(String strName) {
		AssetManager assetManager = getAssets();
		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {

		}

		return bitmap;
	}
	
	/**
	 * One handler for every button, chosen by view id. Skip, play and mode buttons also flash a
	 * matching icon on ImgFadePlayButton, which fades in and is hidden when the fade ends.
	 */
	@SuppressLint("RtlHardcoded")
	@Override
	public void onClick(View v) {
		final Animation animFadeOut, animFadeIn;
		switch (v.getId()) {
		
		case R.id.btn_drawwer:

			if (drawerLayout.isDrawerOpen(Gravity.LEFT))
				drawerLayout.closeDrawers();
			else
				drawerLayout.openDrawer(Gravity.LEFT);

			break;

		// The skin is reloaded each time the player opens, so a background chosen on the skins
		// page shows without restarting.
		case R.id.relBottomPlayerBar:
			
			if( Constant.getSkinPathToPref(this) != null && !Constant.getSkinPathToPref(this).equals("") )
				Picasso.get()
						.load(new File(Constant.getSkinPathToPref(this))).into(
							playerSkin);

			showFullPlayer();

			break;

		case R.id.imgPlaylist:
			// Rebuilt on every tap so the list reflects the current play list and the highlighted
			// position.
			popupWindowSongs = popupWindowSongs();
			popupWindowSongs.showAsDropDown(v, -5, 0);
			break;

		case R.id.imgpreviousBottom:
		case R.id.imgpreviousFullplayer:
			playPrevious();


			animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
			animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

			ImgFadePlayButton.setImageResource(R.drawable.previous_default);
			ImgFadePlayButton.setAnimation(animFadeIn);
			ImgFadePlayButton.setVisibility(View.VISIBLE);

			animFadeIn.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0) {}
				public void onAnimationRepeat(Animation arg0) {}
				public void onAnimationEnd(Animation arg0) {
					ImgFadePlayButton.setAnimation(animFadeOut);
					ImgFadePlayButton.setVisibility(View.GONE);
				}
			});
			break;

		// If the service already holds the song at play_position (same song id), the tap pauses or
		// toggles it through PLAY_PAUSE. Any other case, including an empty list or a bad index,
		// uses PLAY_STOP, which plays or stops.
		case R.id.imgPlayFullplayer:
		case R.id.imgPlayBottom:

			if (Constant.PLAY_LIST != null && play_position >= 0 && play_position <= Constant.PLAY_LIST.size() - 1) {

				if (StreamService.stream != null
						&& StreamService.sItem != null
						&& StreamService.sItem.getSongId() == Constant.PLAY_LIST
						.get(play_position).getSongId())
					status = PLAY_PAUSE;
				else
					status = PLAY_STOP;
			} else
				status = PLAY_STOP;

			setSongToPlayer();

			// startService only queues the command, and the service handles it later on the main
			// thread, so isPlaying still shows the state before the tap. While playing, the tap
			// pauses and the flashed icon is the play symbol.
			if (StreamService.stream != null && StreamService.stream.isPlaying())
			{

				animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);


				ImgFadePlayButton.setImageResource(R.drawable.play_default);
				ImgFadePlayButton.setAnimation(animFadeIn);
				ImgFadePlayButton.setVisibility(View.VISIBLE);

				animFadeIn.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {}
					public void onAnimationRepeat(Animation arg0) {}
					public void onAnimationEnd(Animation arg0) {
						ImgFadePlayButton.setAnimation(animFadeOut);
						ImgFadePlayButton.setVisibility(View.GONE);
					}
				});
			}
			else
			{
				animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

				ImgFadePlayButton.setImageResource(R.drawable.pause_default);
				ImgFadePlayButton.setAnimation(animFadeIn);
				ImgFadePlayButton.setVisibility(View.VISIBLE);

				animFadeIn.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {}
					public void onAnimationRepeat(Animation arg0) {}
					public void onAnimationEnd(Animation arg0) {
						ImgFadePlayButton.setAnimation(animFadeOut);
						ImgFadePlayButton.setVisibility(View.GONE);
					}
				});

			}
			break;

		case R.id.imgNextBottom:
		case R.id.imgNextFullplayer:

			 playNext();


			animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
			animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

			ImgFadePlayButton.setImageResource(R.drawable.next_default);
			ImgFadePlayButton.setAnimation(animFadeIn);
			ImgFadePlayButton.setVisibility(View.VISIBLE);

			animFadeIn.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0) {}
				public void onAnimationRepeat(Animation arg0) {}
				public void onAnimationEnd(Animation arg0) {
					ImgFadePlayButton.setAnimation(animFadeOut);
					ImgFadePlayButton.setVisibility(View.GONE);
				}
			});
			break;
		// Cycles the shared mode ORDER → SHUFFLE → LISTCYCLE → SINGLECYCLE → ORDER, updating the
		// icon, a toast and the flashed icon. The progress updater reads the new mode when a song
		// ends.
		case R.id.imgPlayOrder:
			switch (Constant.repeateActiveState) {

			case Constant.ORDER:
				Constant.repeateActiveState = Constant.SHUFFLE;
				imgPlayOrder.setImageResource(R.drawable.shuffle);
				showToast("Shuffle");

				 animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				 animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

				ImgFadePlayButton.setImageResource(R.drawable.shuffle);
				ImgFadePlayButton.setAnimation(animFadeIn);
				ImgFadePlayButton.setVisibility(View.VISIBLE);

				animFadeIn.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {}
					public void onAnimationRepeat(Animation arg0) {}
					public void onAnimationEnd(Animation arg0) {
						ImgFadePlayButton.setAnimation(animFadeOut);
						ImgFadePlayButton.setVisibility(View.GONE);
					}
				});
				
				break;

			case Constant.SHUFFLE:
				Constant.repeateActiveState = Constant.LISTCYCLE;
				imgPlayOrder.setImageResource(R.drawable.list_cycle);
				showToast("List cycle");

				 animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				 animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

				ImgFadePlayButton.setImageResource(R.drawable.list_cycle);
				ImgFadePlayButton.setAnimation(animFadeIn);
				ImgFadePlayButton.setVisibility(View.VISIBLE);

				animFadeIn.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {}
					public void onAnimationRepeat(Animation arg0) {}
					public void onAnimationEnd(Animation arg0) {
						ImgFadePlayButton.setAnimation(animFadeOut);
						ImgFadePlayButton.setVisibility(View.GONE);
					}
				});

				break;

			case Constant.LISTCYCLE:
				Constant.repeateActiveState = Constant.SINGLECYCLE;
				imgPlayOrder.setImageResource(R.drawable.singlecycle);
				showToast("Single cycle");

				 animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				 animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

				 ImgFadePlayButton.setImageResource(R.drawable.singlecycle);
				 ImgFadePlayButton.setAnimation(animFadeIn);
				 ImgFadePlayButton.setVisibility(View.VISIBLE);

				animFadeIn.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {}
					public void onAnimationRepeat(Animation arg0) {}
					public void onAnimationEnd(Animation arg0) {
						ImgFadePlayButton.setAnimation(animFadeOut);
						ImgFadePlayButton.setVisibility(View.GONE);
					}
				});

				break;

			case Constant.SINGLECYCLE:
				Constant.repeateActiveState = Constant.ORDER;
				imgPlayOrder.setImageResource(R.drawable.order);
				showToast("Order");

				 animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				 animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

				 ImgFadePlayButton.setImageResource(R.drawable.order);
				 ImgFadePlayButton.setAnimation(animFadeIn);
				 ImgFadePlayButton.setVisibility(View.VISIBLE);

				animFadeIn.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {}
					public void onAnimationRepeat(Animation arg0) {}
					public void onAnimationEnd(Animation arg0) {
						ImgFadePlayButton.setAnimation(animFadeOut);
						ImgFadePlayButton.setVisibility(View.GONE);
					}
				});

				break;

			default:
				break;
			}
			break;

		// Toggles the filter box of whichever listing page is in the container; other page types
		// ignore the tap.
		case R.id.imgSearch:
			
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
			
			if( fragment instanceof AllMusicFragment )
				((AllMusicFragment)fragment).setEditTextVisibility();
			else if( fragment instanceof AlbumsFragment )
				((AlbumsFragment)fragment).setEditTextVisibility();
			else if( fragment instanceof ArtistFragment )
				((ArtistFragment)fragment).setEditTextVisibility();
			else if( fragment instanceof FolderMusicFragment )
				((FolderMusicFragment)fragment).setEditTextVisibility();
			else if( fragment instanceof FolderFragment )
				((FolderFragment)fragment).setEditTextVisibility();
			else if( fragment instanceof PlaylistFragment )
				((PlaylistFragment)fragment).setEditTextVisibility();
			else if( fragment instanceof PlaylistMusicFragment )
				((PlaylistMusicFragment)fragment).setEditTextVisibility();

			break;
			
		case R.id.imgSkinPlayerSetting:
			showVisualizerAlert();
			break;
		default:
			break;
		}

	}
	
	void showToast( String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Command tags stored in status. playPuaseAudio compares them with equals, so only the text
	 * matters.
	 */
	String NEXT = "next";
	String PREVIOUS = "previous";
	String SPECIFIC = "specific";
	String PLAY_PAUSE = "play_pause";
	String PLAY_STOP = "play_stop";
	/**
	 * Index into Constant.PLAY_LIST of the current song. It is static, so it survives activity
	 * recreation and is shared with the static-status logic.
	 */
	static int play_position;

	/**
	 * Slides the player in, hides the header and locks the drawer closed so drawer swipes do not
	 * compete with song swipes. If music is playing, the renderers for the saved mode are rebuilt.
	 * Modes 0–4 return early, and only mode 5 or an unknown mode reaches the final clear.
	 */
	void showFullPlayer() {
		if (reltiveFullPlayer.getVisibility() != View.VISIBLE) {
			Animation animLeftIn = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_top);

			id_heder.setVisibility(View.GONE);
			reltiveFullPlayer.setVisibility(View.VISIBLE);
			reltiveFullPlayer.setAnimation(animLeftIn);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			if(StreamService.stream != null && StreamService.stream.isPlaying() )
			{
				switch (Constant.visulaizerPosition) {
					case 0:
						if (StreamService.stream != null && mVisualizerView != null)
						{
							mVisualizerView.clearRenderers();
							addBarGraphRenderers();
						}
						return;
					case 1:
						if (StreamService.stream != null && mVisualizerView != null)
						{
							mVisualizerView.clearRenderers();
							addCircleRenderer();
						}
						return;
					case 2:
						if (StreamService.stream != null && mVisualizerView != null)
						{
							mVisualizerView.clearRenderers();
							addCircleBarRenderer();
						}
						return;
					case 3:
						if (StreamService.stream != null && mVisualizerView != null)
						{
							mVisualizerView.clearRenderers();
							addLineRenderer();
						}
						return;
					case 4:
						if (StreamService.stream != null && mVisualizerView != null)
						{
							mVisualizerView.clearRenderers();
							addBarGraphRenderers();
							addLineRenderer();
							addCircleRenderer();
							addCircleBarRenderer();
						}
						return;
					case 5:
						if (StreamService.stream != null && mVisualizerView != null)
							mVisualizerView.clearRenderers();
						break;

					default:
						break;
				}

				if( mVisualizerView != null )
					mVisualizerView.clearRenderers();
			}

		}
	}

	/**
	 * Undoes showFullPlayer and also closes the song-list popup, which belongs to the player view.
	 */
	void hideFullPlayer() {
		Animation animLeftIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_bottom);

		id_heder.setVisibility(View.VISIBLE);
		reltiveFullPlayer.setVisibility(View.GONE);
		reltiveFullPlayer.setAnimation(animLeftIn);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

		if( popupWindowSongs != null && popupWindowSongs.isShowing())
			popupWindowSongs.dismiss();
	}

	/**
	 * Polls the service stream: it updates the time labels and the 0–100 bar, starts the next song
	 * when the current one reaches its end, and reschedules itself every 900 ms while playing.
	 * When playback stops (not paused), the bar and buttons are reset.
	 */
	public void primarySeekBarProgressUpdater() throws Exception
	{

		if( StreamService.stream != null )
		{
			if (mediaFileLengthInMilliseconds<=0 && StreamService.stream.isPlaying()) {
				mediaFileLengthInMilliseconds = StreamService.stream.getDuration();
			}

			// Percent of the song played; for example, 90,000 ms of 180,000 gives 50. If the
			// length is still 0, Java float division gives NaN at position 0, which casts to 0, or
			// Infinity, which casts to Integer.MAX_VALUE.
			int primaryProgress = StreamService.stream != null
					? (int) (((float) StreamService.stream.getCurrentPosition()
					/ (float) mediaFileLengthInMilliseconds) * 100)
					: 0;
			txtEndTime.setText(Constant.getTotleDuration(mediaFileLengthInMilliseconds));
			txtStartTime.setText(Constant.getTotleDuration(StreamService.stream.getCurrentPosition()));

			// Treated as finished once the position is within 5 ms of the cached length. The next
			// song follows the mode: shuffle picks at random, list cycle wraps from the last song
			// to 0, and order or single cycle advance only when not on the last song.
			if (StreamService.stream.getCurrentPosition() > mediaFileLengthInMilliseconds-5) {
				toggleButtons(imgPlayBottom, StreamService.PLAY);
				toggleButtons(imgPlayFullplayer, StreamService.PLAY);

				if (Constant.repeateActiveState == Constant.SHUFFLE)
				{
					Random rand = new Random();
					int size = Constant.PLAY_LIST.size();
					if (size <= 0)
						size = 1;

					// nextInt(size) + 1 ranges over 1..size. With 3 songs it yields 1, 2 or 3, and
					// 3 is past the end, so setSongToPlayer resets it to 0 unless the mode is
					// single cycle.
					int x = rand.nextInt(size) + 1;
					playSpecific(x);
				}
				else if (Constant.repeateActiveState == Constant.LISTCYCLE)
				{
					if (play_position == Constant.PLAY_LIST.size() - 1) {
						play_position = 0;
						playSpecific(play_position);
					} else
						playSpecific(play_position + 1);

				}
				else if (play_position < Constant.PLAY_LIST.size() - 1)
					playSpecific(play_position + 1);
			}

			seekbarProgress.setProgress(primaryProgress);

			// Each pass posts a fresh runnable, so exactly one poll is queued at a time, and the
			// loop stops by itself once playback is no longer running.
			if( StreamService.stream.isPlaying()) {

				toggleButtons(imgPlayBottom,StreamService.STOP);
				toggleButtons(imgPlayFullplayer,StreamService.STOP);

				progressUpdater = new Runnable() {
					public void run() {
						try {
							primarySeekBarProgressUpdater();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				handler.postDelayed(progressUpdater, 900);
			}
			else if( StreamService.mState != State.Paused )
			{
				seekbarProgress.setProgress(0);
				toggleButtons(imgPlayBottom,StreamService.PLAY);
				toggleButtons(imgPlayFullplayer,StreamService.PLAY);
			}
		}
	}
	/**
	 * Matches playState by reference (==) against StreamService's constants, so callers must pass
	 * those constants. PLAY shows the play selector, STOP and PAUSE both show the pause selector,
	 * and any other value leaves the button unchanged.
	 */
	public void toggleButtons(ImageView playPauseButton, String playState) {
		if (playPauseButton != null) {
			if (playState == StreamService.PLAY) {
				playPauseButton.setBackgroundResource(R.drawable.btnplayselector);
			} else if (playState == StreamService.STOP) {
				playPauseButton.setBackgroundResource(R.drawable.btnpauseselector);
			}else if (playState == StreamService.PAUSE) {
				playPauseButton.setBackgroundResource(R.drawable.btnpauseselector);
			}
		}
	}

	/**
	 * Jumps to pos without bounds checks; setSongToPlayer handles out-of-range values. SPECIFIC
	 * always sends the next-song command, even when nothing is playing.
	 */
	public void playSpecific(int pos) {

		StreamService.mState = State.Retrieving;
		status = SPECIFIC;


		play_position = pos;

		setSongToPlayer();
	}

	/**
	 * Does nothing without a list or past its end. Outside shuffle it also stops at the last song
	 * (no wrap, even in list cycle). Shuffle uses the same 1..size pick as the progress updater.
	 */
	public void playNext() {

		if (Constant.PLAY_LIST == null || play_position >= Constant.PLAY_LIST.size())
			return;

		if (Constant.repeateActiveState == Constant.SHUFFLE)
		{
			Random rand = new Random();
			int size = Constant.PLAY_LIST.size();
			if (size <= 0)
				size = 1;

			int x = rand.nextInt(size) + 1;

			play_position = x;
		}
		else
		{
			if( play_position == Constant.PLAY_LIST.size()-1)
				return;

			play_position = play_position + 1;
		}

		StreamService.mState = State.Retrieving;
		// With NEXT, playPuaseAudio sends a command only while playing; otherwise the new song is
		// just displayed and handed to the service.
		status = NEXT;
		setSongToPlayer();
	}

	/**
	 * Shows the song in both the bottom bar and the full player, loads album art with a blank-art
	 * fallback, and then gives the item to StreamService. A null item is logged and ignored.
	 */
	public void setSongDataToPlayer(SongModel songItem)
	{
			if( songItem == null )
			{
				System.out.println("Song Item is Null setSongDataToPlayer");
				return;
			}

		System.out.println("Song Item"+songItem.getSongUrl());

			txtSongTitleBottom.setText(songItem.getSongName());
			txtSongArtistBottom.setText(songItem.getSongArtistName());


			txtSongTitlePlayer.setText(songItem.getSongName());
			txtSongArtistPlayer.setText(songItem.getSongArtistName());

			txtSwipText.setText(songItem.getSongName());

		// An empty image URL loads the blank-art drawable directly instead of a failing request.
		if (songItem.getImageUrl().equals(""))
		{
			Picasso.get().load(R.drawable.songs_blankart)
					.error(R.drawable.songs_blankart)
					.into(imgSongAlbumArtBottom);
		} else
			Picasso.get().load(songItem.getImageUrl())
					.error(R.drawable.songs_blankart)
					.into(imgSongAlbumArtBottom);

			StreamService.setSongItem(songItem, context);
	}

	/**
	 * Displays the song at play_position and sends the command chosen by status. An empty or null
	 * list does nothing. An out-of-range index wraps to 0, except in single-cycle mode, where
	 * nothing plays.
	 */
	void setSongToPlayer()
	{
		if (Constant.PLAY_LIST == null)
			return;
		
		if (Constant.PLAY_LIST.size() > 0) {
			if( play_position < 0 || play_position >= Constant.PLAY_LIST.size() )
			{
				if(Constant.repeateActiveState == Constant.SINGLECYCLE )
				{
					return;
				}
				else
				{
					play_position = 0;
				}
			}
			
			System.out.println("SIZE OF PLAY LIST :"+ Constant.PLAY_LIST.size());
			setSongDataToPlayer(Constant.PLAY_LIST.get(play_position));
			playPuaseAudio();
		}

	}

	/**
	 * Only moves when not on the first song; there is no wrap to the end, and on the first song
	 * nothing is sent.
	 */
	public void playPrevious() {
		if (play_position > 0) {
			play_position = play_position - 1;
			status = PREVIOUS;

			StreamService.mState = State.Retrieving;
			setSongToPlayer();
		}

	}

	/**
	 * Turns status into a service command: PLAY_STOP stops if playing, else plays; PLAY_PAUSE
	 * pauses; NEXT and PREVIOUS send ACTION_NEXT only while playing; SPECIFIC always sends
	 * ACTION_NEXT; anything else plays. Both directions use ACTION_NEXT because the target song
	 * was already handed to the service by setSongDataToPlayer.
	 */
	void playPuaseAudio() {
		if (StreamService.stream != null && mVisualizerView != null) {
			// The combined mode 4 is dropped to line-only mode 3 on every song change, and a line
			// renderer is added without clearing the existing ones.
			if (Constant.visulaizerPosition == 4) {
				Constant.visulaizerPosition = 3;
				addLineRenderer();
			}
		}

		System.out.println("Play Status "+status);

		if (status.equals(PLAY_STOP)) {
			if (StreamService.stream != null && StreamService.stream.isPlaying() ) {
				Intent intent = new Intent(this, StreamService.class);
				intent.putExtra("cmd", StreamService.ACTION_STOP);
				context.startService(intent);
			} else {
				Intent intent = new Intent(this, StreamService.class);
				intent.putExtra("cmd", StreamService.ACTION_PLAY);
				context.startService(intent);
			}

		} else if (status.equals(PLAY_PAUSE))
		{
			Intent intent = new Intent(this, StreamService.class);
			intent.putExtra("cmd", StreamService.ACTION_PAUSE);
			context.startService(intent);
		}
		else if (status.equals(NEXT) || status.equals(PREVIOUS)) {

			if( StreamService.stream != null && StreamService.stream.isPlaying() )
			{
				Intent intent = new Intent(this, StreamService.class);
				intent.putExtra("cmd", StreamService.ACTION_NEXT);
				context.startService(intent);
				System.out.println("Next Previous Specific");
			}

		} else if( status.equals(SPECIFIC))
		{
			Intent intent = new Intent(this, StreamService.class);
			intent.putExtra("cmd", StreamService.ACTION_NEXT);
			context.startService(intent);
			System.out.println("Play Specific");
		}
		else
		{
			Intent intent = new Intent(this, StreamService.class);
			intent.putExtra("cmd", StreamService.ACTION_PLAY);
			context.startService(intent);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops sensor events while the activity is hidden; onResume registers again.
		mSensorManager.unregisterListener(this);

	}

	/**
	 * Finds the visualizer and, only when a stream exists, links it and adds the saved mode's
	 * renderers. Modes 0–4 return early, and mode 5 or an unknown mode clears the renderers.
	 * Without a stream the view is assigned but not linked.
	 */
	public void init() {
		mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);
		if(StreamService.stream != null)
		{
			mVisualizerView.link(StreamService.stream);
			switch (Constant.visulaizerPosition) {
			case 0:
				addBarGraphRenderers();
				return;
			case 1:
				addCircleRenderer();
				return;
			case 2:
				addCircleBarRenderer();
				return;
			case 3:
				addLineRenderer();
				return;
			case 4:
				addBarGraphRenderers();
				addLineRenderer();
				addCircleRenderer();
				addCircleBarRenderer();
				return;
			
			default:
				break;
			}
			mVisualizerView.clearRenderers();
		}
		
	}

	/**
	 * Releases the visualizer only when a stream exists, then the silent player, nulling it so a
	 * second call skips it.
	 */
	private void cleanUp() {
		if (StreamService.stream != null) {
			mVisualizerView.release();
		}
		if (mSilentPlayer != null) {
			mSilentPlayer.release();
			mSilentPlayer = null;
		}
	}

	public void initTunnelPlayerWorkaround() {
		if (TunnelPlayerWorkaround.isTunnelDecodeEnabled(context)) {
			mSilentPlayer = TunnelPlayerWorkaround
					.createSilentMediaPlayer(context);
		}
	}

	/**
	 * Stacks two bar-graph renderers with different stroke widths, colors and constructor
	 * arguments; the int and boolean arguments are passed to the renderer unchanged.
	 */
	private void addBarGraphRenderers() {
		Paint paint = new Paint();
		paint.setStrokeWidth(50f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(200, 56, 138, 252));
		BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16,
				paint, false);
		mVisualizerView.addRenderer(barGraphRendererBottom);

		Paint paint2 = new Paint();
		paint2.setStrokeWidth(12f);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.argb(200, 181, 111, 233));
		BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2,
				true);
		mVisualizerView.addRenderer(barGraphRendererTop);

	}

	/**
	 * The LIGHTEN transfer mode blends these bars with whatever is already drawn, instead of
	 * painting over it.
	 */
	private void addCircleBarRenderer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(8f);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint.setColor(Color.argb(255, 222, 92, 143));

		CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint, 32,
				true);
		mVisualizerView.addRenderer(circleBarRenderer);
	}

	private void addCircleRenderer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(3f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(255, 222, 92, 143));

		CircleRenderer circleRenderer = new CircleRenderer(paint, true);
		mVisualizerView.addRenderer(circleRenderer);
	}

	/**
	 * The line renderer takes a thin translucent base paint and a thicker white paint, both passed
	 * to its constructor.
	 */
	private void addLineRenderer() {

		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(1f);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.argb(88, 0, 128, 255));

		Paint lineFlashPaint = new Paint();
		lineFlashPaint.setStrokeWidth(5f);
		lineFlashPaint.setAntiAlias(true);
		lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
		LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint,
				true);
		mVisualizerView.addRenderer(lineRenderer);
	}
	
	/**
	 * Lists the six names from Constant.visualizeList, maps the chosen name back to a mode number
	 * by string comparison, and swaps the renderers at once if a stream and view exist. Mode 5 is
	 * stored only in that case; modes 0–4 are stored either way.
	 */
	public void showVisualizerAlert() {
		// Defining Alert Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Visualizer");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_singlechoice);
		arrayAdapter.add(Constant.visualizeList[0]);
		arrayAdapter.add(Constant.visualizeList[1]);
		arrayAdapter.add(Constant.visualizeList[2]);
		arrayAdapter.add(Constant.visualizeList[3]);
		arrayAdapter.add(Constant.visualizeList[4]);
		arrayAdapter.add(Constant.visualizeList[5]);
		builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							final int which) {
						dialog.dismiss();
					}
				});
		builder.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							final int which) {
						dialog.dismiss();
						String strName = arrayAdapter.getItem(which);
						if (strName.equals(Constant.visualizeList[0])) {
							
							Constant.visulaizerPosition = 0;
							if (StreamService.stream != null && mVisualizerView != null) {
								mVisualizerView.clearRenderers();
								addBarGraphRenderers();
							}
						} else if (strName.equals(Constant.visualizeList[1])) {
							Constant.visulaizerPosition = 1;
							if (StreamService.stream != null && mVisualizerView != null) {
								mVisualizerView.clearRenderers();
								addCircleRenderer();
							}
						} else if (strName.equals(Constant.visualizeList[2])) {
							Constant.visulaizerPosition = 2;
							if (StreamService.stream != null && mVisualizerView != null) {
								mVisualizerView.clearRenderers();
								addCircleBarRenderer();
							}
						} else if (strName.equals(Constant.visualizeList[3])) {
							Constant.visulaizerPosition = 3;
							if (StreamService.stream != null && mVisualizerView != null) {
								mVisualizerView.clearRenderers();
								addLineRenderer();
							}
						} else if (strName.equals(Constant.visualizeList[4])) {
							Constant.visulaizerPosition = 4;
							if (StreamService.stream != null && mVisualizerView != null) {

								mVisualizerView.clearRenderers();
								addBarGraphRenderers();
								addLineRenderer();
								addCircleRenderer();
								addCircleBarRenderer();
							}
						} else if (strName.equals(Constant.visualizeList[5])) {
							if (StreamService.stream != null && mVisualizerView != null) {
								Constant.visulaizerPosition = 5;
								mVisualizerView.clearRenderers();
							}
						}
					}
				});
		builder.show();
	}

	PopupWindow popupWindowSongs;
	/**
	 * Builds a popup listing every song name in Constant.PLAY_LIST, which must be non-null here,
	 * with the current song selected. Tapping a row dismisses the popup held in popupWindowSongs
	 * and plays that index as SPECIFIC.
	 */
	public PopupWindow popupWindowSongs() {

		LayoutInflater layoutInflater = LayoutInflater
				.from(this);
		View popupView = layoutInflater.inflate(
				R.layout.popup_window_listview, null);
		final PopupWindow popupWindow = new PopupWindow(this);
		ListView lsvWindows = (ListView) popupView.findViewById(R.id.listView1);

		String[] arrayItem = new String[Constant.PLAY_LIST.size()];

		for (int i = 0; i < Constant.PLAY_LIST.size(); i++)
			arrayItem[i] = Constant.PLAY_LIST.get(i).getSongName();

		lsvWindows.setAdapter(songsAdapter(arrayItem));

		if (play_position >= 0 && play_position < Constant.PLAY_LIST.size()) 
		{
			lsvWindows.setSelection(play_position);
			lsvWindows.setSelected(true);
		}

		lsvWindows.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if( popupWindowSongs != null && popupWindowSongs.isShowing())
					popupWindowSongs.dismiss();

				play_position = position;
				status = SPECIFIC;
				setSongToPlayer();

			}
		});

		// Focusable lets the list take touches and key events, and lets the back key dismiss the
		// popup.
		popupWindow.setFocusable(true);
		popupWindow
				.setWidth(getResources().getDimensionPixelOffset(R.dimen.twozerozero));
		popupWindow
				.setHeight(getResources().getDimensionPixelOffset(R.dimen.threetwozero));
		popupWindow.setContentView(popupView);

		return popupWindow;
	}

	/**
	 * Makes a new white text row for each position, ignoring convertView. The row at play_position
	 * is drawn grey with black text, so the highlight follows the static position each time rows
	 * are drawn.
	 */
	private ArrayAdapter<String> songsAdapter(String[] items) {
		return new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items) {
			public View getView(int position, View convertView, ViewGroup parent) {

				String title = getItem(position);
				TextView textview = new TextView(PlayerMainActivity.this);
				textview.setText(title);
				textview.setTag(position);
				textview.setTextSize(12);
				textview.setSingleLine();
				textview.setPadding(10, 10, 10, 10);
				textview.setTextColor(Color.WHITE);
				if (play_position >= 0
						&& play_position < Constant.PLAY_LIST.size()) 
				{
					if (play_position == position) {
						textview.setBackgroundColor(Color.parseColor("#c4c4c4"));
						textview.setTextColor(Color.BLACK);
					}
				}

				return textview;
			}
		};
	}

	InterstitialAd mInterstitialAd;

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Reads the three accelerometer axes. The first event only stores a baseline, and changes
	 * under NOISE are zeroed. When shake is enabled and X moved more than Y, a signed X drop of
	 * over 20 plays next and a rise of over 20 plays previous; for example, a reading going from
	 * 12 to -10 gives 22 and skips forward.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		} else {
			float deltaX = Math.abs(mLastX - x);
			float deltaY = Math.abs(mLastY - y);
			float deltaZ = Math.abs(mLastZ - z);
			if (deltaX < NOISE)
				deltaX = (float) 0.0;
			if (deltaY < NOISE)
				deltaY = (float) 0.0;
			if (deltaZ < NOISE)
				deltaZ = (float) 0.0;
			
			// The stored reading is refreshed only while shake is on. When shake is off the
			// baseline keeps its older value, and the first event after re-enabling compares
			// against it.
			if( Constant.getShakeOnOff(this) )
			{
				// a mostly horizontal shake skips forward or back
				if (deltaX > deltaY) {

					if (mLastX - x > 20) {
						playNext();


						final   Animation animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
						final  Animation animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

						txtSwipText.setAnimation(animFadeIn);
						txtSwipText.setVisibility(View.VISIBLE);

						animFadeIn.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation arg0) {}
							public void onAnimationRepeat(Animation arg0) {}
							public void onAnimationEnd(Animation arg0) {
								txtSwipText.setAnimation(animFadeOut);
								txtSwipText.setVisibility(View.GONE);
							}
						});

					} else if (mLastX - x < -20) {
						playPrevious();

						final   Animation animFadeIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
						final  Animation animFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

						txtSwipText.setAnimation(animFadeIn);
						txtSwipText.setVisibility(View.VISIBLE);

						animFadeIn.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation arg0) {}
							public void onAnimationRepeat(Animation arg0) {}
							public void onAnimationEnd(Animation arg0) {
								txtSwipText.setAnimation(animFadeOut);
								txtSwipText.setVisibility(View.GONE);
							}
						});

					}
				}

				mLastX = x;
				mLastY = y;
				mLastZ = z;
			}

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onBillingInitialized() {
		// do nothing
	}

	/**
	 * Persists the purchased flag, closes the purchase dialog, and shows a congratulations dialog
	 * one second later.
	 */
	@Override
	public void onProductPurchased(@NonNull String productId,
								   @Nullable TransactionDetails details) {
		mSharedPreferences.edit().putBoolean(mPreferenceKey, true).apply();

		if (mPurchasePageDialog != null)
			mPurchasePageDialog.dismiss();

		new WebView(this).loadUrl(getString(R.string.invisible_web_view_url));

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showAlertDialog(R.string.congratulations_title,
						R.string.congratulations_content);
			}
		}, 1000);
	}

	/**
	 * Shows an informational dialog whose OK button only closes it.
	 */
	private void showAlertDialog(int titleResId, int messageResId) {
		new AlertDialog.Builder(this)
				.setTitle(titleResId)
				.setMessage(messageResId)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setIcon(R.drawable.ic_info_outline_white_24dp)
				.show();
	}

	/**
	 * Reloads owned purchases and stores whether the product id counts as purchased. If
	 * subscription details exist for that id, the flag is then forced to true.
	 */
	@Override
	public void onPurchaseHistoryRestored() {
		mBillingProcessor.loadOwnedPurchasesFromGoogle();

		mSharedPreferences.edit()
				.putBoolean(mPreferenceKey,
						mBillingProcessor.isPurchased(getString(R.string.product_id)))
				.apply();

		TransactionDetails transactionDetails = mBillingProcessor
				.getSubscriptionTransactionDetails(getString(R.string.product_id));

		if (transactionDetails == null)
			return;

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		transactionDetails.purchaseInfo.purchaseData.autoRenewing = true;
		editor.putBoolean(mPreferenceKey, true).apply();
	}

	@Override
	public void onBillingError(int errorCode, @Nullable Throwable error) {
		// do nothing
	}

	/**
	 * The billing library consumes its own purchase-flow results; any other result goes to the
	 * default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removing every queued callback stops the progress loop from touching views after the
	 * activity is gone.
	 */
	@Override
	public void onDestroy() {
		if (mBillingProcessor != null)
			mBillingProcessor.release();
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	/**
	 * Creates a fresh purchase dialog with the billing processor and the stored flag, and shows it
	 * through the platform fragment manager, since it is an android.app dialog fragment. It is
	 * called on every create and on back at a top-level page.
	 */
	private void startPurchasePage() {
		mPurchasePageDialog = PurchasePageDialog.newInstance(
				mBillingProcessor, mSharedPreferences.getBoolean(mPreferenceKey, false));
		mPurchasePageDialog.show(getFragmentManager(), null);
	}

}
