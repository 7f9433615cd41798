package lu.syvitro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

final class SongLoadTask extends AsyncTask {
    final PlayService service;

    SongLoadTask(PlayService playService) {
        super();
        service = playService;
    }


    private Void loadMediaPlayer() {
        try {
            // Songs that are not fresh are opened off the main thread from the URI held in
            // location. Fresh ones are opened in onPostExecute.
            if (!service.currentSong.isFresh()) {
                // create returns null when the source cannot be prepared, which onPostExecute
                // treats as failure.
                PlayService.mediaPlayer = MediaPlayer.create(service,
                        Uri.parse(service.currentSong.getLocation()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadMediaPlayer();
    }

    @Override
    protected final void onPostExecute(Object voidObject) {
        super.onPostExecute((Void) voidObject);
        if (service.currentSong.isFresh()) {
            PlayService.mediaPlayer = MediaPlayer.create(
                    service,
                    Uri.parse("file://" + service.currentSong.getLocation() + "/"
                            + service.currentSong.getFileName()));
        }
        if (PlayService.mediaPlayer != null) {
            // Only songs that are not fresh sent loading true in onPreExecute, so only they get it
            // turned off here.
            if (!service.currentSong.isFresh()) {
                Intent intent = new Intent();
                intent.setAction("lu.online.loading");
                intent.putExtra("loading", false);
                service.sendBroadcast(intent);
            }
            PlayService.mediaPlayer.setLooping(false);
            PlayService.mediaPlayer.start();
            // CallStateListener checks these flags before pausing for a ringing call.
            PlayService.playing = true;
            PlayService.stopped = false;
            PlayService.paused = false;
            PlayService.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            service.lyricFileName = service.currentSong.getLyricFileName();
            new lu.beldelix.StorageUtils();
            boolean lyricFound = lu.beldelix.StorageUtils
                    .fileExists("qxting/Lyric/" + service.lyricFileName);
            // lyricAvailable is set from whether the lyric file exists under qxting/Lyric/.
            PlayService.lyricAvailable = lyricFound;
            if (lyricFound) {
                // The path is set first because LyricParser's constructor opens it right away.
                service.currentSong.setPath((new StringBuilder(
                        String.valueOf(Environment
                                .getExternalStorageDirectory())))
                        .append("/qxting/Lyric/")
                        .append(service.lyricFileName).toString());
                PlayService.lyricTask = new LyricParser(service);
            } else {
                SharedPreferences prefs = service.getSharedPreferences(
                        "lu.syvitro_preferences", 0);
                boolean downloadLyrics = prefs.getBoolean(
                        "pref_lrcdown_key", true);
                if (downloadLyrics) {
                    // LyricLoadTask parses the file itself if its download succeeds.
                    new LyricLoadTask(service).execute();
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("lu.online.loading");
            intent.putExtra("loading", false);
            service.sendBroadcast(intent);
            // Failure turns loading off even for a fresh song, for which it was never turned on.
            Toast.makeText(service, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (!service.currentSong.isFresh()) {
            Intent intent = new Intent();
            intent.setAction("lu.online.loading");
            intent.putExtra("loading", true);
            service.sendBroadcast(intent);
        }
    }
}
