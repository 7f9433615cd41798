/*
 * Opens MainActivity from the splash activity with a fade-in transition.
 */
package lu.syvitro;

import android.content.Intent;

final class SplashStartRunnable implements Runnable {
	SplashStartRunnable(SplashActivity splashactivity) {
		this.activity = splashactivity;
	}

	public final void run() {
		Intent intent = new Intent(this.activity, MainActivity.class);
		this.activity.startActivity(intent);
		// This must follow startActivity: fade_in animates the incoming activity and hold the
		// outgoing one.
		this.activity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}

	final SplashActivity activity;
}
