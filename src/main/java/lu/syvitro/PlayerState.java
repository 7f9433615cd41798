package lu.syvitro;

import java.util.ArrayList;
import java.util.List;

import lu.beldelix.Mp3Info;
import lu.beldelix.TrackInfo;

/**
 * Process-wide shared state. Some lists start null and others empty, so readers must handle null.
 * songIds and songTitles receive LyricParser's sorted times and their matching lines.
 */
public final class PlayerState {
    public static List<TrackInfo> searchResults = null;
    public static List<Mp3Info> albumList = null;
    public static List<Mp3Info> recentList = new ArrayList<Mp3Info>();
    public static List<Mp3Info> favorites = null;
    public static List<List<Mp3Info>> downloads = null;
    public static List<List<Mp3Info>> historyList = new ArrayList<List<Mp3Info>>();
    public static List<List<Mp3Info>> queueList = new ArrayList<List<Mp3Info>>();
    public static List<Mp3Info> pendingList = new ArrayList<Mp3Info>();
    public static List<String> localSongs = null;
    public static List<TrackInfo> onlineSongs = null;
    public static List<String> cachedLists = null;
    public static List<String> ringtoneList = null;
    public static lu.beldelix.Mp3Info currentSong = null;
    public static int selectedIndex = 0;
    public static int pageIndex = 0;
    public static int pageSize = 0;
    public static int totalCount = 0;
    public static int retryCount = 0;
    public static Long[] songIds = null;
    public static String[] songTitles = null;
}
