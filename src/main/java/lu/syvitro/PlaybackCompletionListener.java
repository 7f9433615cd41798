/*
 * Broadcasts the play-end action through the service of the SongLoadTask that attached this
 * listener, once the shared MediaPlayer finishes a song. PlayerActionReceiver picks the next song
 * from that broadcast.
 */
package lu.syvitro;

import android.content.Intent;
import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SongLoadTask task;

    PlaybackCompletionListener(SongLoadTask loadTask) {
        task = loadTask;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        Intent intent = new Intent();
        intent.setAction("lu.MUSIC.PALY.END.ACTION");
        task.service.sendBroadcast(intent);
    }
}
