/*
 * Checks lyrics and settings on a running app built by PlaybackTest. It covers desktop lyric lines
 * following playback, pause, seek and completion; locking and dragging the lyric window; loading a
 * lyric through the download link; storing and applying each settings choice; and shake-to-switch
 * through SensorService. The setup writes a four-line GBK lyric for the first song and resets the
 * static settings and service flags the tests share, because those fields outlive each activity
 * and service. Helpers reach the running DesktopLrcService through Launcher's service map and send
 * PlayService commands by intent.
 */
package lu.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import lu.syvitro.host.DeviceHost;
import lu.syvitro.host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    /**
     * Reuses PlaybackTest's helpers to start the app, play a song and open the player.
     */
    final PlaybackTest app = new PlaybackTest();

    @Before
    public void startTheAppWithALyric() throws Exception {
        app.startTheApp();
        PlayService.lyricAvailable = false;
        PlayService.serviceAvailable = false;
        DesktopLrcService.currentLine = -1;
        Settings.desktopLrcFont = 1;
        Settings.desktopLrcSkin = 0;
        Settings.skin = 0;
        Settings.shakeValue = 5000;
        Settings.defaultCharset = "gbk";
        File lyric = new File(Environment.getExternalStorageDirectory(), "qxting/Lyric/one.lrc");
        // Lines at 1, 5, 9 and 13 seconds, encoded to match the gbk default charset set just
        // above.
        Files.write(lyric.toPath(), "[00:01.00]First\n[00:05.00]Second\n[00:09.00]Third\n[00:13.00]Fourth\n".getBytes("GBK"));
    }

    static DesktopLrcService desktop() {
        // The service must already have been started and run through Launcher.
        return (DesktopLrcService) Launcher.SERVICES.get(DesktopLrcService.class.getName()).get();
    }

    static String line(int index) {
        // Indexes 0 and 1 are the two text views inside the lyric view's first child.
        return ((TextView) ((ViewGroup) desktop().lrcView.getChildAt(0)).getChildAt(index)).getText().toString();
    }

    void send(int msg) throws Exception {
        // MSG carries the PlayService command: the tests send 1 after choosing currentSong, and 2
        // to pause and resume.
        RuntimeEnvironment.getApplication().startService(new Intent(app.main, PlayService.class).putExtra("MSG", msg));
        // Services run only when Launcher runs them, so the command is processed before send
        // returns.
        Launcher.runServices();
    }

    @Test
    public void desktopLyricsFollowTheSongStopOnPauseJumpOnASeekAndClearAtTheEnd() throws Exception {
        app.play(0);
        assertEquals(View.VISIBLE, desktop().lrcView.getVisibility());
        // The two slots alternate, one holding the current line and the other the next. At 2 s
        // First is current and Second waits; at 6 s Second is current and Third has taken First's
        // slot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("First", line(0));
        assertEquals("Second", line(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("Third", line(0));
        assertEquals("Second", line(1));

        // Pauses, then seeks to 2 s while paused: the seek moves the player and redraws the lines,
        // but no later lines come while paused.
        send(2);
        assertTrue(PlayService.paused);
        SeekBar bar = (SeekBar) app.openPlayer().findViewById(R.id.app_play_progress);
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, PlayService.mediaPlayer.getCurrentPosition());
        assertEquals("First", line(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("paused, the lines stay", "First", line(0));

        // Resumes and seeks to 6 s; by 10 s Fourth (13 s) is the next line, and after the last
        // line the message queue stops growing.
        send(2);
        bar.setProgress(6);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Second", line(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("Fourth", line(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        int queued = ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("past the last line nothing piles up", queued, ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize());

        // Completion clears both lines and hides the lyric view.
        shadowOf(PlayService.mediaPlayer).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", line(0));
        assertEquals("", line(1));
        assertEquals(View.GONE, desktop().lrcView.getVisibility());
        // Destroyed with no window set up, as after a start whose window was refused.
        Robolectric.buildService(DesktopLrcService.class).create().destroy();
    }

    @Test
    public void lockedDesktopLyricsLetTouchesThroughAndUnlockedTheyCanBeDragged() throws Exception {
        app.play(0);
        WindowManager.LayoutParams params = desktop().layoutParams;
        // Locked by default, the window carries FLAG_NOT_TOUCHABLE, so touches pass to whatever
        // lies beneath.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("lu.lrc_action.DESKTOPLRC_LOCK").putExtra("isDesktopLrcLocked", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        long now = SystemClock.uptimeMillis();
        // The window follows the raw position minus the touch offset inside the view. The press is
        // at raw 200,400 and view 30,12; moving to raw 250,500 gives x = 250 - 30 = 220 and y =
        // 500 - 12 = 488.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0);
        down.setLocation(30, 12);
        desktop().lrcView.onTouchEvent(down);
        desktop().lrcView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 250, 500, 0));
        assertEquals(220, params.x);
        assertEquals(488, params.y);
    }

    @Test
    public void withLyricDownloadOffTheLinkLoadsTheLyricOrSaysTheServiceIsUnavailable() throws Exception {
        // With lyric download off, playing a song that has no lyric file shows the download link
        // instead of fetching a lyric.
        RuntimeEnvironment.getApplication().getSharedPreferences("lu.syvitro_preferences", 0).edit()
                .putBoolean("pref_lrcdown_key", false).commit();
        DeviceHost.putSong("Music/Net/rain.mp3", new byte[] {5}, "Spring Rain", "Lin Yu", "Net", 185000, null);
        new PlaylistLoader(app.main).scanLibrary();
        PlayerState.currentSong = PlayerState.favorites.get(0);
        send(1);
        File lyric = new File(Environment.getExternalStorageDirectory(), "qxting/Lyric/rain.lrc");
        assertFalse(lyric.exists());
        PlayActivity player = app.openPlayer();
        TextView link = (TextView) player.findViewById(R.id.app_lrc_download);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("Download lyric", link.getText().toString());
        link.performClick();
        assertEquals("Checking the lyric service…", link.getText().toString());
        // Polls for up to about 2.5 s for the background check to start a service, without idling
        // the main looper.
        for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue("the check ran while the screen's thread stood idle", lyric.isFile());
        Launcher.runServices();
        // Once the service runs, the link's text empties, the song's path points at the new lyric
        // file, and the times are read from that file in milliseconds.
        OnlineTest.await(() -> link.getText().length() == 0);
        assertEquals("", link.getText().toString());
        assertEquals(lyric.getPath(), PlayerState.currentSong.getPath());
        assertEquals(List.of(1000L, 5000L, 9500L), List.of(PlayerState.lyricTimes));

        // With the service flag reset and the network off, a second click ends in the unavailable
        // message.
        PlayService.serviceAvailable = false;
        DeviceHost.setNetwork(false);
        link.performClick();
        OnlineTest.await(() -> link.getText().toString().equals("Lyric service unavailable"));
        assertEquals("Lyric service unavailable", link.getText().toString());
    }

    static void click(SettingActivity settings, Preference preference) {
        // A preference click may post work, so the main looper is idled before anything is
        // checked.
        preference.performClick(settings.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void choose(SettingActivity settings, ListPreference preference, int item) {
        click(settings, preference);
        // Picks an entry in the list dialog that the click opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingsFromThePlayersMenuStoreAndApplyEachChoiceAndResetPutsTheDefaultsBack() throws Exception {
        File lyric = new File(Environment.getExternalStorageDirectory(), "qxting/Lyric/one.lrc");
        Files.write(lyric.toPath(), "[00:01.00]Grüße\n".getBytes("UTF-8"));
        app.play(0);
        PlayActivity player = app.openPlayer();
        shadowOf(player).clickMenuItem(2);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        SharedPreferences prefs = settings.getSharedPreferences("lu.syvitro_preferences", 0);

        // Backlight item 1 stores "1", shows its label as the summary, and makes the main screen
        // hold its wake lock.
        choose(settings, settings.backlightPref, 1);
        assertEquals("1", prefs.getString("pref_general_backlight_key", null));
        assertEquals(settings.getResources().getStringArray(R.array.backlight_items)[1], settings.backlightPref.getSummary());
        assertTrue(app.main.wakeLock.isHeld());
        // Each fresh settings screen opened with the backlight on holds a lock, and choosing the
        // same item again releases it; each screen is torn down before the next.
        for (int i = 0; i < 2; i++) {
            ActivityController<SettingActivity> again = Robolectric.buildActivity(SettingActivity.class).setup();
            PowerManager.WakeLock held = ShadowPowerManager.getLatestWakeLock();
            assertTrue("opened with the backlight on, the screen holds a lock, the second one too", held.isHeld());
            choose(again.get(), again.get().backlightPref, 1);
            assertFalse("choosing it again lets the held lock go", held.isHeld());
            again.pause().stop().destroy();
        }
        // Charset item 2 reloads the lyric once the services run, so the line written in UTF-8
        // decodes correctly.
        choose(settings, settings.lrcCodecPref, 2);
        Launcher.runServices();
        assertEquals("Grüße", PlayerState.lyricLines[0]);
        // Skin item 2 repaints both the main screen and the player with the same drawable.
        choose(settings, (ListPreference) settings.findPreference("pref_skin_key"), 2);
        assertEquals(R.drawable.big_computer, shadowOf(app.main.skinLayout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.big_computer, shadowOf(player.rootLayout.getBackground()).getCreatedFromResId());
        choose(settings, settings.desktopLrcFontPref, 0);
        // Font item 0 gives 40.5 scaled by screen density, within half a pixel.
        assertEquals(40.5f * settings.getResources().getDisplayMetrics().density, desktop().lrcSize, 0.5f);
        choose(settings, settings.desktopLrcSkinPref, 2);
        // Lyric skin item 2 sets the gradient the desktop window draws with.
        assertEquals(0xff93ff26, desktop().gradientColors[0]);
        // The lock switch, on by default, is toggled off, so the window takes touches.
        click(settings, settings.desktopLrcLockPref);
        assertEquals(0, desktop().layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        click(settings, settings.lrcDownPref);
        assertFalse(prefs.getBoolean("pref_lrcdown_key", true));
        // Turning desktop lyrics off stops and removes the service; turning them on again starts
        // it with a visible view.
        click(settings, settings.desktopLrcPref);
        Launcher.runServices();
        assertFalse(Launcher.SERVICES.containsKey(DesktopLrcService.class.getName()));
        click(settings, settings.desktopLrcPref);
        Launcher.runServices();
        assertEquals(View.VISIBLE, desktop().lrcView.getVisibility());

        // The sensitivity dialog opens only while shaking is on; enabling shaking sets the value
        // to 1500.
        click(settings, settings.findPreference("pref_shake_values_key"));
        assertEquals("no sensitivity while shaking is off", null, settings.dialog);
        click(settings, settings.shakePref);
        assertTrue(prefs.getBoolean("pref_enable_shake_key", false));
        assertEquals(1500, Settings.shakeValue);
        click(settings, settings.findPreference("pref_shake_values_key"));
        assertEquals(0, settings.seekBar.getProgress());
        // Setting progress 1200 applies and stores a value of 300 and closes the dialog, with no
        // separate confirm.
        settings.seekBar.setProgress(1200);
        assertEquals(300, Settings.shakeValue);
        assertEquals(300, prefs.getInt("pref_shake_values", 0));
        assertFalse(settings.dialog.isShowing());

        // Reset writes each default back: backlight 0, font 1, lyric skin 0, lock and download on,
        // shaking off and sensitivity 5000.
        click(settings, settings.findPreference("pref_settings_reset_key"));
        assertEquals("0", prefs.getString("pref_general_backlight_key", null));
        assertEquals("1", prefs.getString("pref_desktoplrc_font_key", null));
        assertEquals("0", prefs.getString("pref_desktoplrc_skin_key", null));
        assertTrue(prefs.getBoolean("pref_desktoplrc_lock_key", false));
        assertTrue(prefs.getBoolean("pref_lrcdown_key", false));
        assertFalse(prefs.getBoolean("pref_enable_shake_key", true));
        assertEquals(5000, Settings.shakeValue);
        assertEquals(settings.getResources().getStringArray(R.array.backlight_items)[0], settings.backlightPref.getSummary());
    }

    /** Feeds one accelerometer reading some 150 ms after the last; true if a new song started. */
    static boolean sense(float... values) throws Exception {
        Object before = PlayService.mediaPlayer;
        Thread.sleep(150); // the service times readings by the wall clock
        ((SensorService) Launcher.SERVICES.get(SensorService.class.getName()).get()).onSensorChanged(2, values);
        Launcher.runServices();
        // A new song shows up as PlayService replacing its media player.
        return PlayService.mediaPlayer != before;
    }

    @Test
    public void aShakeStrongerThanTheSensitivityPlaysARandomSongOnlyWhileShakingIsOnAndPlaying() throws Exception {
        app.play(0);
        assertFalse("shaking off", sense(0, 0, 9.8f) || sense(60, 50, 9.8f));
        Settings.shakeValue = 300;
        assertFalse(sense(0, 0, 9.8f));
        assertFalse("2 in 150 ms or more is below 300", sense(1, 1, 9.8f));
        assertTrue("110 in some 150 ms", sense(60, 50, 9.8f));
        assertTrue(PlayerState.favorites.contains(PlayerState.currentSong));
        assertTrue(shadowOf(PlayService.mediaPlayer).isReallyPlaying());
        send(2);
        assertFalse("paused", sense(0, 0, 9.8f) || sense(60, 50, 9.8f));
        send(2);
        PlayerState.favorites.clear();
        assertFalse("no favorites, no song to switch to", sense(0, 0, 9.8f) || sense(60, 50, 9.8f));

        SensorManager sensors = (SensorManager) app.main.getSystemService(android.content.Context.SENSOR_SERVICE);
        // With a fake accelerometer added, starting the service registers a listener, and
        // destroying the service removes it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        RuntimeEnvironment.getApplication().startService(new Intent(app.main, SensorService.class));
        Launcher.runServices();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        Launcher.SERVICES.get(SensorService.class.getName()).destroy();
        assertTrue("a destroyed service leaves the sensor", shadowOf(sensors).getListeners().isEmpty());
    }
}
