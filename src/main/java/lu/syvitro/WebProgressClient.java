/*
 * Mirrors the page's load progress, from 0 to 100, in the activity's progress bar and hides the
 * bar when loading is complete.
 */
package lu.syvitro;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
	WebProgressClient(WebActivity a) {
		activity = a;
	}

	public final void onProgressChanged(WebView webview, int i) {
		// Every update makes the bar visible again, so a new page load brings it back after it was
		// hidden at 100.
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressBar.setProgress(i);
		if (i == 100) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	final WebActivity activity;
}
