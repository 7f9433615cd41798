/*
 * Seeks playback only when the user lets go of the progress bar; the change and start callbacks
 * are empty, so dragging does not seek at every step.
 */
package lu.syvitro;

import android.content.Intent;
import android.widget.SeekBar;

/**
 * 进度监听器
 * 
 */
final class ProgressSeekListener implements
		SeekBar.OnSeekBarChangeListener {
	/** PlayActivity */
	final PlayActivity activity;

	ProgressSeekListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// 根据新的进度设置进度
		if (PlayService.mediaPlayer != null) {
			// Progress is multiplied by 1000, so a bar at 90 seeks to 90000; the position label
			// then shows what the player reports.
			PlayService.mediaPlayer
					.seekTo(seekBar.getProgress() * 1000);
			PlayActivity.positionText.setText(PlayActivity
					.formatTime(PlayService.mediaPlayer
							.getCurrentPosition()));
			// The desktop lyrics jump to the new position.
			activity.sendBroadcast(new Intent("lu.seekbar.seek"));
		}
	}

}
