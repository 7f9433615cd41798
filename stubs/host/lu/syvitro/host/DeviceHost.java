/*
 * Host part: the device as the app expects it, which Robolectric does not give by default: a
 * mounted card, a connected network with background data on, the media library provider, and
 * media info for each song the run puts on the card, so that MediaPlayer can open it.
 */
package lu.syvitro.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

public final class DeviceHost {
    private static final Map<DataSource, ShadowMediaPlayer.MediaInfo> MEDIA = new HashMap<>();

    public static void install() throws Exception {
        CatalogServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(true);
        MEDIA.clear();
        ShadowMediaPlayer.setMediaInfoProvider(MEDIA::get);
        Robolectric.setupContentProvider(DeviceMediaProvider.class, "media");
        // Background work runs at once; its result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Launcher.SERVICES.clear();
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets MediaPlayer open a source (a file:// or http:// URI) of the given length. */
    public static void addMedia(String uri, int durationMs) {
        MEDIA.put(DataSource.toDataSource(context(), Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Writes a song file at the card-relative path and puts its row on the media library, as
     * the media scanner would; an album row holds the album art path when one is given.
     */
    public static File putSong(String path, byte[] content, String title, String artist, String album,
            int durationMs, String albumArt) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        // Each call inserts a new album row, even for an album already present, unlike the
        // device's media scanner, which gives all songs of one album the same album id.
        ContentValues albumRow = new ContentValues();
        albumRow.put("album", album);
        albumRow.put("album_art", albumArt);
        Uri albumUri = context().getContentResolver().insert(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumRow);
        // The is_ringtone, is_notification and is_alarm columns stay null here, whereas the
        // device's scanner stores 0 or 1 in them.
        ContentValues row = new ContentValues();
        row.put("_display_name", file.getName());
        row.put("title", title);
        row.put("duration", durationMs);
        row.put("artist", artist);
        row.put("album", album);
        row.put("mime_type", mimeType(file.getName()));
        row.put("_size", content.length);
        row.put("_data", file.getAbsolutePath());
        row.put("album_id", albumUri.getLastPathSegment());
        context().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        addMedia("file://" + file.getAbsolutePath(), durationMs);
        return file;
    }

    /** The library's row of a song file, projected to the given columns, or null. */
    public static Cursor row(File file, String... columns) {
        Cursor c = context().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, "_data=?", new String[] {file.getAbsolutePath()}, null);
        return c.moveToFirst() ? c : null;
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "ogg": return "audio/ogg";
            case "wav": return "audio/x-wav";
            case "aac": return "audio/x-aac";
            case "amr": return "audio/amr";
            // An unlisted extension, or a name without a dot, gives audio/mpeg here, unlike the
            // device, which types each known extension on its own.
            default: return "audio/mpeg";
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
