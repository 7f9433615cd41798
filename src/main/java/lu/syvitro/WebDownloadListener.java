/*
 * Passes downloads started in the web view to DownloadService, using the guessed file name, the
 * length and the URL. When no SD card is mounted, it shows a toast instead.
 */
package lu.syvitro;

import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import lu.beldelix.StorageUtils;

final class WebDownloadListener implements DownloadListener {
	WebDownloadListener(WebActivity a) {
		activity = a;
	}

	/**
	 * The arguments are url, user agent, content disposition, MIME type and content length. The
	 * user agent is not used.
	 */
	public final void onDownloadStart(String s, String s1, String s2,
			String s3, long l) {

		StorageUtils sdCardUtils=new StorageUtils();
		if (!sdCardUtils.isSdCardMounted()) {

			Toast.makeText(activity, R.string.no_sdcard_for_download, Toast.LENGTH_SHORT).show();

		} else {

			// The file name is guessed from the URL, the content disposition and the MIME type.
			String s4 = URLUtil.guessFileName(s, s2, s3);
			Intent intent = new Intent();
			intent.putExtra("filename", s4);
			intent.putExtra("fileLength", l);
			intent.putExtra("url", s);
			intent.setClass(activity, DownloadService.class);
			activity.startService(intent);
		}
	}

	final WebActivity activity;
}
