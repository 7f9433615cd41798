/*
 * Checks the local library under Robolectric: launching from the splash with and without a card,
 * the artist, album and folder lists, Back through LocalActivityGroup's stack, and a rescan or an
 * added song refreshing the lists. Each test starts with three songs on the fake card, in two
 * folders, two albums and by two artists, put there by DeviceHost. It also resets the static state
 * that an earlier test could leave behind.
 */
package lu.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import lu.beldelix.Mp3Info;
import lu.syvitro.host.DeviceHost;
import lu.syvitro.host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {

    @Before
    public void putSongs() throws Exception {
        DeviceHost.install();
        // Static fields outlive an activity, so both are cleared: a startTime of 0 lets the splash
        // show again, and no song is playing.
        MainActivity.startTime = 0;
        PlayerState.currentSong = null;
        // Two songs in Rock share an album and one is in Pop; the second artist has two songs,
        // which the counts below rely on.
        DeviceHost.putSong("Music/Rock/one.mp3", new byte[] {1}, "One", "Ann", "First", 180000, null);
        DeviceHost.putSong("Music/Rock/two.mp3", new byte[] {2}, "Two", "Bo", "First", 200000, null);
        DeviceHost.putSong("Music/Pop/three.ogg", new byte[] {3}, "Three", "Bo", "Second", 210000, null);
    }

    @Test
    public void launchNeedsTheCardMakesItsFoldersAndSkipsTheSplashTheSecondTime() throws Exception {
        // With the card removed the splash finishes at once with a toast; with it mounted, the
        // splash creates the qxting folders and starts MainActivity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals("No SD card", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        for (String dir : new String[] {"qxting", "qxting/Lyric", "qxting/Song", "qxting/Pic"}) {
            assertTrue(dir, new File(Environment.getExternalStorageDirectory(), dir).isDirectory());
        }
        Intent main = Launcher.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Launcher.nextStarted(splash);
        assertTrue("the splash closes once the main screen announces itself", splash.isFinishing());

        // A third launch finds startTime already set by the main screen, so it goes straight to
        // MainActivity and finishes itself.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupsByArtistAlbumAndFolderAndBackWalksBack() throws Exception {
        Launcher.launch();
        LocalActivityGroup group = LocalActivityGroup.instance;
        GqflActivity categories = (GqflActivity) group.getLocalActivityManager().getCurrentActivity();
        ListView list = categories.getListView();

        // Row 0 opens the artist list; its row 1 opens that artist's two songs in the order
        // checked.
        list.performItemClick(null, 0, 0);
        ListAdapter artists = ((ArtistActivity) current()).getListAdapter();
        assertEquals(2, artists.getCount());
        assertEquals("Ann|1 songs", MainScreenTest.text(artists, 0));
        assertEquals("Bo|2 songs", MainScreenTest.text(artists, 1));
        ((ArtistActivity) current()).getListView().performItemClick(null, 1, 1);
        ListAdapter songs = ((SongBasedArtist) current()).getListAdapter();
        assertEquals("Three", ((Map<?, ?>) songs.getItem(0)).get("mp3_title"));
        assertEquals("Two", ((Map<?, ?>) songs.getItem(1)).get("mp3_title"));

        // Two Backs pop the song list and the artist list, leaving the category list on screen.
        current().onBackPressed();
        current().onBackPressed();
        list.performItemClick(null, 1, 1);
        ListAdapter albums = ((AlbumActivity) current()).getListAdapter();
        assertEquals("First|2 songs", MainScreenTest.text(albums, 0));
        assertEquals("Second|1 songs", MainScreenTest.text(albums, 1));

        current().onBackPressed();
        // Position 3 is folder index 1, the folder holding the first two songs.
        list.performItemClick(null, 3, 3);
        ListAdapter folder = ((SongBasedFilePath) current()).getListAdapter();
        assertEquals(2, folder.getCount());
        assertEquals("One", ((Map<?, ?>) folder.getItem(0)).get("mp3_title"));
        // Back pops only the view, so the activity manager's current activity is still the folder
        // screen last started.
        current().onBackPressed();
        assertTrue(current() instanceof SongBasedFilePath);
        // Only the root view is left, so goBack finishes the group.
        current().onBackPressed();
        assertTrue("at the root, Back closes the group", group.isFinishing());
    }

    @Test
    public void aRescanRebuildsTheListsAndAnAddedSongShowsUp() throws Exception {
        Launcher.launch();
        GqflActivity categories = (GqflActivity) current();
        // A file with no extension, in a new folder, checks its lyric name and that the rescan
        // counts it.
        DeviceHost.putSong("Music/Jazz/four", new byte[] {4}, "Four", "Cy", "Third", 100000, null);
        Uri card = Uri.fromFile(Environment.getExternalStorageDirectory());
        // Scanner broadcasts carry a file Uri because the receiver's filter requires the file
        // scheme.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, card));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(categories.loadingDialog.isShowing());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, card));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(categories.loadingDialog.isShowing());
        assertEquals("Scan finished", ShadowToast.getTextOfLatestToast());
        // Two fixed rows plus three folders.
        assertEquals(5, categories.getListAdapter().getCount());
        assertEquals("Artists|4 songs", MainScreenTest.text(categories.getListAdapter(), 0));
        assertEquals(3, PlayerState.artistSongs.size());
        assertEquals("a name with no dot", "four.lrc",
                PlayerState.favorites.stream().filter(m -> m.getTitle().equals("Four")).findFirst().get().getLyricFileName());

        Mp3Info five = new Mp3Info();
        five.setFileName("five.mp3");
        five.setTitle("Five");
        five.setAlbum("Fourth");
        five.setArtist("Dee");
        five.setLocation(Environment.getExternalStorageDirectory() + "/qxting/Song");
        // The update takes effect once the main looper runs: a sixth row for the new folder, five
        // songs, and no song started.
        new PlaylistLoader(categories).addSong(five);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Artists|5 songs", MainScreenTest.text(categories.getListAdapter(), 0));
        assertEquals(6, categories.getListAdapter().getCount());
        assertNull(PlayerState.currentSong);
    }

    /**
     * This is the last activity started, not necessarily the view on screen.
     */
    static Activity current() {
        return LocalActivityGroup.instance.getLocalActivityManager().getCurrentActivity();
    }
}
