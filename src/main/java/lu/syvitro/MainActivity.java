/*
 * Builds the main tab screen: three tabs for local, online and web content, a bottom bar for the
 * song now playing, and the skin background. onCreate registers MainBroadcastReceiver for skin,
 * loading, song-change, noisy-audio, exit, media-button and backlight actions. It then calls the
 * receiver directly twice, so the stored backlight and the current song apply at once. It starts
 * the sensor service and, if enabled, the desktop lyric service, then tells the splash to close.
 * onDestroy unregisters the receiver and releases the wake lock.
 */
package lu.syvitro;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import lu.beldelix.AppUtils;
import lu.beldelix.Mp3Info;

/**
 * 主界面: 本地、在线、网页三个Tab, 底部是正在播放的歌曲
 * 
 */
public class MainActivity extends TabActivity {
	/** Non-zero once the main screen has started, so the splash is skipped */
	public static long startTime = 0;
	/** Shared with MainBroadcastReceiver, which holds or releases the lock */
	static boolean wakeLockHeld = false;
	/**
	 * Created in onCreate at the screen-dim level; whether it is held follows the backlight
	 * setting through MainBroadcastReceiver.
	 */
	PowerManager.WakeLock wakeLock;
	TabHost tabHost;
	RelativeLayout skinLayout;
	View loadingView;
	Mp3Info currentSong;
	TextView titleText;
	TextView artistText;
	private MainBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Set first, so a splash started later sees a non-zero time and skips itself; the tests
		// reset it to 0.
		startTime = System.currentTimeMillis();
		skinLayout = (RelativeLayout) findViewById(R.id.main_skin);
		loadingView = findViewById(R.id.main_loading);
		titleText = (TextView) findViewById(R.id.main_title);
		artistText = (TextView) findViewById(R.id.main_artist);
		findViewById(R.id.main_play).setOnClickListener(new PlayButtonListener(this));
		AppUtils.setBackgroundByMode(skinLayout);

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag");
		// The same broadcast the backlight setting sends applies the stored value.
		receiver = new MainBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("lu.skin.change.action");
		filter.addAction("lu.online.loading");
		filter.addAction("lu.ACTIVITY.NAME.CHANGE.ACTION");
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		filter.addAction("lu.APP.EXIT.ACTION");
		filter.addAction(Intent.ACTION_MEDIA_BUTTON);
		filter.addAction("lu.SCREEN.BACKLIGHT");
		registerReceiver(receiver, filter);
		receiver.onReceive(this, new Intent("lu.SCREEN.BACKLIGHT"));
		// A song that plays on from before this screen opened shows in the bar at once.
		receiver.onReceive(this, new Intent("lu.ACTIVITY.NAME.CHANGE.ACTION"));

		tabHost = getTabHost();
		addTab("local", R.string.tab_local, LocalActivityGroup.class);
		addTab("online", R.string.tab_online, OnlineActivity.class);
		addTab("web", R.string.tab_web, WebActivity.class);
		MainTabListener tabListener = new MainTabListener(this);
		tabHost.setOnTabChangedListener(tabListener);
		// The tab-change listener is not told about the tab already shown, so it is called once by
		// hand for the first tab.
		tabListener.onTabChanged("local");

		startService(new Intent(this, SensorService.class));
		// Desktop lyrics are on by default; the settings switch stops and starts them later.
		if (getSharedPreferences("lu.syvitro_preferences", MODE_PRIVATE).getBoolean("pref_desktoplrc_key", true)) {
			startService(new Intent(this, DesktopLrcService.class));
		}
		// The splash closes once the main screen is up.
		sendBroadcast(new Intent("lu.SPLASH.FINISH.ACTION"));
	}

	private void addTab(String tag, int label, Class<?> content) {
		// Inflated with no parent, so the tab widget supplies its layout params.
		View indicator = getLayoutInflater().inflate(R.layout.tab_button, null);
		((TextView) indicator.findViewById(R.id.lrBtn)).setText(label);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, content)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Released here, the next main screen takes the lock anew.
		if (wakeLock.isHeld()) {
			wakeLockHeld = false;
			wakeLock.release();
		}
	}
}
