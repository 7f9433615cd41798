/*
 * Sets the music stream volume straight from the seek bar position and keeps pushing back the
 * dialog's automatic dismissal while the user drags.
 */
package lu.syvitro;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {
		// Flags 0 show no system UI. Each change restarts the
		// five-second dismiss timer.
		this.dialog.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		// Removing the pending task before reposting leaves exactly one dismissal queued, timed
		// from the last change.
		this.dialog.handler.removeCallbacks(this.dialog.dismissTask);
		this.dialog.handler.postDelayed(this.dialog.dismissTask, 5000L);
	}


	public final void onStartTrackingTouch(SeekBar seekBar) {
	}


	public final void onStopTrackingTouch(SeekBar seekBar) {
	}


	VolumeSeekBarListener(VolumeDialog dialog) {
		this.dialog = dialog;
	}

	final VolumeDialog dialog;
}
