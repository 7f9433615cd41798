/*
 * Puts a loaded cover into the list row whose cover view carries the description string as its
 * tag; if no row in the list has that tag any more, the image is dropped.
 */
package lu.syvitro;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 封面获取回调函数
 * 
 */
final class CoverLoadCallback implements DrawableCallback {
	final SongAdapter adapter;
	
	CoverLoadCallback(SongAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onDrawableLoaded(Drawable drawable, String description) {
		// 找到等待下载图片的视图
		ImageView image = (ImageView) adapter.listView
				.findViewWithTag(description);
		if (image != null) {
			image.setImageDrawable(drawable);
		}
	}

}
