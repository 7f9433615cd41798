package lu.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import lu.syvitro.host.DeviceHost;
import lu.syvitro.host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final android.app.Application app = RuntimeEnvironment.getApplication();
    ShadowAppWidgetManager widgets;
    View widget;
    final List<String> started = new ArrayList<>();

    @Before
    public void placeTheWidget() throws Exception {
        DeviceHost.install();
        PlayService.mediaPlayer = null;
        PlayService.paused = true;
        PlayService.playing = false;
        PlayerState.favorites = null;
        PlayerState.currentSong = null;
        PlayActivity.isActive = false;
        MusicAppWidgetProvider.currentSong = null;
        MusicAppWidgetProvider.playlist = null;
        DeviceHost.putSong("Music/a.mp3", new byte[] {1}, "A", "Ann", "First", 100000, null);
        DeviceHost.putSong("Music/b.mp3", new byte[] {2}, "B", "Bo", "First", 100000, null);
        DeviceHost.putSong("Music/c.mp3", new byte[] {3}, "C", "Cy", "First", 100000, null);
        app.getSharedPreferences("lu.syvitro_preferences", 0).edit().putInt("playmode", 3)
                .putLong("mp3info_id", 2).commit();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widget = widgets.getViewFor(widgets.createWidget(MusicAppWidgetProvider.class, R.layout.player));
    }

    String title() {
        return ((TextView) widget.findViewById(R.id.soundTitle)).getText().toString();
    }

    int image(int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void click(int id) throws Exception {
        widget.findViewById(id).performClick();
        Launcher.runServices();
    }

    @Test
    public void placedItRestoresTheSavedSongAndModeAndItsButtonsDrivePlayback() throws Exception {
        assertEquals("B", title());
        assertEquals(3, PlayActivity.playMode);
        assertEquals(R.drawable.play, image(R.id.but_sound_play));

        click(R.id.but_sound_play);
        assertTrue(shadowOf(PlayService.mediaPlayer).isReallyPlaying());
        assertEquals("B", PlayerState.currentSong.getTitle());
        assertTrue("the desktop lyrics start too", Launcher.SERVICES.containsKey(DesktopLrcService.class.getName()));
        click(R.id.btn_play_next);
        click(R.id.btn_play_next);
        assertEquals("next wraps to the first", "A", PlayerState.currentSong.getTitle());
        assertEquals("A", title());
        assertEquals(R.drawable.pause, image(R.id.but_sound_play));
        click(R.id.btn_play_before);
        assertEquals("previous wraps to the last", "C", PlayerState.currentSong.getTitle());
        click(R.id.but_sound_play);
        assertTrue(PlayService.paused);
        assertEquals(R.drawable.play, image(R.id.but_sound_play));

        click(R.id.btn_play_mode);
        assertEquals(0, PlayActivity.playMode);
        assertEquals(R.drawable.play_mode_normal, image(R.id.btn_play_mode));
        assertEquals("Play in order", ShadowToast.getTextOfLatestToast());

        click(R.id.but_to_menu);
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void itFollowsTheAppAndPicksTheNextSongWhileThePlayerIsClosed() throws Exception {
        click(R.id.but_sound_play);
        PlayActivity.playMode = 2;
        app.sendBroadcast(new Intent("lu.PLAYACTIVITY.PLAYMODE.CHANGE.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.play_mode_random_play, image(R.id.btn_play_mode));

        PlayActivity.playMode = 3;
        shadowOf(PlayService.mediaPlayer).invokeCompletionListener();
        Launcher.runServices();
        assertEquals("list loop: after B comes C", "C", PlayerState.currentSong.getTitle());
        assertEquals("C", title());
        shadowOf(PlayService.mediaPlayer).invokeCompletionListener();
        Launcher.runServices();
        assertEquals("A", PlayerState.currentSong.getTitle());
        PlayActivity.playMode = 0;
        shadowOf(PlayService.mediaPlayer).invokeCompletionListener();
        Launcher.runServices();
        assertEquals("in order: after A comes B", "B", PlayerState.currentSong.getTitle());
        PlayActivity.playMode = 1;
        shadowOf(PlayService.mediaPlayer).invokeCompletionListener();
        Launcher.runServices();
        assertEquals("repeat one", "B", PlayerState.currentSong.getTitle());
        PlayActivity.playMode = 2;
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            shadowOf(PlayService.mediaPlayer).invokeCompletionListener();
            Launcher.runServices();
            picked.add(PlayerState.currentSong.getTitle());
        }
        assertTrue("random may pick the last song too: " + picked, picked.containsAll(List.of("A", "B", "C")));

        app.sendBroadcast(new Intent("lu.APP.EXIT.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.play, image(R.id.but_sound_play));
    }

    @Test
    public void theAppHandsItsScannedLibraryToTheWidget() throws Exception {
        MusicAppWidgetProvider.playlist = null;
        Launcher.launch();
        assertEquals(3, MusicAppWidgetProvider.playlist.length);
    }

    @Test
    public void bootStartsTheAdStandInQuietly() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(shadowOf(app).getNextStartedService() != null);
    }
}
