/*
 * Loads every link in the same web view and records it as the activity's homeUrl.
 */
package lu.syvitro;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebUrlClient extends WebViewClient {
	private WebUrlClient(WebActivity a) {
		activity = a;
	}

	/**
	 * The byte argument is ignored.
	 */
	WebUrlClient(WebActivity a, byte b) {
		this(a);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		activity.homeUrl = s;
		webview.loadUrl(activity.homeUrl);
		// Returning true stops the WebView from handling the URL itself, because loadUrl has
		// already been called.
		return true;
	}

	final WebActivity activity;
}
