/*
 * Binds TrackInfo items to list rows, reusing recycled row views together with their
 * ItemViewHolder. For each row, getGenre is used as the image URL and getYear as the text. A
 * cached cover is shown at once; otherwise a placeholder is shown while ImageCache loads the image
 * in the background and ItemImageCallback later sets it on whichever row still carries that URL as
 * its tag.
 */
package lu.syvitro;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lu.beldelix.TrackInfo;

public final class OnlineItemAdapter extends ArrayAdapter {

	public OnlineItemAdapter(Activity activity, List list,ListView listView) {
		super(activity, 0, list);
		this.listView = listView;
		imageCache = new ImageCache();
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		Activity activity = (Activity) getContext();
		ItemViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered. A recycled view already
		// carries its holder as its tag.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.list_item_mediabrowser, null);
			holder = new ItemViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
			
		TrackInfo trackinfo = (TrackInfo) getItem(i);

		String url = trackinfo.getGenre();
		ImageView imageview = holder.getImageView();
		// The image view is tagged before the load starts, because ItemImageCallback finds the
		// view by this URL when the download finishes.
		imageview.setTag(url);
		// loadDrawable returns null whenever the drawable is not cached or its soft reference has
		// been cleared, and starts a background load in that case.
		Drawable drawable = imageCache.loadDrawable(url,
				new ItemImageCallback(this));
		// Until the callback arrives, the placeholder replaces any image left over from the row's
		// previous item.
		if (drawable == null) {
			imageview.setImageResource(R.drawable.default_song);
		} else {
			imageview.setImageDrawable(drawable);
		}
		TextView textview = holder.getTextView();
		textview.setText(trackinfo.getYear());
		return view;
	}

	private ImageCache imageCache;
	ListView listView;
	

}
