package lu.syvitro;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lu.beldelix.MediaLibrary;
import lu.beldelix.Mp3Info;

/**
 * 铃声、歌单加载类
 */
public final class PlaylistLoader {
    /**
     * Every list built here goes into PlayerState's static fields, so a new instance replaces what
     * the last scan set.
     */
    private Context context = null;
    /**
     * These persist between scanLibrary calls on the same instance, so album grouping continues
     * from the last track seen.
     */
    private String currentAlbum = null;
    private String lastAlbum = null;
    private MediaLibrary scanner = null;

    public PlaylistLoader(final Context context) {
        this.context = context;
    }

    /* 按专辑分类铃声 */
    private void groupByAlbum() {
        // PlayerState.queueList must already be non-null. Each scan rebuilds it, one list per
        // name, so a rescan does not repeat the groups.
        PlayerState.queueList.clear();
        PlayerState.ringtoneList = scanner.loadAlbumNames();
        // Kept equal to the name count, or 0 when the scanner returns null.
        PlayerState.totalCount = PlayerState.ringtoneList != null ? PlayerState.ringtoneList.size() : 0;

        if (PlayerState.ringtoneList != null) {
            for (final String album : PlayerState.ringtoneList) {
                if (PlayerState.favorites != null) {
                    final List<Mp3Info> queue = new ArrayList<Mp3Info>();
                    for (final Mp3Info track : PlayerState.favorites) {
                        // The name from the list is the receiver, so a track with a null album
                        // simply doesn't match.
                        if (album.equals(track.getAlbum())) {
                            queue.add(track);
                        }
                    }
                    PlayerState.queueList.add(queue);
                }
            }
        }
    }

    /* 按歌手分类铃声 */
    private void groupByArtist() {
        PlayerState.historyList.clear();
        PlayerState.cachedLists = scanner.loadArtistNames();
        PlayerState.pageSize = PlayerState.cachedLists != null ? PlayerState.cachedLists.size() : 0;

        if (PlayerState.cachedLists != null) {
            for (final String artist : PlayerState.cachedLists) {
                if (PlayerState.favorites != null) {
                    final List<Mp3Info> history = new ArrayList<Mp3Info>();
                    for (final Mp3Info track : PlayerState.favorites) {
                        if (artist.equals(track.getArtist())) {
                            history.add(track);
                        }
                    }
                    PlayerState.historyList.add(history);
                }
            }
        }
    }

    /* 扫描存储卡上的铃声文件列表 */
    public final void scanLibrary() {
        scanner = new MediaLibrary(context);
        PlayerState.favorites = scanner.loadTracks();
        // Holds the track count, not a position.
        PlayerState.selectedIndex = PlayerState.favorites != null ? PlayerState.favorites.size() : 0;

		/* 按照文件夹分类铃声 */
        if (PlayerState.favorites != null) {
            PlayerState.localSongs = new ArrayList<String>();
            for (final Mp3Info track : PlayerState.favorites) {
                currentAlbum = track.getLocation();
                // Only consecutive repeats are dropped. Albums A, A, B, A give [A, B, A]. A track
                // with a null album throws here.
                if (!currentAlbum.equals(lastAlbum)) {
                    PlayerState.localSongs.add(currentAlbum);
                }
                lastAlbum = currentAlbum;
            }
            // One page per entry in localSongs, repeats included.
            PlayerState.pageIndex = PlayerState.localSongs.size();
        } else {
            PlayerState.pageIndex = 0;
        }

        if (PlayerState.localSongs != null) {
            PlayerState.downloads = new ArrayList<List<Mp3Info>>();
            for (final String album : PlayerState.localSongs) {
                if (PlayerState.favorites != null) {
                    final List<Mp3Info> playlist = new ArrayList<Mp3Info>();
                    for (final Mp3Info track : PlayerState.favorites) {
                        // downloads[i] collects every track whose album equals localSongs[i], so a
                        // repeated album name gets a second full copy.
                        if (album.equals(track.getLocation())) {
                            playlist.add(track);
                        }
                    }
                    PlayerState.downloads.add(playlist);
                }
            }
        }

		/* 按专辑分类铃声 */
        groupByAlbum();

		/* 按歌手分类铃声 */
        groupByArtist();
    }

    private static boolean inGroup(final List<List<Mp3Info>> groups, final Mp3Info mp3) {
        for (final List<Mp3Info> group : groups) {
            if (group.contains(mp3)) {
                return true;
            }
        }
        return false;
    }

    /* 把新铃声添加到歌单列表中 */
    public final void addSong(final Mp3Info mp3) {
        System.out.println("mp3Info--------->" + mp3.getFileName());
        if (PlayerState.favorites == null) {
            PlayerState.favorites = new ArrayList<Mp3Info>();
        }
        PlayerState.favorites.add(mp3);
        PlayerState.selectedIndex = PlayerState.favorites.size();
        System.out.println("songCount--------->" + PlayerState.selectedIndex);

		/* 按文件夹分类铃声 */
        if (PlayerState.localSongs == null) {
            PlayerState.localSongs = new ArrayList<String>();
        }
        // Album names are kept unique here, so pageIndex grows only for a new album.
        if (!PlayerState.localSongs.contains(mp3.getLocation())) {
            PlayerState.localSongs.add(mp3.getLocation());
            PlayerState.pageIndex++;
        }
        if (PlayerState.downloads == null) {
            PlayerState.downloads = new ArrayList<List<Mp3Info>>();
        }
        // Joins the first group whose first track shares the album. Groups are assumed non-empty.
        for (final List<Mp3Info> o : PlayerState.downloads) {
            if (o == null) {
                final List<Mp3Info> playlist = new ArrayList<Mp3Info>();
                playlist.add(mp3);
                break;
            } else if (o.get(0).getLocation().equals(mp3.getLocation())) {
                o.add(mp3);
                break;
            }
        }

        // A song of a new group starts that group.
        if (!inGroup(PlayerState.downloads, mp3)) {
            PlayerState.downloads.add(new ArrayList<Mp3Info>(Collections.singletonList(mp3)));
        }
		/* 按专辑分类铃声 */
        if (PlayerState.ringtoneList == null) {
            PlayerState.ringtoneList = new ArrayList<String>();
        }
        if (!PlayerState.ringtoneList.contains(mp3.getAlbum())) {
            PlayerState.ringtoneList.add(mp3.getAlbum());
            PlayerState.totalCount++;
        }
        if (PlayerState.queueList == null) {
            PlayerState.queueList = new ArrayList<List<Mp3Info>>();
        }
        for (final List<Mp3Info> queue : PlayerState.queueList) {
            if (queue == null) {
                final List<Mp3Info> o = new ArrayList<Mp3Info>();
                o.add(mp3);
                break;
            } else if (queue.get(0).getAlbum().equals(mp3.getAlbum())) {
                queue.add(mp3);
                break;
            }
        }

        // A song of a new group starts that group.
        if (!inGroup(PlayerState.queueList, mp3)) {
            PlayerState.queueList.add(new ArrayList<Mp3Info>(Collections.singletonList(mp3)));
        }
		/* 按歌手分类铃声 */
        if (PlayerState.cachedLists == null) {
            PlayerState.cachedLists = new ArrayList<String>();
        }
        if (!PlayerState.cachedLists.contains(mp3.getArtist())) {
            PlayerState.cachedLists.add(mp3.getArtist());
            PlayerState.pageSize++;
        }
        if (PlayerState.historyList == null) {
            PlayerState.historyList = new ArrayList<List<Mp3Info>>();
        }
        for (final List<Mp3Info> karaoke : PlayerState.historyList) {
            if (karaoke == null) {
                final List<Mp3Info> o = new ArrayList<Mp3Info>();
                o.add(mp3);
                break;
            } else if (karaoke.get(0).getArtist().equals(mp3.getArtist())) {
                karaoke.add(mp3);
                break;
            }
        }
        // A song of a new group starts that group.
        if (!inGroup(PlayerState.historyList, mp3)) {
            PlayerState.historyList.add(new ArrayList<Mp3Info>(Collections.singletonList(mp3)));
        }
        // ScanReceiver handles this action by rebuilding the list adapter without rescanning.
        final Intent intent = new Intent();
        intent.setAction("lu.syvitro.update.action");
        context.sendBroadcast(intent);
    }
}
