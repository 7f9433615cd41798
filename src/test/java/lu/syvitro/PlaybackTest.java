/*
 * Robolectric tests for local playback: tapping songs, the commands PlayService takes, lyrics, the
 * player screen, the ringtone, help and exit menu items, and how the main screen reacts to
 * broadcasts. PlayService, PlayerState and PlayActivity keep playback in static fields, so
 * startTheApp resets them before writing three songs into Music/Rock and launching. Commands reach
 * the service as start intents with an int MSG extra and run only when Launcher.runServices is
 * called. Broadcasts are captured by receivers that record registers. The player is built from the
 * intent the main screen sends, because Robolectric starts no activity itself.
 */
package lu.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings.System;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import lu.syvitro.host.DeviceHost;
import lu.syvitro.host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Actions of every broadcast caught by the receivers from record, in order of arrival.
     */
    final List<String> broadcasts = new ArrayList<>();
    MainActivity main;

    @Before
    public void startTheApp() throws Exception {
        DeviceHost.install();
        PlayService.mediaPlayer = null;
        PlayService.paused = true;
        PlayService.playing = false;
        PlayService.stopped = false;
        PlayerState.currentSong = null;
        PlayActivity.playMode = 0;
        // The Rock folder lists its songs by path order, one, three, two, so index 0 is One, 1 is
        // Three and 2 is Two.
        DeviceHost.putSong("Music/Rock/one.mp3", new byte[] {1}, "One", "Ann", "First", 180000, null);
        DeviceHost.putSong("Music/Rock/two.mp3", new byte[] {2}, "Two", "Bo", "First", 200000, null);
        DeviceHost.putSong("Music/Rock/three.mp3", new byte[] {3}, "Three", "Cy", "Second", 210000, null);
        main = (MainActivity) Launcher.launch();
    }

    /** Taps a song of the Rock folder, the third category row, and lets the service play it. */
    void play(int song) throws Exception {
        ((GqflActivity) LocalLibraryTest.current()).getListView().performItemClick(null, 2, 2);
        ListView songs = ((SongBasedFilePath) LocalLibraryTest.current()).getListView();
        songs.performItemClick(null, song, song);
        // Runs the PlayService start that the song tap queued.
        Launcher.runServices();
    }

    void record(String action) {
        // Each call adds one receiver, and none is ever unregistered, so it keeps listening for
        // the rest of the test.
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new android.content.IntentFilter(action));
    }

    @Test
    public void aTappedSongPlaysPausesStopsAndEnds() throws Exception {
        record("lu.MUSIC.PALY.END.ACTION");
        record("lu.play.stop");
        // Index 1 in the path-ordered folder is Three.
        play(1);
        assertTrue(shadowOf(PlayService.mediaPlayer).isReallyPlaying());
        assertEquals("Three", PlayerState.currentSong.getTitle());
        assertEquals("Three", main.titleText.getText().toString());
        assertEquals("Cy", main.artistText.getText().toString());

        // MSG 2 toggles pause: the first command pauses and the second resumes.
        RuntimeEnvironment.getApplication().startService(new Intent(main, PlayService.class).putExtra("MSG", 2));
        Launcher.runServices();
        assertTrue(PlayService.paused);
        assertFalse(shadowOf(PlayService.mediaPlayer).isReallyPlaying());
        RuntimeEnvironment.getApplication().startService(new Intent(main, PlayService.class).putExtra("MSG", 2));
        Launcher.runServices();
        assertTrue(shadowOf(PlayService.mediaPlayer).isReallyPlaying());

        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing state reaches the service's phone listener at once and pauses playback; the
        // next MSG 2 resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        assertTrue("a ringing call pauses", PlayService.paused);
        RuntimeEnvironment.getApplication().startService(new Intent(main, PlayService.class).putExtra("MSG", 2));
        Launcher.runServices();

        // The end of the song makes the service broadcast the end action, which is delivered when
        // the looper runs.
        shadowOf(PlayService.mediaPlayer).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcasts.contains("lu.MUSIC.PALY.END.ACTION"));

        // MSG 3 stops playback and broadcasts the stop action.
        RuntimeEnvironment.getApplication().startService(new Intent(main, PlayService.class).putExtra("MSG", 3));
        Launcher.runServices();
        assertTrue(PlayService.stopped);
        assertTrue(broadcasts.contains("lu.play.stop"));

        // Destroying the service unregisters its phone listener, so the phone's event flags fall
        // to none.
        Launcher.SERVICES.get(PlayService.class.getName()).destroy();
        assertEquals("a destroyed service listens for calls no more", PhoneStateListener.LISTEN_NONE,
                shadowOf(phone).getEventFlags());
    }

    @Test
    public void aLocalLyricIsParsedSortedAndAnnounced() throws Exception {
        record("lu.lrc_action.DESKTOPLRC");
        File lyric = new File(Environment.getExternalStorageDirectory(), "qxting/Lyric/one.lrc");
        // Written in GBK. The second line has two time tags, so parsing yields three entries,
        // sorted by time: [00:05.50] gives 5 × 1000 + 500 = 5500 ms, [00:20.00] gives 20000 ms,
        // and [01:00.00] gives 60000 ms.
        Files.write(lyric.toPath(), "[00:20.00]Second line\n[00:05.50][01:00.00]First and last\n".getBytes("GBK"));
        play(0);
        // Playing One picks up qxting/Lyric/one.lrc by the song's file name, and the song's path
        // then points at that lyric file.
        assertEquals(lyric.getPath(), PlayerState.currentSong.getPath());
        assertEquals(List.of(5500L, 20000L, 60000L), List.of(PlayerState.lyricTimes));
        assertEquals(List.of("First and last", "Second line", "First and last"), List.of(PlayerState.lyricLines));
        assertTrue(broadcasts.contains("lu.lrc_action.DESKTOPLRC"));
    }

    PlayActivity openPlayer() {
        main.findViewById(R.id.main_play).performClick();
        return Robolectric.buildActivity(PlayActivity.class, shadowOf((Activity) main).getNextStartedActivity()).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the player's picture was drawn from. */
    static String picture(Activity player) {
        // The bitmap's shadow description names its source: "for file:" with a path, or a drawable
        // resource name.
        return shadowOf(((BitmapDrawable) ((ImageView) player.findViewById(R.id.app_play_alum)).getDrawable())
                .getBitmap()).getDescription();
    }

    @Test
    public void thePlayersPictureIsTheAlbumArtElseTheDefaultWhenNoneCanBeFetched() throws Exception {
        File art = new File(Environment.getExternalStorageDirectory(), "Music/Art/cover.jpg");
        art.getParentFile().mkdirs();
        Files.copy(new File("stubs/catalog/covers/1001.jpg").toPath(), art.toPath());
        // Song four carries an album art path; the other songs have none.
        DeviceHost.putSong("Music/Art/four.mp3", new byte[] {4}, "Four", "Di", "Third", 190000, art.getPath());
        new PlaylistLoader(main).scanLibrary();
        // After the rescan, Music/Art sorts before Music/Rock, so favorites index 0 is Four and
        // index 1 is One. Round 0 expects Four's art file. Round 1 plays One with default settings
        // and expects album_default2. Round 2 plays One with pref_picdown_key set to false and
        // expects noalbumart_mp.
        String[] expected = {"for file:" + art.getPath(), "drawable/album_default2", "drawable/noalbumart_mp"};
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                main.getSharedPreferences("lu.syvitro_preferences", 0).edit().putBoolean("pref_picdown_key", false).commit();
            }
            PlayerState.currentSong = PlayerState.favorites.get(i == 0 ? 0 : 1);
            // MSG 1 plays PlayerState.currentSong.
            RuntimeEnvironment.getApplication().startService(new Intent(main, PlayService.class).putExtra("MSG", 1));
            Launcher.runServices();
            PlayActivity player = openPlayer();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(picture(player), picture(player).contains(expected[i]));
        }
    }

    static int imageOf(Activity activity, int id) {
        // The resource id the button's image was created from, which tells which icon is shown.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thePlayerScreenFollowsAndDrivesPlayback() throws Exception {
        record("lu.PLAYACTIVITY.PLAYMODE.CHANGE.ACTION");
        play(0);
        PlayActivity player = openPlayer();
        assertEquals("One", text(player, R.id.app_songlist_item_soundTitle));
        assertEquals("Ann", text(player, R.id.app_songlist_item_soundFrom));
        // 180000 ms is shown as 03:00, and the bar's max is in seconds, 180.
        assertEquals("03:00", text(player, R.id.app_songlist_item_soundTime));
        SeekBar bar = (SeekBar) player.findViewById(R.id.app_play_progress);
        assertEquals(180, bar.getMax());
        shadowOf(PlayService.mediaPlayer).setCurrentPosition(65000);
        // The player refreshes on a timer; 300 ms lets a refresh read the 65000 ms position,
        // giving 01:05 and progress 65.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("01:05", text(player, R.id.app_songlist_item_lrc));
        assertEquals(65, bar.getProgress());
        bar.setProgress(100);
        // Releasing the bar seeks to 100 s, which shows as 01:40 after the next refresh.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("01:40", text(player, R.id.app_songlist_item_lrc));

        // btn_play_play toggles playback, and its image follows: start while paused, pause while
        // playing.
        player.findViewById(R.id.btn_play_play).performClick();
        Launcher.runServices();
        assertTrue(PlayService.paused);
        assertEquals(R.drawable.start, imageOf(player, R.id.btn_play_play));
        player.findViewById(R.id.btn_play_play).performClick();
        Launcher.runServices();
        assertEquals(R.drawable.pause, imageOf(player, R.id.btn_play_play));

        // The list is the folder's, by path: one, three, two.
        player.findViewById(R.id.share_icon).performClick();
        Launcher.runServices();
        assertEquals("Three", text(player, R.id.app_songlist_item_soundTitle));
        assertEquals("Cy", text(player, R.id.app_songlist_item_soundFrom));
        // Two presses step back: from Three to One, then from One wrapping round to Two, the last
        // song.
        player.findViewById(R.id.btn_playlist).performClick();
        player.findViewById(R.id.btn_playlist).performClick();
        Launcher.runServices();
        assertEquals("previous wraps to the last", "Two", PlayerState.currentSong.getTitle());

        // app_play_mode moves playMode from 0 to 1 (random), and changes its icon, shows a toast
        // and sends a broadcast.
        player.findViewById(R.id.app_play_mode).performClick();
        assertEquals(1, PlayActivity.playMode);
        assertEquals(R.drawable.playback_mode_random, imageOf(player, R.id.app_play_mode));
        assertEquals("Random", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcasts.contains("lu.PLAYACTIVITY.PLAYMODE.CHANGE.ACTION"));
        // Mode 3 loops the list, so the end of Two, the last song, starts One. Mode 0 then plays
        // in order, so after One comes Three.
        PlayActivity.playMode = 3;
        shadowOf(PlayService.mediaPlayer).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        Launcher.runServices();
        assertEquals("in list loop the last song's end plays the first", "One", PlayerState.currentSong.getTitle());
        PlayActivity.playMode = 0;
        shadowOf(PlayService.mediaPlayer).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        Launcher.runServices();
        assertEquals("in order: after One comes Three", "Three", PlayerState.currentSong.getTitle());

        // The button with id app_play_next starts the volume screen.
        player.findViewById(R.id.app_play_next).performClick();
        VolumeDialog volume = Robolectric.buildActivity(VolumeDialog.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        SeekBar volumeBar = (SeekBar) ShadowAlertDialog.getLatestDialog().findViewById(R.id.volumebar);
        // Moving the bar to 3 sets the music stream volume to 3.
        volumeBar.setProgress(3);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Still open after 4 s, closed after 6 s: it closes once it has been left untouched for 5
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(volume.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the volume closes after five idle seconds", volume.isFinishing());

        // app_play_before finishes the player.
        player.findViewById(R.id.app_play_before).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void theMenuSetsTheSongAsRingtone() throws Exception {
        play(0);
        PlayActivity player = openPlayer();
        // Menu item 1 opens the ringtone dialog. Item 3 of its list sets the song as ringtone,
        // notification sound and alarm together, as the three columns checked below show.
        shadowOf(player).clickMenuItem(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLocation gives the song's folder.
        File one = new File(PlayerState.currentSong.getLocation(), "one.mp3");
        Cursor row = DeviceHost.row(one, "_id", "is_ringtone", "is_notification", "is_alarm");
        assertEquals(List.of(1, 1, 1), List.of(row.getInt(1), row.getInt(2), row.getInt(3)));
        // Each default points at the row, under the volume MediaStore names for the song's path.
        for (String setting : new String[] {System.RINGTONE, System.NOTIFICATION_SOUND, System.ALARM_ALERT}) {
            assertEquals(setting, android.provider.MediaStore.Audio.Media.getContentUriForPath(one.getPath()) + "/"
                    + row.getLong(0), System.getString(player.getContentResolver(), setting));
        }
        // Confirming also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpOpensItsDialogAndExitSavesAndClosesEveryScreen() throws Exception {
        record("lu.APP.EXIT.ACTION");
        play(2);
        PlayActivity player = openPlayer();
        // Menu item 3 starts HelpMenuActivity, which shows help_text in a dialog and finishes once
        // its positive button is pressed.
        shadowOf(player).clickMenuItem(3);
        Activity help = Robolectric.buildActivity(HelpMenuActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(help.getString(R.string.help_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());

        PlayActivity.playMode = 2;
        // Menu item 6 exits: it saves playMode and the current song's media id in preferences,
        // broadcasts the exit action and finishes the screens.
        shadowOf(player).clickMenuItem(6);
        // Only what is due now runs: the exit task 500 ms later would end the JVM.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = player.getSharedPreferences("lu.syvitro_preferences", 0);
        assertEquals(2, prefs.getInt("playmode", -1));
        assertEquals(PlayerState.currentSong.getMediaId(), prefs.getLong("mp3info_id", -1));
        assertTrue(broadcasts.contains("lu.APP.EXIT.ACTION"));
        assertTrue(player.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMainScreenReactsToSkinLoadingHeadsetAndBacklight() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Skin 2 makes the skin broadcast set big_computer as the background. It is reset to 0
        // afterwards so later tests get the default skin.
        lu.syvitro.Settings.skin = 2;
        app.sendBroadcast(new Intent("lu.skin.change.action"));
        // The loading broadcast's boolean extra shows or hides the loading view.
        app.sendBroadcast(new Intent("lu.online.loading").putExtra("loading", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.big_computer, shadowOf(main.skinLayout.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.loadingView.getVisibility());
        app.sendBroadcast(new Intent("lu.online.loading").putExtra("loading", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.loadingView.getVisibility());
        lu.syvitro.Settings.skin = 0;

        play(0);
        SharedPreferences prefs = main.getSharedPreferences("lu.syvitro_preferences", 0);
        // The first noisy event is ignored, since pref_out_pause_key is not yet set.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Launcher.runServices();
        assertFalse("unplugging pauses only when the setting is on", PlayService.paused);
        // The out-pause and line-control preferences are both turned on before the second noisy
        // event and the headset presses.
        prefs.edit().putBoolean("pref_out_pause_key", true).putBoolean("pref_line_control_key", true).commit();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Launcher.runServices();
        assertTrue(PlayService.paused);

        // Key down at 1000 and up at 1200 is a 200 ms press, which counts as short and toggles
        // pause.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(1000, 1200, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, 0)));
        Launcher.runServices();
        assertFalse("a short press toggles", PlayService.paused);
        java.util.Set<Object> picked = new java.util.HashSet<>();
        for (int i = 0; i < 40; i++) {
            // Up at 3500 is a 2500 ms press, which counts as long and plays a random song. Over 40
            // presses each of the three songs, the last included, is expected to come up.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(1000, 3500, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, 0)));
            Launcher.runServices();
            picked.add(PlayerState.currentSong);
        }
        assertEquals("a long press plays any song of the library, the last too",
                new java.util.HashSet<Object>(PlayerState.favorites), picked);
        Object playing = PlayerState.currentSong;
        // With the favorites list empty, a long press keeps the current song and the player.
        PlayerState.favorites.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(1000, 3500, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, 0)));
        Launcher.runServices();
        assertEquals("with no songs a long press picks none", playing, PlayerState.currentSong);
        assertNotNull(shadowOf(PlayService.mediaPlayer));

        // Backlight "1" holds the main screen's wake lock; "0" releases it.
        prefs.edit().putString("pref_general_backlight_key", "1").commit();
        app.sendBroadcast(new Intent("lu.SCREEN.BACKLIGHT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.wakeLock.isHeld());

        // Back closes the main screen while the song plays on; the app opened again shows it.
        main.onBackPressed();
        // onDestroy is called directly after back, so the release of the wake lock can be checked.
        main.onDestroy();
        assertFalse(main.wakeLock.isHeld());
        // The relaunched screen shows the song still current without a new tap, and takes the wake
        // lock again.
        MainActivity again = (MainActivity) Launcher.launch();
        assertEquals(PlayerState.currentSong.getTitle(), again.titleText.getText().toString());
        assertEquals(PlayerState.currentSong.getArtist(), again.artistText.getText().toString());
        again.findViewById(R.id.main_play).performClick();
        assertEquals(PlayActivity.class.getName(),
                shadowOf((Activity) again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.wakeLock.isHeld());
        for (int i = 0; i < 2; i++) {
            again.findViewById(R.id.main_play).performClick();
            org.robolectric.android.controller.ActivityController<PlayActivity> player = Robolectric.buildActivity(
                    PlayActivity.class, shadowOf((Activity) again).getNextStartedActivity()).setup();
            assertTrue("the player holds its lock, the second one too", player.get().wakeLock.isHeld());
            // Each player takes its own lock and releases it on destroy; the second round checks
            // that a second player does the same.
            player.pause().stop().destroy();
            assertFalse("a closed player lets its lock go", player.get().wakeLock.isHeld());
        }
        prefs.edit().putString("pref_general_backlight_key", "0").commit();
        app.sendBroadcast(new Intent("lu.SCREEN.BACKLIGHT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.wakeLock.isHeld());
    }

    @Test
    public void aMissingLyricIsFetchedFromTheLyricSiteAndAnUnknownSongGetsNone() throws Exception {
        record("lu.lrc_action.UPDATE");
        // A song the lyric site knows by title and artist, with no local lyric file.
        DeviceHost.putSong("Music/Net/rain.mp3", new byte[] {5}, "Spring Rain", "Lin Yu", "Net", 185000, null);
        // After the rescan, Music/Net sorts before Music/Rock, so favorites index 0 is rain and
        // index 1 is one.
        new PlaylistLoader(main).scanLibrary();
        PlayerState.currentSong = PlayerState.favorites.get(0);
        assertEquals("Spring Rain", PlayerState.currentSong.getTitle());
        RuntimeEnvironment.getApplication().startService(new Intent(main, PlayService.class).putExtra("MSG", 1));
        // Playing fetches the lyric, saves it as qxting/Lyric/rain.lrc and parses times of 1 s, 5
        // s and 9.5 s. Only the update broadcast is sent.
        Launcher.runServices();
        File lyric = new File(Environment.getExternalStorageDirectory(), "qxting/Lyric/rain.lrc");
        assertTrue(lyric.isFile());
        assertEquals(List.of(1000L, 5000L, 9500L), List.of(PlayerState.lyricTimes));
        assertEquals("Spring Rain", PlayerState.lyricLines[0]);
        assertEquals(List.of("lu.lrc_action.UPDATE"), broadcasts);

        // Cleared so that a leftover parse from the first song cannot make the next assert pass.
        PlayerState.lyricTimes = null;
        PlayerState.currentSong = PlayerState.favorites.get(1);
        assertEquals("One", PlayerState.currentSong.getTitle());
        RuntimeEnvironment.getApplication().startService(new Intent(main, PlayService.class).putExtra("MSG", 1));
        Launcher.runServices();
        // One is unknown to the lyric site, so no file is written and no lyric is set, yet
        // playback still starts.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "qxting/Lyric/one.lrc").exists());
        assertEquals(null, PlayerState.lyricTimes);
        assertTrue(shadowOf(PlayService.mediaPlayer).isReallyPlaying());
    }
}
