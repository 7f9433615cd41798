/*
 * Downloads one URL on its own thread and puts the result into the owning cache's synchronized map
 * as a SoftReference. Only after that does it post the drawable to the handler, so a redraw
 * started by the callback already finds the entry cached.
 */
package lu.syvitro;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoadThread extends Thread{

	public final void run() {
		Drawable drawable = ImageCache.downloadDrawable(url);
		cache.cache.put(url, new SoftReference(drawable));
		// The message's what is 0 and its obj is the drawable, which ImageHandler.handleMessage
		// casts back to a Drawable.
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}

	ImageLoadThread(ImageCache imagecache, String s, Handler handler1) {

		cache = imagecache;
		url = s;
		handler = handler1;
	}

	final ImageCache cache;
	private final String url;
	private final Handler handler;
}
