/*
 * Updates PlayActivity in response to the app's broadcasts, choosing the work by action string. It
 * relabels the lyric button, reapplies the skin and closes the activity. It also swaps the
 * play/pause icon, starts or stops the progress loop, loads a new song's details and manages a
 * screen wake lock. It shows the play mode and, when a song ends, picks the next one by
 * PlayActivity.playMode. State is shared through the static fields of PlayService and PlayerState
 * and through PlayActivity's handler and progressUpdater.
 */
package lu.syvitro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.text.Html;
import android.view.View;

final class PlayerActionReceiver extends BroadcastReceiver {
    final PlayActivity activity;

    PlayerActionReceiver(PlayActivity playActivity) {
        super();
        activity = playActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("lu.lrc_action.UPDATE")) {
            // LyricLoadTask sends an empty message here, which clears the button once a lyric has
            // been fetched.
            activity.placeholderText = intent.getStringExtra("lu.lrc_message.UPDATE");
            activity.lrcDownloadButton.setText(activity.placeholderText);
        } else if (action.equals("lu.skin.change.action")) {
            lu.beldelix.AppUtils.setBackgroundByMode(activity.rootLayout);
        } else if (action.equals("lu.APP.EXIT.ACTION")) {
            activity.finish();
        } else if (action.equals("lu.ACTIVITY.PHOTO.CHANGE.ACTION")) {
            // CallStateListener sends this after a pause. While playing, the 200 ms progress loop
            // is reposted; while paused, its pending callbacks are removed so the position stops
            // moving.
            if (!PlayService.paused) {
                activity.playPauseButton.setImageResource(R.drawable.pause);
                PlayActivity.handler.post(PlayActivity.progressUpdater);
            } else {
                activity.playPauseButton.setImageResource(R.drawable.start);
                PlayActivity.handler.removeCallbacks(PlayActivity.progressUpdater);
            }
        } else if (action.equals("lu.ACTIVITY.NAME.CHANGE.ACTION")) {
            // The song comes from PlayerState.currentSong, which must be set before this
            // broadcast.
            activity.currentSong = PlayerState.currentSong;
            activity.titleText.setText(activity.currentSong.getTitle());
            activity.artistText.setText(activity.currentSong.getArtist());
            activity.durationText.setText(PlayActivity.formatTime(activity.currentSong.getDuration()));
            activity.playPauseButton.setImageResource(R.drawable.pause);

            // The bar's max is in seconds, matching ProgressUpdater, which sets progress to the
            // position in whole seconds.
            activity.progressBar.setMax(PlayActivity.durationSeconds);
            PlayActivity.progressUpdater = new ProgressUpdater(activity, PlayActivity.positionText,
                    activity.progressBar);
            PlayActivity.handler.post(PlayActivity.progressUpdater);
            activity.refreshAlbumArt();

            // Mode 0 opens the private preferences file, and the lyric download option defaults to
            // on.
            SharedPreferences prefs = activity.getSharedPreferences("lu.syvitro_preferences",
                    0);
            boolean downloadLyrics = prefs.getBoolean("pref_lrcdown_key", true);
            // With automatic lyric download off, the button is shown. It holds the underlined
            // prompt when PlayService.lyricAvailable is false and is empty when true. With download
            // on, it is hidden.
            if (!downloadLyrics) {
                if (!PlayService.lyricAvailable) {
                    activity.lrcDownloadButton.setText(Html.fromHtml("<u>"
                            + activity.getString(R.string.lrc_downloading_click) + "</u>"));
                } else {
                    activity.lrcDownloadButton.setText("");
                }
                activity.lrcDownloadButton.setVisibility(View.VISIBLE);
            } else {
                activity.lrcDownloadButton.setVisibility(View.GONE);
            }
        } else if (action.equals("lu.SCREEN.BACKLIGHT")) {
            SharedPreferences sp = activity.getSharedPreferences("lu.syvitro_preferences",
                    0);
            try {
                // The backlight option is stored as a string. 0 releases the lock, 1 and 2 take a
                // new dim wake lock, and any other number does nothing. A non-numeric value throws
                // and is caught below.
                switch (Integer.parseInt(sp.getString("pref_general_backlight_key",
                        "0"))) {
                    default:
                        break;
                    case 0:
                        activity.wakeLock.release();
                        break;
                    case 1:
                    case 2:
                        // A lock already held is let go before its place is taken by the new one.
                        if (activity.wakeLock.isHeld())
                            activity.wakeLock.release();
                        PowerManager pManager = (PowerManager) activity
                                .getSystemService(Context.POWER_SERVICE);

                        // The lock is kept on the activity so that a later 0 can release it. A dim
                        // lock keeps the screen on at low brightness.
                        activity.wakeLock = pManager.newWakeLock(
                                PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag");
                        activity.wakeLock.acquire();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("lu.APPWIDGET.PLAYMODE.CHANGE.ACTION")) {
            // Icons by mode are 0 sequence, 1 single repeat, 2 random and 3 list repeat; other
            // values leave the icon unchanged.
            switch (PlayActivity.playMode) {
                default:
                    break;
                case 0:
                    activity.playModeButton.setImageResource(R.drawable.desktop_playmode_sequence_btn);
                    break;
                case 1:
                    activity.playModeButton.setImageResource(R.drawable.desktop_playmode_single_circle_btn);
                    break;
                case 2:
                    activity.playModeButton.setImageResource(R.drawable.desktop_playmode_random_btn);
                    break;
                case 3:
                    activity.playModeButton.setImageResource(R.drawable.desktop_playmode_list_circle_btn);
                    break;
            }
        } else if (action.equals("lu.MUSIC.PALY.END.ACTION")) {
            // The finished song is read from PlayerState so that the next one can be found by file
            // name.
            lu.beldelix.Mp3Info currSong = PlayerState.currentSong;
            switch (PlayActivity.playMode) {
                default:
                    break;
                case 1: // repeat current song
                    activity.currentSong = currSong;
                    activity.startPlayback();
                    break;
                case 0: // play in order, stop after the last song
                    playSequentially(currSong);
                    break;
                case 2://random song
                    Double dRandom = Math.random();
                    // Math.random is in [0, 1), so the cast floors into 0 to playlistSize - 1.
                    // With 5 songs, 0.73 gives 3.65 and index 3. The same song may be chosen
                    // again.
                    int randomIndex = (int) (dRandom * activity.playlistSize);
                    activity.currentSong = activity.playlist[randomIndex];
                    activity.startPlayback();
                    break;
                case 3://play list order
                    // If no entry matches the finished file name, nothing plays.
                    for (int i = 0; i < activity.playlistSize; i++) {
                        if (activity.playlist[i].getFileName().equals(
                                currSong.getFileName())) {
                            if (i == (activity.playlistSize - 1)) {
                                // Setting i to -1 makes i + 1 wrap to the first song: with 4 songs
                                // and a match at 3, index 0 plays. The break then ends the search.
                                i = -1;
                            }
                            activity.currentSong = activity.playlist[i + 1];
                            activity.startPlayback();
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Advances to the next song by file name. At the last entry it sets activity.isLastSong and
     * stops instead of wrapping.
     */
    private void playSequentially(lu.beldelix.Mp3Info currSong) {
        // With no matching entry, isLastSong keeps its old value and nothing starts.
        for (int i = 0; i < activity.playlistSize; i++) {
            if (activity.playlist[i].getFileName().equals(
                    currSong.getFileName())) {
                if (i == (activity.playlistSize - 1)) {
                    activity.isLastSong = true;
                } else {
                    activity.isLastSong = false;
                }
                if (!activity.isLastSong) {
                    activity.currentSong = activity.playlist[i + 1];
                    activity.startPlayback();
                }
                break;

            }
        }
    }


}
