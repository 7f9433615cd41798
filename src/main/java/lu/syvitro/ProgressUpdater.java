/*
 * Shows the shared player's position as mm:ss and on a seek bar, then reposts itself on
 * PlayActivity's handler every 200 ms. One post keeps it running until PlayerActionReceiver
 * removes its callbacks. When there is no player, it only reposts.
 */
package lu.syvitro;

import android.widget.SeekBar;
import android.widget.TextView;

final class ProgressUpdater implements Runnable {
    final PlayActivity activity;
    private TextView textView;
    private SeekBar seekBar;

    public ProgressUpdater(PlayActivity playActivity,
                           TextView positionTextView, SeekBar progressSeekBar) {
        activity = playActivity;
        textView = positionTextView;
        seekBar = progressSeekBar;
    }

    @Override
    public final void run() {
        try {
            if (PlayService.mediaPlayer != null) {
                // The position in whole seconds is split into minutes and seconds: 125300 ms gives
                // 125 s, so 2 and 5, shown as 02:05 after zero padding. Minutes of 100 or more
                // print all their digits.
                int minutes = (PlayService.mediaPlayer.getCurrentPosition() / 1000) / 60;
                int seconds = (PlayService.mediaPlayer.getCurrentPosition() / 1000) % 60;
                String minutesStr = (new StringBuilder(String.valueOf(minutes))).toString();
                String secondsStr = (new StringBuilder(String.valueOf(seconds))).toString();
                if (seconds < 10) {
                    secondsStr = (new StringBuilder("0")).append(
                            seconds).toString();
                }
                if (minutes < 10) {
                    minutesStr = (new StringBuilder("0")).append(
                            minutes).toString();
                }
                textView.setText((new StringBuilder(String.valueOf(minutesStr)).append(":")
                        .append(secondsStr)).toString());
                seekBar.setProgress(PlayService.mediaPlayer
                        .getCurrentPosition() / 1000);
            }
            activity.handler.postDelayed(activity.progressUpdater, 200L);
        } catch (Exception ex) {
            // An exception before the repost ends the loop.
            ex.printStackTrace();
        }
    }
}
