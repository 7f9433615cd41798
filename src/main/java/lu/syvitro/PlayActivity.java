/*
 * Player screen. onCreate takes PlayerState.currentSong and PlayerState.albumList, shows title,
 * artist and duration, and posts a ProgressUpdater on a static Handler. It also sets the
 * play/pause and play-mode icons, attaches click and seek listeners, registers
 * PlayerActionReceiver for player broadcasts and loads album art. Playback requests go to
 * PlayService through startPlayback with MSG=1. The static playMode, isActive, positionText,
 * handler, progressUpdater and durationSeconds are shared with the widget and helper classes;
 * isActive is true between onCreate and onDestroy, which also bounds any screen-dim wake lock.
 */
package lu.syvitro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tracking.agent.TrackingAgent;
import com.waps.AppConnect;

import java.io.File;

import lu.beldelix.AppUtils;
import lu.beldelix.Mp3Info;
import lu.beldelix.OnlineFetcher;

public class PlayActivity extends Activity {

    ImageView albumArtView;
    SeekBar progressBar;
    int playlistSize;

    private ImageButton backButton;
    private ImageButton volumeButton;
    ImageButton playPauseButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    ImageButton playModeButton;
    
    private BroadcastReceiver playReceiver;
    private IntentFilter receiverFilter;
    RelativeLayout rootLayout;
    
    private final int ringtoneMenuId = 1;
    private final int settingsMenuId = 2;
    private final int helpMenuId = 3;
    private final int moreMenuId = 4;
    private final int offersMenuId = 5;
    private final int exitMenuId = 6;
    
    /**
     * Static so ProgressUpdater and other classes can write the current position text.
     */
    public static TextView positionText;
	/**
	 * Play mode 0–3 (normal, single repeat, random, list repeat), shared with the widget, which
	 * cycles and restores it.
	 */
	public static int playMode = 0;
	/**
	 * Set as a side effect of formatTime; onCreate uses it, in seconds, as the seek bar maximum.
	 */
	public static int durationSeconds = 0;
	/**
	 * Static so a second player screen won't acquire the lock again while one already holds it;
	 * cleared in onDestroy.
	 */
	private static boolean wakeLockHeld = false;
	PowerManager.WakeLock wakeLock;

    Mp3Info currentSong = null;
    Mp3Info[] playlist = null;
    TextView titleText;
    TextView artistText;
    TextView durationText;
    String placeholderText = "";
    private String pendingText = "";
    static Handler handler = new Handler();
    static ProgressUpdater progressUpdater = null;
    /**
     * Read by the widget: while true, the widget leaves song-end handling to this screen.
     */
    public static boolean isActive = false;
    int ringtoneType;
    boolean isLastSong = false;
    TextView lrcDownloadButton = null;
    
    /**
     * Builds mm:ss from milliseconds, zero-padding each part below 10; e.g. 125000 → 125 s → 2 min
     * 5 s → "02:05". Minutes are not capped, so 6000000 gives "100:00". It also stores the total
     * seconds in durationSeconds, so every call overwrites that field.
     */
    public static String formatTime(final long milliseconds) {
        final int totalseconds = (int)(milliseconds / 1000L);
        final int sec = (int)(milliseconds / 1000L % 60L);
        final int min = (int)(totalseconds / 60);
        String strmin = min + "";
        String strsec = sec + "";
        if (min < 10) {
            strmin = "0" + strmin;
        }
        if (sec < 10) {
            strsec = "0" + strsec;
        }
        durationSeconds = totalseconds;
        return String.valueOf(strmin) + ":" + strsec;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-down transition is applied after finishing and replaces the default animation.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

	//播放当前歌曲
	public final void startPlayback() {
		// The chosen song is published to PlayerState before PlayService is started with MSG=1.
		PlayerState.currentSong = currentSong;

		Intent intent = new Intent();
		intent.setClass(this, PlayService.class);
		intent.putExtra("MSG", 1);
		startService(intent);
	}
	
	//加载专辑封面
	private void loadAlbumArt() {
		File png = null;
		Bitmap bitmap = null;
		// Local cover lookup: a file in qxting/Pic on external storage whose name equals the
		// artist or the title exactly.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/qxting/Pic/");
		File[] children2 = dir.listFiles();
		if (children2 != null)
			for (int j = 0; j < children2.length; ++j) {
				png = children2[j];
				if (png.getName().equals(currentSong.getArtist()) || png.getName().equals(currentSong.getTitle())) {
					bitmap = BitmapFactory
							.decodeFile(png.getAbsolutePath());
					if (bitmap != null) {
						albumArtView.setImageBitmap(AppUtils
								.mirrorReflection(bitmap));
					}
					// Returns on the first name match even when decoding gives null, leaving the
					// previous image in place.
					return;
				}
			}

		SharedPreferences prefs = getSharedPreferences("lu.syvitro_preferences",
				MODE_PRIVATE);
		// Otherwise an online fetch through CoverLoadTask, only for a known artist, with
		// pref_picdown_key on (default on) and a network available; any other case shows the
		// bundled noalbumart_mp image.
		if (!currentSong.getArtist().equals("<unknown>") && prefs.getBoolean("pref_picdown_key", true)
				&& OnlineFetcher.isNetworkAvailable(this)) {
			new CoverLoadTask(this).execute();
		} else {
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.noalbumart_mp);
			if (bitmap != null) {
				albumArtView.setImageBitmap(AppUtils.mirrorReflection(bitmap));
			}
		}
	}
	
	//获取专辑封面路径
	public final void refreshAlbumArt() {
		// A stored cover path is used if its file exists; a missing path or file falls back to
		// loadAlbumArt.
		if (currentSong.getCoverUrl() == null) {
			loadAlbumArt();
		} else {
			File f = new File(currentSong.getCoverUrl());
			if (!f.exists()) {
				loadAlbumArt();
			} else {
				final Bitmap out = BitmapFactory.decodeFile(currentSong.getCoverUrl());
				if (out != null) {
					albumArtView.setImageBitmap(AppUtils.mirrorReflection(out));
				}
			}
		}
	}

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.main_play);
        this.titleText = (TextView)super.findViewById(R.id.app_songlist_item_soundTitle);
        this.artistText = (TextView)super.findViewById(R.id.app_songlist_item_soundFrom);
        this.positionText = (TextView)super.findViewById(R.id.app_songlist_item_lrc);
        this.durationText = (TextView)super.findViewById(R.id.app_songlist_item_soundTime);
        this.progressBar = (SeekBar)findViewById(R.id.app_play_progress);
        this.backButton = (ImageButton)findViewById(R.id.app_play_before);
        this.volumeButton = (ImageButton)findViewById(R.id.app_play_next);
        this.playModeButton = (ImageButton)findViewById(R.id.app_play_mode);
        this.playPauseButton = (ImageButton)super.findViewById(R.id.btn_play_play);
        this.previousButton = (ImageButton)super.findViewById(R.id.btn_playlist);
        this.nextButton = (ImageButton)super.findViewById(R.id.share_icon);
        this.albumArtView = (ImageView)super.findViewById(R.id.app_play_alum);
        this.lrcDownloadButton = (TextView)findViewById(R.id.app_lrc_download);
        this.rootLayout = (RelativeLayout)findViewById(R.id.app_play_base);
        
        //电源锁
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE); 
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag"); 
		final SharedPreferences prefs = getSharedPreferences("lu.syvitro_preferences",
				MODE_PRIVATE);
		// The backlight preference is stored as a string; "1" or "2" requests the lock and the
		// default "0" does not.
		if (((Integer.parseInt(prefs.getString(
				"pref_general_backlight_key", "0")) == 1) || (Integer
					.parseInt(prefs.getString("pref_general_backlight_key",
							"0")) == 2))
					&& !wakeLockHeld){
			wakeLockHeld = !wakeLockHeld;
			wakeLock.acquire();
		}
        
        PlayActivity.isActive = true;
        this.currentSong = PlayerState.currentSong;
        // Copies albumList into a local array; both PlayerState.currentSong and albumList must be
        // set before this screen starts.
        this.playlistSize = PlayerState.albumList.size();
        this.playlist = new Mp3Info[this.playlistSize];
        for (int i = 0; i < PlayerState.albumList.size(); ++i) {
            this.playlist[i] = (Mp3Info)PlayerState.albumList.get(i);
        }
        this.titleText.setText(this.currentSong.getTitle());
        this.artistText.setText(this.currentSong.getArtist());
        // formatTime must run first because it sets durationSeconds, which becomes the seek bar's
        // maximum on the next line.
        this.durationText.setText(formatTime(this.currentSong.getDuration()));
		this.progressBar
					.setMax(PlayActivity.durationSeconds);
		// The updater is posted once and receives the static position text view and this seek bar.
		PlayActivity.progressUpdater = new ProgressUpdater(this,
					PlayActivity.positionText,
					this.progressBar);
        PlayActivity.handler.post(PlayActivity.progressUpdater);
        // Only the paused case changes the button; otherwise the layout's own image stays.
        if(PlayService.paused){
        	this.playPauseButton.setImageResource(R.drawable.play);
		}
		switch (PlayActivity.playMode) {
		case 0:
			this.playModeButton.setImageResource(R.drawable.play_mode_normal);
			break;
		case 1:
			this.playModeButton
					.setImageResource(R.drawable.play_mode_single_repeat);
			break;
		case 2:
			// 随机播放
			this.playModeButton
					.setImageResource(R.drawable.play_mode_random_play);
			break;
		case 3:
			// 列表循环
			this.playModeButton
					.setImageResource(R.drawable.play_mode_all_repeat);
			break;
		}
        lrcDownloadButton.setOnClickListener(new ServiceCheckClickListener(this));
        // The download link is shown only when "pref_lrcdown_key" is off, a song is playing and
        // PlayService.lyricAvailable is false.
        if(!prefs.getBoolean("pref_lrcdown_key", true)) {
        	if (PlayService.playing && !PlayService.lyricAvailable) {
				lrcDownloadButton.setText(Html.fromHtml("<u>"
						+ getString(R.string.download_lrc) + "</u>"));
				lrcDownloadButton.setVisibility(View.VISIBLE);
        	}
		} else {
			// The download link is hidden whenever automatic lyric download (pref_lrcdown_key,
			// default on) is enabled.
			this.lrcDownloadButton.setVisibility(View.GONE);
		}
        // Each listener receives this activity and is bound to the view found by id above, e.g.
        // BackClickListener goes on R.id.app_play_before.
        this.progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        this.playModeButton.setOnClickListener(new PlayModeClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.volumeButton.setOnClickListener(new VolumeClickListener(this));
        this.previousButton.setOnClickListener(new PreviousClickListener(this));
        this.nextButton.setOnClickListener(new NextClickListener(this));
        this.playPauseButton.setOnClickListener(new ReplayClickListener(this));
        try {
            // Covers lyric updates, song end, mode, title and cover changes, backlight, exit and
            // skin broadcasts; the receiver is unregistered in onDestroy.
            this.playReceiver = new PlayerActionReceiver(this);
            if (this.receiverFilter == null) {
                (this.receiverFilter = new IntentFilter()).addAction("lu.lrc_action.UPDATE");
                this.receiverFilter.addAction("lu.MUSIC.PALY.END.ACTION");
                this.receiverFilter.addAction("lu.APPWIDGET.PLAYMODE.CHANGE.ACTION");
                this.receiverFilter.addAction("lu.ACTIVITY.NAME.CHANGE.ACTION");
                this.receiverFilter.addAction("lu.ACTIVITY.PHOTO.CHANGE.ACTION");
                this.receiverFilter.addAction("lu.SCREEN.BACKLIGHT");
                this.receiverFilter.addAction("lu.APP.EXIT.ACTION");
                this.receiverFilter.addAction("lu.skin.change.action");
            }
            this.registerReceiver(this.playReceiver, this.receiverFilter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Album art loads last, once currentSong and albumArtView are both set.
        refreshAlbumArt();
    }
    
    //创建视图菜单
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Only the ringtone, settings, help and exit items are added; the order argument sorts
        // them.
        menu.add(0, ringtoneMenuId, 1, R.string.menu_ringset);
        menu.add(0, settingsMenuId, 2, R.string.menu_sets);
        menu.add(0, helpMenuId, 3, R.string.menu_help);
        menu.add(0, exitMenuId, 6, R.string.menu_exit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		PlayActivity.isActive = false;
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(this.playReceiver);
		// Released here, so that the next player screen takes the lock anew.
		wakeLockHeld = false;
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
    }

    //视图菜单点击事件
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// Each id is tested separately, and the result of super is returned for every item.
    	if (item.getItemId() == offersMenuId) {
			AppConnect.getInstance(this).showOffers(this);
		}
    	if (item.getItemId() == moreMenuId) {
			AppConnect.getInstance(this).showMore(this);
		}
    	if (item.getItemId() == helpMenuId) {
			startActivity(new Intent(PlayActivity.this, HelpMenuActivity.class));
		}
        if (item.getItemId() == ringtoneMenuId) {
            // Four ring options with none preselected (-1); the tapped item goes to
            // ChoiceClickListener and the Set button to RingtoneSetListener.
            final CharSequence[] items = {
            		getString(R.string.ring_after),
            		getString(R.string.ring_before),
            		getString(R.string.ring_left_channel),
            		getString(R.string.ring_right_channel) };
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.choose_channel))
                    .setPositiveButton(getString(R.string.set),
                            new RingtoneSetListener(this))
                    .setNegativeButton(getString(R.string.cancel),
                            new CancelClickListener(this))
                    .setSingleChoiceItems(items, -1, new ChoiceClickListener(this))
                    .create().show();
        }
        if (item.getItemId() == settingsMenuId) {
        	startActivity(new Intent(PlayActivity.this, SettingActivity.class));
        }
        if (item.getItemId() == exitMenuId) {
			// Passes the current song to AppUtils.saveAndExit.
			AppUtils.saveAndExit(this, currentSong);
		}
		return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // TrackingAgent pause and resume calls are paired across onPause and onResume.
        TrackingAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingAgent.onResume(this);
    }
}
