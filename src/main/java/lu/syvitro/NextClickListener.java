/*
 * Moves the play screen to the next song in its playlist, wrapping from the last to the first, and
 * restarts playback.
 */
package lu.syvitro;

import android.view.View;

/**
 * 播放下一个曲目
 * 
 */
final class NextClickListener implements View.OnClickListener {
	/** PlayActivity */
	final PlayActivity activity;

	NextClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Nothing happens while the current song is not fresh or no playlist is loaded.
		if (!PlayerState.currentSong.isFresh() || this.activity.playlist == null) {
			return;
		}
		// 取得当前的索引
		for (int i = 0; i < this.activity.playlistSize; i++) {
			if (this.activity.playlist[i].getFileName().equals(
					this.activity.currentSong.getFileName())) {
				int step = 1;
				// With 3 songs and a match at index 2, 2 + 1 equals 3, so index 0 comes next.
				if ((i + step) == this.activity.playlistSize) {
					this.activity.currentSong = this.activity.playlist[0];
				} else {
					this.activity.currentSong = this.activity.playlist[i
							+ step];
				}
				break;
			}
		}
		this.activity.startPlayback();
	}
}
