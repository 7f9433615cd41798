/*
 * Carries out playback commands that arrive as an int "MSG" extra in onStartCommand, always acting
 * on the song held in PlayerState.currentSong. Play (1) goes through startPlayback, which first
 * calls stopPlayback and then runs a SongLoadTask. Toggle (2) pauses or resumes the shared player,
 * or restarts playback. Stop (3) releases the player. Commands 4 and 5 build a new LyricParser.
 * The public static flags and player are state that other classes read; SensorService, for
 * example, checks paused. A CallStateListener is registered for call state in onCreate and removed
 * in onDestroy.
 */
package lu.syvitro;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import lu.beldelix.Mp3Info;

public class PlayService extends Service {
	public static LyricParser lyricTask;
	private static Handler handler = new Handler();
	public static boolean lyricAvailable = false;
	/**
	 * stopPlayback acts only while playing is true. Toggling does nothing while stopped is true.
	 * paused starts true, so SensorService ignores shakes until a toggle clears it.
	 */
	public static boolean playing = false;
	public static boolean paused = true;
	public static boolean stopped = false;
	public static boolean serviceAvailable = false;
	/**
	 * stopPlayback releases the player but keeps the reference, so only the stopped flag tells
	 * whether it was released.
	 */
	public static MediaPlayer mediaPlayer = null;

	Mp3Info currentSong = null;
	String lyricFileName = null;
	private CallStateListener callStateListener;

	public void onCreate() {
		super.onCreate();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		telephonyManager.listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		// The listener holds this service, so it stops listening when the service goes.
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(callStateListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	// MSG: 1 play, 2 toggle pause, 3 stop, 4 load downloaded lyric, 5 reload lyric
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// The song is read again on every command, so a song picked by a list tap or by a
			// shake is used.
			currentSong = PlayerState.currentSong;
			// A missing extra gives 0, which matches no branch, so nothing happens.
			int op = intent.getIntExtra("MSG", 0);
			if (op == 4) {
				if (currentSong != null) {
					currentSong.setPath(Environment
							.getExternalStorageDirectory() + "/qxting/Lyric/"
							+ lyricFileName);
					lyricTask = new LyricParser(this);
				}
			} else if (op == 5) {
				// Command 5 parses the lyric again only for a song that has a path;
				// SettingActivity sends it after the lyric charset changes.
				if (currentSong != null && currentSong.getPath() != null) {
					lyricTask = new LyricParser(this);
				}
			} else if (currentSong != null) {
				if (op == 1) {
					startPlayback();
				}

				if (op == 2) {
					boolean isSame = intent.getBooleanExtra("isSame", false);
					if (mediaPlayer != null) {
						if (!stopped) {
							// When isFresh() is false and the caller did not pass isSame, the
							// toggle restarts playback instead of pausing or resuming.
							if (!currentSong.isFresh() && !isSame) {
								startPlayback();
							} else {
								if (!paused) {
									mediaPlayer.pause();
									paused = true;
								} else {
									mediaPlayer.start();
									paused = false;
								}
								Intent playbackIntent = new Intent();
								playbackIntent
										.setAction("lu.ACTIVITY.PHOTO.CHANGE.ACTION");
								sendBroadcast(playbackIntent);
							}
						}
					}else{
						startPlayback();
					}
				}

				if (op == 3) {
					stopPlayback();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Stopping first means the previous player is stopped and released before SongLoadTask runs.
	 */
	private void startPlayback() {
		this.stopPlayback();

		SongLoadTask loadTask = new SongLoadTask(this);
		loadTask.execute();
		Intent keepActivity = new Intent();
		keepActivity.setAction("lu.ACTIVITY.NAME.CHANGE.ACTION");
		sendBroadcast(keepActivity);
	}

	/**
	 * stop, release and the "lu.play.stop" broadcast run at most once, guarded by stopped; playing
	 * is cleared whenever a player exists and was playing.
	 */
	private void stopPlayback() {
		if (mediaPlayer != null && playing) {
			if (!stopped) {
				mediaPlayer.stop();
				mediaPlayer.release();
				Intent intent = new Intent();
				intent.setAction("lu.play.stop");
				sendBroadcast(intent);
				stopped = true;
			}
			playing = false;
		}
	}
}
