/*
 * Downloads the current song's lyric in the background and, once it is on the card, parses it.
 * fetchLyric tries only when the network is up, and it can only set PlayService.lyricAvailable to
 * true, never to false. onPostExecute points the song's path at qxting/Lyric/ plus lyricFileName
 * and builds a LyricParser, which parses in its constructor.
 */
package lu.syvitro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

final class LyricLoadTask extends AsyncTask {
    final PlayService service;

    LyricLoadTask(PlayService playService) {
        super();
        service = playService;
    }


    private Void fetchLyric() {
        try {
            if (lu.beldelix.OnlineFetcher.isNetworkAvailable(service)) {
                int result = lu.beldelix.OnlineFetcher.fetchLyric(service.currentSong);
                if (result != -1) {
                    // The lyric is on the card; onPostExecute parses only when this is
                    // true.
                    PlayService.lyricAvailable = true;
                }
            }
        } catch (Exception exception) {
            // A failed fetch is only printed, and the flag stays as it was.
            exception.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchLyric();
    }

    @Override
    protected final void onPostExecute(Object voidObject) {
        super.onPostExecute((Void) voidObject);
        if (PlayService.lyricAvailable && service.currentSong != null) {
            // The path must be set before LyricParser is built, since its constructor opens
            // currentSong.getPath().
            service.currentSong.setPath((new StringBuilder(
                    String.valueOf(Environment
                            .getExternalStorageDirectory())))
                    .append("/qxting/Lyric/")
                    .append(service.lyricFileName).toString());
            PlayService.lyricTask = new LyricParser(service);
            // The player's lyric link has nothing left to offer.
            service.sendBroadcast(new Intent("lu.lrc_action.UPDATE").putExtra("lu.lrc_message.UPDATE", ""));
        }
    }
}
