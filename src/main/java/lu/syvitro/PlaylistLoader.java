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
     * These persist between scanLibrary calls on the same instance, so folder grouping continues
     * from the last track seen.
     */
    private String currentFolder = null;
    private String lastFolder = null;
    private MediaLibrary scanner = null;

    public PlaylistLoader(final Context context) {
        this.context = context;
    }

    /* 按专辑分类铃声 */
    private void groupByAlbum() {
        // PlayerState.albumSongs must already be non-null. Each scan rebuilds it, one list per
        // name, so a rescan does not repeat the groups.
        PlayerState.albumSongs.clear();
        PlayerState.albums = scanner.loadAlbumNames();
        // Kept equal to the name count, or 0 when the scanner returns null.
        PlayerState.albumCount = PlayerState.albums != null ? PlayerState.albums.size() : 0;

        if (PlayerState.albums != null) {
            for (final String album : PlayerState.albums) {
                if (PlayerState.favorites != null) {
                    final List<Mp3Info> queue = new ArrayList<Mp3Info>();
                    for (final Mp3Info track : PlayerState.favorites) {
                        // The name from the list is the receiver, so a track with a null album
                        // simply doesn't match.
                        if (album.equals(track.getAlbum())) {
                            queue.add(track);
                        }
                    }
                    PlayerState.albumSongs.add(queue);
                }
            }
        }
    }

    /* 按歌手分类铃声 */
    private void groupByArtist() {
        PlayerState.artistSongs.clear();
        PlayerState.artists = scanner.loadArtistNames();
        PlayerState.artistCount = PlayerState.artists != null ? PlayerState.artists.size() : 0;

        if (PlayerState.artists != null) {
            for (final String artist : PlayerState.artists) {
                if (PlayerState.favorites != null) {
                    final List<Mp3Info> history = new ArrayList<Mp3Info>();
                    for (final Mp3Info track : PlayerState.favorites) {
                        if (artist.equals(track.getArtist())) {
                            history.add(track);
                        }
                    }
                    PlayerState.artistSongs.add(history);
                }
            }
        }
    }

    /* 扫描存储卡上的铃声文件列表 */
    public final void scanLibrary() {
        scanner = new MediaLibrary(context);
        PlayerState.favorites = scanner.loadTracks();
        // Holds the track count, not a position.
        PlayerState.songCount = PlayerState.favorites != null ? PlayerState.favorites.size() : 0;

		/* 按照文件夹分类铃声 */
        if (PlayerState.favorites != null) {
            PlayerState.folders = new ArrayList<String>();
            for (final Mp3Info track : PlayerState.favorites) {
                currentFolder = track.getLocation();
                // Only consecutive repeats are dropped. Folders A, A, B, A give [A, B, A]. A track
                // with a null location throws here.
                if (!currentFolder.equals(lastFolder)) {
                    PlayerState.folders.add(currentFolder);
                }
                lastFolder = currentFolder;
            }
            // Counts the entries of folders, repeats included.
            PlayerState.folderCount = PlayerState.folders.size();
        } else {
            PlayerState.folderCount = 0;
        }

        if (PlayerState.folders != null) {
            PlayerState.folderSongs = new ArrayList<List<Mp3Info>>();
            for (final String folder : PlayerState.folders) {
                if (PlayerState.favorites != null) {
                    final List<Mp3Info> playlist = new ArrayList<Mp3Info>();
                    for (final Mp3Info track : PlayerState.favorites) {
                        // folderSongs[i] collects every track whose location equals folders[i], so
                        // a repeated folder gets a second full copy.
                        if (folder.equals(track.getLocation())) {
                            playlist.add(track);
                        }
                    }
                    PlayerState.folderSongs.add(playlist);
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
        PlayerState.songCount = PlayerState.favorites.size();
        System.out.println("songCount--------->" + PlayerState.songCount);

		/* 按文件夹分类铃声 */
        if (PlayerState.folders == null) {
            PlayerState.folders = new ArrayList<String>();
        }
        // Folders are kept unique here, so folderCount grows only for a new folder.
        if (!PlayerState.folders.contains(mp3.getLocation())) {
            PlayerState.folders.add(mp3.getLocation());
            PlayerState.folderCount++;
        }
        if (PlayerState.folderSongs == null) {
            PlayerState.folderSongs = new ArrayList<List<Mp3Info>>();
        }
        // Joins the first group whose first track shares the folder. Groups are assumed non-empty.
        for (final List<Mp3Info> o : PlayerState.folderSongs) {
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
        if (!inGroup(PlayerState.folderSongs, mp3)) {
            PlayerState.folderSongs.add(new ArrayList<Mp3Info>(Collections.singletonList(mp3)));
        }
		/* 按专辑分类铃声 */
        if (PlayerState.albums == null) {
            PlayerState.albums = new ArrayList<String>();
        }
        if (!PlayerState.albums.contains(mp3.getAlbum())) {
            PlayerState.albums.add(mp3.getAlbum());
            PlayerState.albumCount++;
        }
        if (PlayerState.albumSongs == null) {
            PlayerState.albumSongs = new ArrayList<List<Mp3Info>>();
        }
        for (final List<Mp3Info> queue : PlayerState.albumSongs) {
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
        if (!inGroup(PlayerState.albumSongs, mp3)) {
            PlayerState.albumSongs.add(new ArrayList<Mp3Info>(Collections.singletonList(mp3)));
        }
		/* 按歌手分类铃声 */
        if (PlayerState.artists == null) {
            PlayerState.artists = new ArrayList<String>();
        }
        if (!PlayerState.artists.contains(mp3.getArtist())) {
            PlayerState.artists.add(mp3.getArtist());
            PlayerState.artistCount++;
        }
        if (PlayerState.artistSongs == null) {
            PlayerState.artistSongs = new ArrayList<List<Mp3Info>>();
        }
        for (final List<Mp3Info> group : PlayerState.artistSongs) {
            if (group == null) {
                final List<Mp3Info> o = new ArrayList<Mp3Info>();
                o.add(mp3);
                break;
            } else if (group.get(0).getArtist().equals(mp3.getArtist())) {
                group.add(mp3);
                break;
            }
        }
        // A song of a new group starts that group.
        if (!inGroup(PlayerState.artistSongs, mp3)) {
            PlayerState.artistSongs.add(new ArrayList<Mp3Info>(Collections.singletonList(mp3)));
        }
        // ScanReceiver handles this action by rebuilding the list adapter without rescanning.
        final Intent intent = new Intent();
        intent.setAction("lu.syvitro.update.action");
        context.sendBroadcast(intent);
    }
}
