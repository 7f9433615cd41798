/*
 * Hands a downloaded drawable, carried as the message object, to the callback along with the URL
 * fixed at construction. Because it is built with the no-argument Handler constructor, it runs on
 * the Looper of the thread that created it, which is the thread that called
 * ImageCache.loadDrawable.
 */
package lu.syvitro;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {


	public final void handleMessage(Message message) {
		callback.onDrawableLoaded((Drawable) message.obj, url);
	}

	ImageHandler(ImageCache imagecache, DrawableCallback drawablecallback,
			String s) {
		cache = imagecache;
		callback = drawablecallback;
		url = s;
	}

	final ImageCache cache;
	private final DrawableCallback callback;
	private final String url;
}
