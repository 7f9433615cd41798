/*
 * Caches a row's text and image child views so that findViewById runs at most once for each of
 * them. OnlineItemAdapter keeps the holder as the row view's tag.
 */
package lu.syvitro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {

	public ItemViewHolder(View view) {
		imageView = null;
		textView = null;
		this.view = view;
	}

	public final TextView getTextView() {
		// The lookup happens lazily on first access and is kept afterwards. A later call returns
		// the same view for as long as the row view exists.
		if (textView == null) {
			textView = (TextView) view.findViewById(R.id.textItem);
		}
		return textView;
	}

	public final ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) view.findViewById(R.id.coverItem);
		}
		return imageView;
	}

	private View view;
	private TextView textView;
	private ImageView imageView;
}
