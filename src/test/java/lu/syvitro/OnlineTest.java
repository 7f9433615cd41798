package lu.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lu.beldelix.TrackInfo;
import lu.syvitro.host.DeviceHost;
import lu.syvitro.host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    MainActivity main;

    @Before
    public void openTheOnlineTab() throws Exception {
        DeviceHost.install();
        PlayerState.currentSong = null;
        main = (MainActivity) Launcher.launch();
        main.tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity current(android.app.ActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void aBoardListsItsSongsAndLoadsTheNextPageAtTheBottom() throws Exception {
        BoardActivity boards = (BoardActivity) current(BoardActivityGroup.instance);
        boards.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        BoardOnlineMusicInfoActivity board = (BoardOnlineMusicInfoActivity) current(BoardActivityGroup.instance);
        assertEquals(10, board.adapter.getCount());
        TrackInfo first = (TrackInfo) board.adapter.getItem(0);
        assertEquals("Spring Rain", first.getAlbum());
        assertEquals("Lin Yu", first.getYear());
        assertEquals("http://127.0.0.1/files/covers/1001.jpg", first.getGenre());
        board.onScroll(null, 5, 6, 11);
        board.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, board.adapter.getCount());
        assertEquals("Far Away", ((TrackInfo) board.adapter.getItem(11)).getAlbum());
        board.onBackPressed();
        assertEquals(boards.getWindow().getDecorView(), ((android.view.ViewGroup) BoardActivityGroup.instance
                .findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void searchListsMatchesPromptsOnEmptyAndNeedsTheNetwork() throws Exception {
        main.tabHost.setCurrentTab(1);
        android.widget.TabHost online = ((OnlineActivity) main.getLocalActivityManager().getCurrentActivity()).tabHost;
        online.setCurrentTab(3);
        SearchActivity search = (SearchActivity) current(SearchActivityGroup.instance);
        EditText input = (EditText) search.findViewById(R.id.searchInput);
        search.findViewById(R.id.searchButton).performClick();
        assertEquals("请输入要搜索的歌曲名或者歌手名", ShadowToast.getTextOfLatestToast());
        input.setText("rain");
        search.findViewById(R.id.searchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = (ListView) current(SearchActivityGroup.instance).findViewById(R.id.list);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Spring Rain", ((TrackInfo) results.getAdapter().getItem(0)).getAlbum());
        assertEquals("Night Train", ((TrackInfo) results.getAdapter().getItem(1)).getAlbum());

        DeviceHost.setNetwork(false);
        search.findViewById(R.id.searchButton).performClick();
        assertEquals("加载失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadLandsOnTheCardAndJoinsTheLibrary() throws Exception {
        ((BoardActivity) current(BoardActivityGroup.instance)).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        BoardOnlineMusicInfoActivity board = (BoardOnlineMusicInfoActivity) current(BoardActivityGroup.instance);
        ListView list = (ListView) board.findViewById(R.id.lists);
        list.layout(0, 0, 320, 2000);
        list.getChildAt(1).findViewById(R.id.ButtonALS).performClick();
        Launcher.runServices();
        for (int i = 0; i < 50 && PlayerState.favorites.size() < 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File song = new File(Environment.getExternalStorageDirectory(), "qxting/Song/Night Train.mp3");
        assertTrue(song.isFile());
        assertEquals(3100, song.length());
        assertEquals("Night Train", PlayerState.favorites.get(PlayerState.favorites.size() - 1).getTitle());
    }
}
