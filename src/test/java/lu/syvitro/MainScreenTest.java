/*
 * Robolectric test that the app starts on its main screen and that the local tab lists the library
 * there. Before each test DeviceHost is installed and three songs are written: one under
 * Music/Rock, and two under Music/Pop that share artist and album. The test reads the current
 * local activity's adapter rows as "title|artist" strings through text, a helper that other test
 * classes reuse.
 */
package lu.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lu.syvitro.host.DeviceHost;
import lu.syvitro.host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so the test can build the Rock and Pop folder paths from the first song's file.
     */
    private File one;

    @Before
    public void putSongs() throws Exception {
        DeviceHost.install();
        one = DeviceHost.putSong("Music/Rock/one.mp3", new byte[] {1, 2}, "One", "Ann", "First", 180000, null);
        DeviceHost.putSong("Music/Pop/two.mp3", new byte[] {3}, "Two", "Bo", "Second", 200000, null);
        DeviceHost.putSong("Music/Pop/three.mp3", new byte[] {4}, "Three", "Bo", "Second", 200000, null);
    }

    @Test
    public void startsToTheMainScreenListingTheLibrary() throws Exception {
        assertTrue(Launcher.launch() instanceof MainActivity);
        ListAdapter rows = ((GqflActivity) LocalActivityGroup.instance.getLocalActivityManager()
                .getCurrentActivity()).getListAdapter();
        // Four rows: Artists and Albums, then one row per folder. With three songs the counts are
        // 3 and 3, then 2 for Pop and 1 for Rock.
        assertEquals(4, rows.getCount());
        assertEquals("Artists|3 songs", text(rows, 0));
        assertEquals("Albums|3 songs", text(rows, 1));
        // Folders come in path order, as the library sorts by file path.
        assertEquals(new File(one.getParentFile().getParentFile(), "Pop").getPath() + "|2 songs", text(rows, 2));
        assertEquals(one.getParent() + "|1 songs", text(rows, 3));
    }

    /**
     * Joins a row map's mp3_title and mp3_artist values with "|". For category rows the second
     * value holds the count text, such as "3 songs".
     */
    static String text(ListAdapter rows, int position) {
        Map<?, ?> row = (Map<?, ?>) rows.getItem(position);
        return row.get("mp3_title") + "|" + row.get("mp3_artist");
    }
}
