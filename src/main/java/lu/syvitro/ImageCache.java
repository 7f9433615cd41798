package lu.syvitro;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps each URL to a SoftReference, so cached drawables can be reclaimed under memory pressure and
 * are then downloaded again. The map is synchronized: the loading threads write it while the main
 * thread reads it.
 */
public final class ImageCache {
	Map cache;

	public ImageCache() {
		cache = Collections.synchronizedMap(new HashMap());
	}

	public static Drawable downloadDrawable(String url) {

		InputStream inputstream = null;

		try {
			inputstream = (InputStream) (new URL(url)).getContent();
		} catch (Exception e) {

			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(inputstream, "src");
		try {
			if (inputstream != null) {
				inputstream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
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
