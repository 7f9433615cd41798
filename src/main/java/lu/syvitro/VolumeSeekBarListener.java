package lu.syvitro;

import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {
		// Stream 3 is the music stream, and flags 0 show no system UI. Each change restarts the
		// five-second dismiss timer.
		this.dialog.audioManager.setStreamVolume(3, progress, 0);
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
