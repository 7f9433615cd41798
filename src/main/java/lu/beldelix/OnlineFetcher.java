/*
 * Network helpers for lyrics, track details, covers and connectivity. fetchLyric scrapes a search
 * results page for links, opens each linked page until one has a line containing "LRC", pulls an
 * address from that line and hands it to downloadToFile, which streams it through StorageUtils
 * into "qxting/Lyric/" on external storage unless the file is already there. fillTrackInfo and
 * fetchCover query remote services and write what they find into a TrackInfo, and
 * isNetworkAvailable checks the active connection. Every method prints and swallows exceptions, so
 * failure shows as -1 or as fields left unchanged.
 */
package lu.beldelix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import sdk.service.ApiSession;
import sdk.service.CoverFetcher;
import sdk.request.RequestBuilder;

public final class OnlineFetcher {

    /* 下载歌词 */
    public static int downloadToFile(final String destUrl, final String dirName, final String fileName) {
        // 1 means the file was already there, 0 that it was saved, and -1 any failure: no stream,
        // a save that returned null, or an exception.
        int result = -1;
        try {
            // Constructing StorageUtils sets its static base path, which fileExists and saveStream
            // read, so this must come before them.
            final StorageUtils su = new StorageUtils();
            // Names are joined as given, so dirName must end with a separator, as "qxting/Lyric/"
            // does.
            if (su.fileExists(dirName + fileName)) {
                result = 1;
            } else {
                final InputStream is = openUrlStream(destUrl);
                if (is != null) {
                    final File f = su.saveStream(dirName, fileName, is);
                    is.close();
                    if (f != null) {
                        result = 0;
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /* 获取歌词链接 */
    public static int fetchLyric(final Mp3Info mp3Info) {
        try {
            // Each client gets a 10-second connection timeout; the first fetches the search page
            // and the second each result page.
            final HttpClient httpclient1 = new DefaultHttpClient();
            httpclient1.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);

            final HttpGet req1 = new HttpGet();

            final HttpClient httpclient2 = new DefaultHttpClient();
            httpclient2.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);

            final HttpGet req2 = new HttpGet();

            // With no known artist, the search uses the title alone. Otherwise
            // "title+artist" is encoded as one value, so the plus becomes %2B.
            if (mp3Info.getArtist().equals("<unknown>")) {
                final String searchUrl = "http://mp3.easou.com/l.e?q=" + URLEncoder.encode(mp3Info.getTitle(), "UTF-8");
                req1.setURI(new URI(searchUrl));
            } else {
                final String searchUrl = "http://mp3.easou.com/l.e?q=" + URLEncoder.encode(mp3Info.getTitle() + "+" + mp3Info.getArtist(), "UTF-8");
                req1.setURI(new URI(searchUrl));
            }

            req1.setHeader("Keep-Alive", "3000");
            final HttpResponse resp1 = httpclient1.execute(req1);
            final BufferedReader resp1br = new BufferedReader(new InputStreamReader(resp1.getEntity().getContent(), "UTF-8"));

            String line1 = null;

            while ((line1 = resp1br.readLine()) != null) {
                // Greedy, so the match runs from the first href=" to the last quote on the line;
                // splitting on quotes then puts the first href value at index 1, e.g. <a
                // href="/s?id=1" class="x"> gives /s?id=1.
                final Pattern p = Pattern.compile("href=\".*\"");
                final Matcher m1 = p.matcher(line1);

                if (m1.find()) {
                    final String url1 = m1.group();
                    final String[] result1 = url1.split("\"");
                    // The href value is appended to the site host, so it is used as a path on that
                    // host.
                    req2.setURI(new URI("http://mp3.easou.com" + result1[1]));
                    req2.setHeader("Keep-Alive", "3000");
                    final HttpResponse resp2 = httpclient2.execute(req2);
                    final BufferedReader resp2br = new BufferedReader(new InputStreamReader(resp2.getEntity().getContent(), "UTF-8"));

                    String line2 = null;
                    Matcher m2 = null;
                    boolean lrcFinded = false;

                    while ((line2 = resp2br.readLine()) != null) {
                        // Stops at the first line of the result page containing LRC; the greedy
                        // match runs to its last occurrence on that line.
                        final Pattern p2 = Pattern.compile(".*LRC");
                        m2 = p2.matcher(line2);

                        if (m2.find()) {
                            lrcFinded = true;
                            break;
                        }
                    }
                    if (lrcFinded) {
                        final String url2 = m2.group();
                        final String[] result2 = url2.split("\"");
                        final String urlToGet = result2[result2.length - 2];
                        resp2br.close();
                        // The first result page with an LRC line ends the search and its download
                        // code is returned; pages without one are closed and reading of the search
                        // page continues.
                        return downloadToFile(urlToGet, "qxting/Lyric/", mp3Info.getLyricFileName());
                    } else {
                        resp2br.close();
                    }
                }
            }
            resp1br.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Reached when no result page had an LRC line or when something threw.
        return -1;
    }

    /**
     * Returns the connection's body stream, or null on any failure; the caller must close it. Only
     * connecting is limited to 10 seconds.
     */
    private static InputStream openUrlStream(final String strUrl) {
        InputStream is = null;
        try {
            final URL url = new URL(strUrl);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            is = connection.getInputStream();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /* 查询歌曲的文件地址、文件大小和播放时长 */
    public static void fillTrackInfo(final TrackInfo mTrackInfo) {
        try {
            final ApiSession apiSession = new ApiSession();
            // The id sent is whatever the TrackInfo holds as its artist.
            final String shareId = mTrackInfo.getArtist();
            final List params = new ArrayList();

            params.add(new BasicNameValuePair("id", shareId));
            params.add(new BasicNameValuePair("idtype", String.valueOf(5)));
            params.add(new BasicNameValuePair("format", "mp3"));

            String resultStr = "";
            resultStr = RequestBuilder.query(params, "/audio/iaudiomanager/", "queryfulltrackbyid", ".json");
            final JSONTokener resultBuilder = new JSONTokener(resultStr);
            final JSONObject result = (JSONObject) resultBuilder.nextValue();
            // The response must nest audioFileResponse, audioFileItemList and an audioFileItem
            // array; any other shape throws and is caught.
            final JSONArray audioFileItemList = (JSONArray) ((JSONObject) ((JSONObject) result.get("audioFileResponse")).get("audioFileItemList")).get("audioFileItem");

            // Items 1 and 2 are read, so the array needs at least three entries; with only two,
            // item 1's values are stored and then reading item 2 throws, leaving a partial update.
            JSONObject jsonObject1 = (JSONObject) audioFileItemList.get(1);
            JSONArray jsonNames = jsonObject1.names();

            // Item 1's fileAddress, filesize and playTime go to setDuration, setLyricPath and
            // setTitle; item 2's same keys below go to setPath, setSize and setAlbumArt.
            for (int j = 0; j < jsonNames.length(); j++) {
                final String next = jsonNames.get(j).toString();
                final String val = jsonObject1.get(next).toString();

                if (next.equals("fileAddress")) {
                    // String.replace is literal, so this removes each two-backslash run and leaves
                    // a lone backslash in place.
                    mTrackInfo.setDuration(val.replace("\\\\", ""));
                }
                if (next.equals("filesize")) {
                    mTrackInfo.setLyricPath(val);
                }
                if (next.equals("playTime")) {
                    mTrackInfo.setTitle(val);
                }
            }

            JSONObject jsonObject2 = (JSONObject) audioFileItemList.get(2);
            jsonNames = jsonObject2.names();

            for (int j = 0; j < jsonNames.length(); j++) {
                final String next = jsonNames.get(j).toString();
                final String val = jsonObject2.get(next).toString();

                if (next.equals("fileAddress")) {
                    mTrackInfo.setPath(val.replace("\\\\", ""));
                }
                if (next.equals("filesize")) {
                    mTrackInfo.setSize(val);
                }
                if (next.equals("playTime")) {
                    mTrackInfo.setAlbumArt(val);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /* 测试网络连接情况 */
    public static boolean isNetworkAvailable(final Context context) {
        boolean result = false;

        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        // Only mobile and Wi-Fi count, and only when connected with background data allowed; no
        // active network or any other type gives false.
        if (netInfo != null && connManager.getBackgroundDataSetting()) {
            switch ((netInfo.getType())) {
                case ConnectivityManager.TYPE_MOBILE:
                    result = netInfo.isConnected();
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    result = netInfo.isConnected();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /* 搜索封面 */
    public static void fetchCover(final TrackInfo mTrackInfo) {
        try {
            final CoverFetcher cf = new CoverFetcher();
            // The year field, re-decoded through convertCharset, is the search text.
            final String str = CoverFetcher.search("0", AppUtils.convertCharset(mTrackInfo.getYear(), "UTF-8"), 60, 60, "jpg");
            // Lazy, so that of several images on the line the first one's address is taken.
            final Pattern p = Pattern.compile("\"url\":.*?jpg");
            final Matcher m = p.matcher(str);

            if (m.find()) {
                final String url = m.group();
                final String coverUrl = url.substring(7).replaceAll("\\\\", "");
                // The address is stored with setGenre; with no match the TrackInfo is left
                // unchanged.
                mTrackInfo.setGenre(coverUrl);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
