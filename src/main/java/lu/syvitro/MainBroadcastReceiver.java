/*
 * Applies the main screen's broadcasts to MainActivity or PlayService, chosen by the action
 * string. The skin and loading actions update views, the name-change action copies
 * PlayerState.currentSong into the title and artist labels, and the exit action finishes the
 * activity. Audio becoming noisy, and headset keys, send PlayService message 2 when their
 * preference in lu.syvitro_preferences is on; a long key press instead picks a random favorite and
 * sends message 1. The backlight action acquires or releases the activity's wake lock, with the
 * static wakeLockHeld flag making sure each happens once.
 */
package lu.syvitro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import lu.beldelix.AppUtils;
import lu.beldelix.Mp3Info;

/**
 * 广播接收器
 * 
 */
final class MainBroadcastReceiver extends BroadcastReceiver {
	/** Activity */
	final MainActivity activity;

	MainBroadcastReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String ac = intent.getAction();
		// 换肤广播
		if (ac.equals("lu.skin.change.action")) {
			AppUtils.setBackgroundByMode(this.activity.skinLayout);
		} else if (ac.equals("lu.online.loading")) {
			// A missing loading extra counts as false, so the loading view is hidden.
			if (intent.getBooleanExtra("loading", false)) {
				this.activity.loadingView.setVisibility(View.VISIBLE);
			} else {
				this.activity.loadingView.setVisibility(View.GONE);
			}
		} else if(ac
				.equals("lu.ACTIVITY.NAME.CHANGE.ACTION")) {
			// With no current song, the labels keep the text they already show.
			if (PlayerState.currentSong != null) {
				this.activity.currentSong = PlayerState.currentSong;
				this.activity.titleText.setText(this.activity.currentSong.getTitle());
				this.activity.artistText.setText(this.activity.currentSong.getArtist());
			}
		} else if(ac.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			// 退出暂停
			SharedPreferences preferences = this.activity
					.getSharedPreferences(
							"lu.syvitro_preferences", 0);
			boolean pauseWhenOUT = preferences
					.getBoolean("pref_out_pause_key", false);
			// Message 2 goes out only while PlayService.paused is false; a song that is already
			// paused is left as it is.
			if (pauseWhenOUT && !PlayService.paused) {
				// 暂停
				intent = new Intent();
				intent.setClass(this.activity,
						PlayService.class);
				intent
						.putExtra("MSG", 2);
				this.activity.startService(intent);
			}
		} else if (ac.equals("lu.APP.EXIT.ACTION")) {
			this.activity.finish();
		} else if (ac.equals(Intent.ACTION_MEDIA_BUTTON)) {
			// 耳机线控处理
			// 取得系统配置
			SharedPreferences preferences = this.activity
					.getSharedPreferences(
							"lu.syvitro_preferences", 0);
			// 取得线控是否开启
			boolean lineControlIsOpen = preferences
					.getBoolean("pref_line_control_key", false);
			if (lineControlIsOpen) {
				// 线控开启
				KeyEvent keyEvent = intent
						.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				if (keyEvent != null) {
					// Only the key release is acted on, so each press is handled once; the hold
					// time is the event time minus the press time.
					if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
						int keycode = keyEvent.getKeyCode();
						long eventtime = keyEvent.getEventTime()
								- keyEvent.getDownTime();
						Intent in = null;
						switch (keycode) {
						// The hook and play/pause keys share one branch; any other key leaves the
						// switch with nothing sent.
						case KeyEvent.KEYCODE_HEADSETHOOK:
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
							// Over 2000 ms counts as a long press: a 2500 ms hold plays a random
							// favorite, while a 300 ms tap sends message 2.
							if (eventtime > 2000) {// 长按
								// With no song to pick, a long press does nothing.
								if (PlayerState.favorites.isEmpty()) {
									break;
								}
								// 收藏歌曲列表
								Double favIndex = Math.random();
								// The index is size times a random value in [0, 1), cut down to an
								// int. For example, size 5 with 0.5 gives 2. For a non-empty list
								// it falls in 0..size-1.
								int index = (int) (PlayerState.favorites
										.size() * favIndex);
								PlayerState.currentSong = (Mp3Info) PlayerState.favorites
										.get(index);
								// 开始播放
								in = new Intent();
								in.setClass(this.activity,
										PlayService.class);
								in
										.putExtra("MSG", 1);
								this.activity.startService(in);
							} else {
								// 暂停
								in = new Intent();
								in.setClass(this.activity,
										PlayService.class);
								in
										.putExtra("MSG", 2);
								this.activity.startService(in);
							}
							break;
						}
					}
				}
			}
		} else if (ac.equals("lu.SCREEN.BACKLIGHT")) {
			SharedPreferences preferences = this.activity
					.getSharedPreferences(
							"lu.syvitro_preferences", 0);
			try {
				int bl = Integer
						.parseInt(preferences.getString(
								"pref_general_backlight_key",
								"0"));
				// The preference is stored as a string: "1" keeps the lock, any other number lets
				// it go, and text that is not a number is caught below and changes nothing.
				if (bl == 1) {
					// 保持
					if (!MainActivity.wakeLockHeld) {
						// The flag flips along with each lock call, so a repeat broadcast with the
						// same setting neither acquires nor releases a second time.
						MainActivity.wakeLockHeld = !MainActivity.wakeLockHeld;
						this.activity.wakeLock.acquire();
					}
				} else {
					if (MainActivity.wakeLockHeld) {
						MainActivity.wakeLockHeld = !MainActivity.wakeLockHeld;
						this.activity.wakeLock.release();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
