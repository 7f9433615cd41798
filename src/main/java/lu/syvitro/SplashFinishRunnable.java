/*
 * Closes the splash activity, unregisters its finish receiver, and clears the reference to it.
 */
package lu.syvitro;

final class SplashFinishRunnable implements Runnable {
	SplashFinishRunnable(SplashFinishReceiver splashfinishreceiver) {
		this.receiver = splashfinishreceiver;
	}

	public final void run() {
		this.receiver.activity.finish();
		this.receiver.activity.unregisterReceiver(this.receiver.activity.finishReceiver);
		// Clearing the field leaves the activity without a reference to the receiver that has just
		// been unregistered.
		this.receiver.activity.finishReceiver = null;
	}

	final SplashFinishReceiver receiver;
}
