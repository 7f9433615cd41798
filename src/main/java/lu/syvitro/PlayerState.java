package lu.syvitro;

import java.util.ArrayList;
import java.util.List;

import lu.beldelix.Mp3Info;
import lu.beldelix.TrackInfo;

/**
 * Process-wide shared state. Some lists start null and others empty, so readers must handle null.
 * lyricTimes and lyricLines receive LyricParser's sorted times and their matching lines.
 */
public final class PlayerState {
    public static List<TrackInfo> searchResults = null;
    public static List<Mp3Info> albumList = null;
    public static List<Mp3Info> pendingDownloads = new ArrayList<Mp3Info>();
    public static List<Mp3Info> favorites = null;
    public static List<List<Mp3Info>> folderSongs = null;
    public static List<List<Mp3Info>> artistSongs = new ArrayList<List<Mp3Info>>();
    public static List<List<Mp3Info>> albumSongs = new ArrayList<List<Mp3Info>>();
    public static List<Mp3Info> pendingList = new ArrayList<Mp3Info>();
    public static List<String> folders = null;
    public static List<TrackInfo> onlineSongs = null;
    public static List<String> artists = null;
    public static List<String> albums = null;
    public static lu.beldelix.Mp3Info currentSong = null;
    public static int songCount = 0;
    public static int folderCount = 0;
    public static int artistCount = 0;
    public static int albumCount = 0;
    public static int retryCount = 0;
    public static Long[] lyricTimes = null;
    public static String[] lyricLines = null;
}
