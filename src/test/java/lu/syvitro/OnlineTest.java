/*
 * Robolectric tests for the online tab: the board, category, singer and search lists served by
 * CatalogServer, their paging at the list bottom, the web tab, and downloads with their
 * notifications. Before each test DeviceHost is installed, no song is current, and the app is
 * launched on its second tab with the main looper drained, so the online child screens exist.
 * Helpers read each ActivityGroup's current activity, wait on background work by polling while
 * draining the looper, and simulate reaching a list bottom. Tests reach screens through static
 * instances such as BoardActivityGroup.instance, so they rely on the launch done in
 * openTheOnlineTab.
 */
package lu.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import lu.beldelix.TrackInfo;
import lu.syvitro.host.CatalogServer;
import lu.syvitro.host.DeviceHost;
import lu.syvitro.host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * The launched main screen; tests that relaunch replace it.
     */
    MainActivity main;

    @Before
    public void openTheOnlineTab() throws Exception {
        DeviceHost.install();
        // Cleared because PlayerState is static and would otherwise carry a song over from an
        // earlier test.
        PlayerState.currentSong = null;
        main = (MainActivity) Launcher.launch();
        // Tab 1 is the online tab; idling then runs the posted work that builds its child screens.
        main.tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity current(android.app.ActivityGroup group) {
        // Each online list lives inside an ActivityGroup, so the screen on show is the group's
        // current local activity rather than a started activity.
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** Opens the first board, its rows laid out as on a screen. */
    static BoardOnlineMusicInfoActivity openFirstBoard() {
        ((BoardActivity) current(BoardActivityGroup.instance)).getListView().performItemClick(null, 0, 0);
        // The click sets up the board's song screen through posted work; idling lets it replace
        // the board list in the group.
        shadowOf(Looper.getMainLooper()).idle();
        BoardOnlineMusicInfoActivity board = (BoardOnlineMusicInfoActivity) current(BoardActivityGroup.instance);
        // Laying the list out at 320 by 2000 pixels makes it create row views, which the tests
        // then read with getChildAt.
        board.findViewById(R.id.lists).layout(0, 0, 320, 2000);
        return board;
    }

    /** Lets background work and the main looper run until the condition holds, for some 2.5 s at most. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds of 50 ms, about 2.5 s. The loop returns silently on timeout, so the
        // caller must assert afterwards.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Stops at the bottom twice before the next page arrives: the list changes only when it does,
     * and only once.
     */
    static void stopTwiceAtTheBottom(AbsListView.OnScrollListener screen, ListView list) {
        // First visible 5, visible 6, total 11: since 5 + 6 = 11, the last row is on screen, which
        // the screen treats as the bottom.
        screen.onScroll(null, 5, 6, 11);
        // Two idle events arrive before the looper delivers any page. Callers expect exactly one
        // page to be added (10 to 12), so the second event must not start another load.
        screen.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        screen.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Until the looper runs, the adapter must not change behind the list, or the two counts
        // would differ.
        assertEquals("the list view's count still matches its adapter", list.getAdapter().getCount(), list.getCount());
        // Running the looper delivers the loaded page to the adapter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBoardListsItsSongsAndLoadsTheNextPageAtTheBottom() throws Exception {
        // Kept so the test can check that back restores this list's window as the group's content.
        BoardActivity boards = (BoardActivity) current(BoardActivityGroup.instance);
        BoardOnlineMusicInfoActivity board = openFirstBoard();
        // The first page holds 10 songs. As the asserts show, each item carries the album name in
        // getAlbum, the singer in getYear and the cover URL in getGenre.
        assertEquals(10, board.adapter.getCount());
        TrackInfo first = (TrackInfo) board.adapter.getItem(0);
        assertEquals("Spring Rain", first.getAlbum());
        assertEquals("Lin Yu", first.getYear());
        assertEquals("http://127.0.0.1/files/covers/1001.jpg", first.getGenre());
        ListView list = (ListView) board.findViewById(R.id.lists);
        ImageView cover = (ImageView) list.getChildAt(0).findViewById(R.id.AlbumArt);
        // getCreatedFromResId is -1 for a drawable that did not come from a resource id, so the
        // wait ends once the row's cover has been set from loaded data.
        await(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(-1, shadowOf(cover.getDrawable()).getCreatedFromResId());
        stopTwiceAtTheBottom(board, list);
        // The second page adds 2 songs, making 12.
        assertEquals(12, board.adapter.getCount());
        assertEquals("Far Away", ((TrackInfo) board.adapter.getItem(11)).getAlbum());
        // Back must put the board list's decor view back as the first child of the group's content
        // frame.
        board.onBackPressed();
        assertEquals(boards.getWindow().getDecorView(), ((android.view.ViewGroup) BoardActivityGroup.instance
                .findViewById(android.R.id.content)).getChildAt(0));
    }

    android.widget.TabHost onlineTabs() {
        // The online screen holds its own TabHost. These tests use index 0 for boards, 1 for
        // categories, 2 for singers and 3 for search.
        return ((OnlineActivity) main.getLocalActivityManager().getCurrentActivity()).tabHost;
    }

    @Test
    public void aCategoryListsItsSongsAndLoadsTheNextPage() throws Exception {
        onlineTabs().setCurrentTab(1);
        ((CateActivity) current(CateActivityGroup.instance)).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        CateOnlineMusicInfoActivity cate = (CateOnlineMusicInfoActivity) current(CateActivityGroup.instance);
        // The clicked category's id reaches the song screen, which keeps it in cateId.
        assertEquals("2687", cate.cateId);
        assertEquals(10, cate.adapter.getCount());
        assertEquals("Spring Rain", ((TrackInfo) cate.adapter.getItem(0)).getAlbum());
        stopTwiceAtTheBottom(cate, (ListView) cate.findViewById(R.id.lists));
        assertEquals(12, cate.adapter.getCount());
        assertEquals("Far Away", ((TrackInfo) cate.adapter.getItem(11)).getAlbum());
    }

    @Test
    public void aSingerCategoryListsSingersPagedAndASingerTheirSongs() throws Exception {
        onlineTabs().setCurrentTab(2);
        ((SingerActivity) current(SingerActivityGroup.instance)).getListView().performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        SingerListActivity singers = (SingerListActivity) current(SingerActivityGroup.instance);
        assertEquals(10, singers.adapter.getCount());
        TrackInfo lin = (TrackInfo) singers.adapter.getItem(0);
        assertEquals("Lin Yu", lin.getYear());
        assertEquals("http://127.0.0.1/files/covers/1001.jpg", lin.getGenre());
        ListView list = (ListView) singers.findViewById(R.id.list);
        stopTwiceAtTheBottom(singers, list);
        assertEquals(12, singers.adapter.getCount());
        assertEquals("Wild Reeds", ((TrackInfo) singers.adapter.getItem(11)).getYear());

        // Tapping a singer opens that singer's songs in the same group.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SingerOnlineMusicInfoActivity songs = (SingerOnlineMusicInfoActivity) current(SingerActivityGroup.instance);
        assertEquals(3, songs.adapter.getCount());
        assertEquals("Quiet Harbor", ((TrackInfo) songs.adapter.getItem(2)).getAlbum());

        songs.onBackPressed();
        // After back, the twelfth singer, from the second page, is opened; that singer's songs are
        // paged, starting with 10.
        list.performItemClick(null, 11, 11);
        shadowOf(Looper.getMainLooper()).idle();
        songs = (SingerOnlineMusicInfoActivity) current(SingerActivityGroup.instance);
        assertEquals(10, songs.adapter.getCount());
        // Pointing catalog.url at port 1 on loopback makes the next page request fail to connect.
        System.setProperty("catalog.url", "http://127.0.0.1:1");
        songs.onScroll(null, 5, 6, 11);
        songs.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Restarts the catalog so that the retry below reaches it again.
        CatalogServer.start();
        // The failed load shows a toast and leaves the 10 rows untouched.
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(10, songs.adapter.getCount());
        stopTwiceAtTheBottom(songs, (ListView) songs.findViewById(R.id.list));
        // page stays at 2, the page that failed, so the retry asks for that page again and not for
        // page 3.
        assertEquals("the failed page is asked for again", 2, songs.page);
        assertEquals(12, songs.adapter.getCount());
        assertEquals("Reed Tune 12", ((TrackInfo) songs.adapter.getItem(11)).getAlbum());
    }

    @Test
    public void withoutANetworkEachListSaysSoAndTheOnlineTabOpensNoTabs() throws Exception {
        // With the network off, tapping row 0 in each of the three lists must show the same toast
        // and open nothing.
        DeviceHost.setNetwork(false);
        // The board list exists from launch; the other two lists come into being only when their
        // tabs are picked.
        Activity[] lists = {current(BoardActivityGroup.instance), null, null};
        onlineTabs().setCurrentTab(1);
        lists[1] = current(CateActivityGroup.instance);
        onlineTabs().setCurrentTab(2);
        lists[2] = current(SingerActivityGroup.instance);
        for (Activity list : lists) {
            // Reset so each round's assert sees only its own toast.
            ShadowToast.reset();
            ((android.app.ListActivity) list).getListView().performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("加载失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
        }
        // The singer group still shows its list, so the tap opened nothing.
        assertEquals(lists[2], current(SingerActivityGroup.instance));

        ShadowToast.reset();
        // Relaunching offline: picking the online tab shows the toast, and the online screen's
        // tabHost stays null.
        main = (MainActivity) Launcher.launch();
        main.tabHost.setCurrentTab(1);
        assertEquals("加载失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(null, onlineTabs());
    }

    @Test
    public void aSongRowsPlayButtonStreamsItAndThePlayerShowsItWithTheSingersPicture() throws Exception {
        BoardOnlineMusicInfoActivity board = openFirstBoard();
        ListView list = (ListView) board.findViewById(R.id.lists);
        // Gives row 1's stream URL a duration of 157000 ms. The player later shows this as 02:37,
        // since 157 s is 2 min 37 s.
        DeviceHost.addMedia("http://127.0.0.1/files/songs/1002.mp3", 157000);
        // The button with id ButtonFav streams its row's song: the click marks the item favorite,
        // swaps the button's background and starts the play service.
        View play = list.getChildAt(1).findViewById(R.id.ButtonFav);
        play.performClick();
        assertTrue(((TrackInfo) board.adapter.getItem(1)).isFavorite());
        assertEquals(R.drawable.ic_list_row_fav_selected, shadowOf(play.getBackground()).getCreatedFromResId());
        // Services started by the click run only when Launcher.runServices is called.
        Launcher.runServices();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayService.playing);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        assertEquals("Night Train", PlaybackTest.text(main, R.id.main_title));
        assertEquals("Chen Hao", PlaybackTest.text(main, R.id.main_artist));

        main.findViewById(R.id.main_play).performClick();
        // Robolectric starts no activity itself, so the intent the main screen sent is used to
        // build the player.
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class,
                shadowOf((Activity) main).getNextStartedActivity()).setup().get();
        assertEquals("Night Train", PlaybackTest.text(player, R.id.app_songlist_item_soundTitle));
        assertEquals("02:37", PlaybackTest.text(player, R.id.app_songlist_item_soundTime));
        // Idling lets the player fetch the singer's picture into qxting/Pic, saved under the
        // singer's name.
        shadowOf(Looper.getMainLooper()).idle();
        File picture = new File(Environment.getExternalStorageDirectory(), "qxting/Pic/Chen Hao");
        assertTrue(picture.isFile());
        // The length matches the served cover file, so the picture was saved whole.
        assertEquals(new File("stubs/catalog/covers/1002.jpg").length(), picture.length());
        assertTrue(PlaybackTest.picture(player).contains("for file:" + picture.getPath()));
    }

    /** The content text of the download notification once it says how the download ended. */
    static String downloadResult(String filename) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s), for a notification with the app icon
        // whose text starts with the file name and a space.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100; i++) {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
                if (n.icon == R.drawable.qxting && text.startsWith(filename + " ")) {
                    // Clears every notification, so a later call cannot match this one again. The
                    // method returns null when the polling times out.
                    nm.cancelAll();
                    return text;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theWebTabLoadsItsHomePageKeepsLinksGoesBackAndHandsDownloadsOn() throws Exception {
        main.tabHost.setCurrentTab(2);
        WebActivity web = (WebActivity) main.getLocalActivityManager().getCurrentActivity();
        WebView view = (WebView) web.findViewById(R.id.webbrowser);
        // The web tab loads its home page on create. The URL depends on the locale, as the end of
        // this test shows.
        assertEquals("http://music.yahoo.com", shadowOf(view).getLastLoadedUrl());
        // The client returns true and loads the link in the same view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://music.yahoo.com/top"));
        assertEquals("http://music.yahoo.com/top", shadowOf(view).getLastLoadedUrl());
        // With no history, back is not consumed and onKeyDown returns false.
        assertTrue(!web.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        // Robolectric's WebView loads no pages: the two visited pages go into its history here.
        shadowOf(view).pushEntryToHistory("http://music.yahoo.com");
        shadowOf(view).pushEntryToHistory("http://music.yahoo.com/top");
        // With two history entries, back goes one page back in the view and is consumed.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        view.loadUrl("about:blank");
        // Menu item 1 loads the home page again.
        shadowOf(web).clickMenuItem(1);
        assertEquals(web.homeUrl, shadowOf(view).getLastLoadedUrl());

        String song = CatalogServer.BASE + "/files/songs/1004.mp3";
        // The content length of 3300 is passed in; the saved file must match it.
        shadowOf(view).getDownloadListener().onDownloadStart(song, "", null, "audio/mpeg", 3300);
        Launcher.runServices();
        assertEquals("1004.mp3 downloaded successfully", downloadResult("1004.mp3"));
        assertEquals(3300, new File(Environment.getExternalStorageDirectory(), "qxting/Song/1004.mp3").length());
        // Asking for the same file again does not download it a second time.
        shadowOf(view).getDownloadListener().onDownloadStart(song, "", null, "audio/mpeg", 3300);
        Launcher.runServices();
        assertEquals("1004.mp3 is already there", downloadResult("1004.mp3"));
        // A file the server does not have ends with the failed text.
        shadowOf(view).getDownloadListener().onDownloadStart(CatalogServer.BASE + "/files/songs/none.mp3", "", null, "audio/mpeg", 0);
        Launcher.runServices();
        assertEquals("none.mp3 download failed", downloadResult("none.mp3"));

        // Without a mounted card the download is refused at once: a toast is shown and no service
        // is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(view).getDownloadListener().onDownloadStart(song, "", null, "audio/mpeg", 3300);
        assertEquals("No SD card: cannot download", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // Under the China locale the web tab picks another home URL. The default locale is
        // restored in finally so later tests keep US.
        Locale.setDefault(Locale.CHINA);
        try {
            WebActivity chinese = Robolectric.buildActivity(WebActivity.class).setup().get();
            assertTrue(chinese.homeUrl.startsWith("http://mp3.easou.com/index.e"));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void theDownloadNotificationShowsTheProgressInStepsOfMoreThanTwoPoints() throws Exception {
        // The service is built without a start intent, so the fields the task reads are set by
        // hand.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.filename = "x.mp3";
        service.fileLength = 1000;
        service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.notification = new Notification();
        DownloadProgressTask task = new DownloadProgressTask(service);
        String[] shown = new String[3];
        // With fileLength 1000 these are 12.7 %, 14 % and 50 %. The text shows 12, then still 12,
        // because 14 is only 2 points above 12 and is not more than two, then 50.
        double[] progress = {127, 140, 500};
        for (int i = 0; i < 3; i++) {
            lu.beldelix.StorageUtils.downloadProgress = progress[i];
            task.run();
            shown[i] = String.valueOf(shadowOf(service.notificationManager).getNotification(0)
                    .extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Reset because StorageUtils.downloadProgress is static and would leak into later tests.
        lu.beldelix.StorageUtils.downloadProgress = 0;
        assertEquals(java.util.List.of("12 % downloaded", "12 % downloaded", "50 % downloaded"), java.util.List.of(shown));
    }

    /**
     * A one-time server on this machine: once {@code go} opens, it sends {@code body} as one chunk
     * and ends the reply, or drops the connection before the chunk is complete if {@code cut}.
     */
    static String serveOnce(String name, byte[] body, boolean cut, CountDownLatch go) throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 1 fits the single client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                // Reads and discards the request, so the reply is sent only after a request has
                // arrived.
                client.getInputStream().read(new byte[4096]);
                // The reply waits on the latch, so the test decides when this download can end.
                go.await();
                OutputStream out = client.getOutputStream();
                // When cut is set, the chunk size is announced one byte larger than the body, for
                // example 3e9 (1001) for 1000 bytes. The connection then closes without the final
                // chunk, so the client gets a short body.
                out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                        + Integer.toHexString(body.length + (cut ? 1 : 0)) + "\r\n").getBytes());
                out.write(body);
                out.write((cut ? "" : "\r\n0\r\n\r\n").getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + name;
    }

    @Test
    public void twoDownloadsAtOnceEndInTheirOwnNotificationsAndOneCutShortLeavesNoFile() throws Exception {
        main.tabHost.setCurrentTab(2);
        WebView view = (WebView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.webbrowser);
        CountDownLatch go = new CountDownLatch(1);
        shadowOf(view).getDownloadListener().onDownloadStart(serveOnce("cut.mp3", new byte[1000], true, go),
                "", null, "audio/mpeg", 2000);
        Launcher.runServices();
        // Takes the running DownloadService from the launcher's service table, so the second
        // download can be handed to it directly.
        DownloadService service = (DownloadService) Launcher.SERVICES.get(DownloadService.class.getName()).get();
        Intent second = new Intent(main, DownloadService.class).putExtra("filename", "1004.mp3")
                .putExtra("url", CatalogServer.BASE + "/files/songs/1004.mp3").putExtra("fileLength", 3300L);
        // The second start returns START_NOT_STICKY, and its download finishes while the first is
        // still held by the latch.
        assertEquals("no restart without the intent", Service.START_NOT_STICKY, service.onStartCommand(second, 0, 9));
        assertEquals("1004.mp3 downloaded successfully", downloadResult("1004.mp3"));
        // Only now is the cut reply sent. The first download then fails, and no partial file may
        // be left.
        go.countDown();
        assertEquals("cut.mp3 download failed", downloadResult("cut.mp3"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "qxting/Song/cut.mp3").exists());
    }

    @Test
    public void searchListsMatchesPromptsOnEmptyAndNeedsTheNetwork() throws Exception {
        main.tabHost.setCurrentTab(1);
        android.widget.TabHost online = ((OnlineActivity) main.getLocalActivityManager().getCurrentActivity()).tabHost;
        online.setCurrentTab(3);
        SearchActivity search = (SearchActivity) current(SearchActivityGroup.instance);
        EditText input = (EditText) search.findViewById(R.id.searchInput);
        // Searching with empty input shows the prompt toast and runs no search.
        search.findViewById(R.id.searchButton).performClick();
        assertEquals("请输入要搜索的歌曲名或者歌手名", ShadowToast.getTextOfLatestToast());
        input.setText("rain");
        search.findViewById(R.id.searchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = (ListView) current(SearchActivityGroup.instance).findViewById(R.id.list);
        // The two results are the catalog songs whose titles contain "rain", with Spring Rain
        // matching despite its capital letter.
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Spring Rain", ((TrackInfo) results.getAdapter().getItem(0)).getAlbum());
        assertEquals("Night Train", ((TrackInfo) results.getAdapter().getItem(1)).getAlbum());

        DeviceHost.setNetwork(false);
        search.findViewById(R.id.searchButton).performClick();
        assertEquals("加载失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsLandOnTheCardJoinTheLocalTabAndPlayFromIt() throws Exception {
        BoardOnlineMusicInfoActivity board = openFirstBoard();
        ListView list = (ListView) board.findViewById(R.id.lists);
        // Downloads rows 1 and then 0 through ButtonALS. Each round waits until the favorites list
        // has grown by one, so the second click comes only after the first song has joined the
        // library.
        for (int row = 1; row >= 0; row--) {
            int songs = PlayerState.favorites.size() + 1;
            list.getChildAt(row).findViewById(R.id.ButtonALS).performClick();
            Launcher.runServices();
            await(() -> PlayerState.favorites.size() >= songs);
        }
        File song = new File(Environment.getExternalStorageDirectory(), "qxting/Song/Night Train.mp3");
        assertTrue(song.isFile());
        // 3100 bytes, the size the catalog serves for that song.
        assertEquals(3100, song.length());
        // Library order is by file path, so Night Train comes before Spring Rain.
        assertEquals(List.of("Night Train", "Spring Rain"), PlayerState.favorites.stream().map(m -> m.getTitle()).toList());

        main.tabHost.setCurrentTab(0);
        GqflActivity local = (GqflActivity) LocalLibraryTest.current();
        // The download folder is the local tab's third row (index 2) and holds both songs.
        assertEquals(song.getParent() + "|2 songs", MainScreenTest.text(local.getListAdapter(), 2));
        local.getListView().performItemClick(null, 2, 2);
        for (int i = 0; i < 2; i++) {
            File file = new File(song.getParent(), PlayerState.favorites.get(i).getFileName());
            // Gives each downloaded file a duration so that the player can prepare it.
            DeviceHost.addMedia("file://" + file.getPath(), 150000);
            ((SongBasedFilePath) LocalLibraryTest.current()).getListView().performItemClick(null, i, i);
            Launcher.runServices();
            assertEquals(PlayerState.favorites.get(i), PlayerState.currentSong);
            assertTrue(shadowOf(PlayService.mediaPlayer).isReallyPlaying());
        }

        main.tabHost.setCurrentTab(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // A download tapped with the card unmounted only shows a toast.
        list.getChildAt(2).findViewById(R.id.ButtonALS).performClick();
        assertEquals("No SD card", ShadowToast.getTextOfLatestToast());
    }
}
