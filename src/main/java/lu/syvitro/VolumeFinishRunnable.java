/*
 * Finishes the given VolumeDialog when it is run.
 */
package lu.syvitro;

final class VolumeFinishRunnable implements Runnable {

	public final void run() {
		this.dialog.finish();
	}

	VolumeFinishRunnable(VolumeDialog dialog) {
		this.dialog = dialog;
	}
	final VolumeDialog dialog;
}
