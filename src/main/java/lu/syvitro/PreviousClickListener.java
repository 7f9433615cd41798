/*
 * Moves the play screen to the previous song in its playlist, wrapping from the first to the last,
 * and restarts playback.
 */
package lu.syvitro;

import android.view.View;

/**
 * 上一曲点击监听
 * 
 */
final class PreviousClickListener implements View.OnClickListener {
	/** PlayActivity */
	final PlayActivity activity;

	PreviousClickListener(PlayActivity activity) {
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
				int step = -1;
				// A match at index 0 gives -1, so the last entry, at playlistSize - 1, is chosen.
				if ((i + step) < 0) {
					this.activity.currentSong = this.activity.playlist[this.activity.playlistSize - 1];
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
