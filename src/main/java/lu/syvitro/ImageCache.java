package lu.syvitro;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Maps each URL to a SoftReference, so cached drawables can be reclaimed under memory pressure and
 * are then downloaded again.
 */
public final class ImageCache {
	HashMap cache;

	public ImageCache() {
		cache = new HashMap();
	}

	public static Drawable downloadDrawable(String url) {

		InputStream inputstream = null;

		try {
			inputstream = (InputStream) (new URL(url)).getContent();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return Drawable.createFromStream(inputstream, "src");
	}

	/**
	 * Returns a cached drawable immediately. Otherwise it starts a background download and returns
	 * null, and the result arrives through the callback.
	 */
	public final Drawable loadDrawable(String url,
			DrawableCallback drawablecallback) {
		if (cache.containsKey(url)) {
			SoftReference softreference = (SoftReference) cache.get(url);
			Drawable drawable = (Drawable) softreference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		
		ImageHandler imagehandler = new ImageHandler(this, drawablecallback,
				url);
		ImageLoadThread imageloadthread = new ImageLoadThread(this, url,
				imagehandler);
		imageloadthread.start();
		return null;
	}

}
