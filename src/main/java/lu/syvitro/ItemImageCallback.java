/*
 * Puts a finished download into the list row that currently shows that URL. Rows are found by view
 * tag, so a recycled row that is now tagged with another URL, or a row that has scrolled away, is
 * left untouched.
 */
package lu.syvitro;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ItemImageCallback implements DrawableCallback {

	public void onDrawableLoaded(Drawable drawable, String url) {
		// OnlineItemAdapter.getView tags each image view with its URL. When the lookup comes back
		// null, no visible row still wants this image.
		ImageView imageView = (ImageView) adapter.listView
				.findViewWithTag(url);
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	ItemImageCallback(OnlineItemAdapter adapter) {
		this.adapter = adapter;
	}

	final OnlineItemAdapter adapter;
}
