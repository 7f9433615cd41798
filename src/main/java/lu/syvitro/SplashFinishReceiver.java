/*
 * Finishes the splash screen one second after a broadcast with the splash finish action arrives,
 * by posting SplashFinishRunnable.
 */
package lu.syvitro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

final class SplashFinishReceiver extends BroadcastReceiver {

	public final void onReceive(Context context, Intent intent) {
		// Any other action is ignored. The new Handler is bound to the thread running onReceive,
		// so the delayed runnable runs there.
		if (intent.getAction().equals("lu.SPLASH.FINISH.ACTION"))
			(new Handler()).postDelayed(new SplashFinishRunnable(this), 1000L);
	}

	SplashFinishReceiver(SplashActivity activity) {
		this.activity = activity;
	}

	final SplashActivity activity;
}
