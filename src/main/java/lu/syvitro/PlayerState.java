package lu.syvitro;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide shared state. Some lists start null and others empty, so readers must handle null.
 * songIds and songTitles receive LyricParser's sorted times and their matching lines.
 */
public final class PlayerState {
    public static List searchResults = null;
    public static List albumList = null;
    public static List recentList = new ArrayList();
    public static List favorites = null;
    public static List downloads = null;
    public static List historyList = new ArrayList();
    public static List queueList = new ArrayList();
    public static List pendingList = new ArrayList();
    public static List localSongs = null;
    public static List onlineSongs = null;
    public static List cachedLists = null;
    public static List ringtoneList = null;
    public static lu.beldelix.Mp3Info currentSong = null;
    public static int selectedIndex = 0;
    public static int pageIndex = 0;
    public static int pageSize = 0;
    public static int totalCount = 0;
    public static int retryCount = 0;
    public static Long[] songIds = null;
    public static String[] songTitles = null;
}
