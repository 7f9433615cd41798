/*
 * Binds TrackInfo items to recycled song_list_row views. Each row reaches its child views through
 * a SongViewHolder kept as the row's tag. Its cover is requested from an ImageCache, keyed by the
 * track's genre value, and new download and favorite listeners for that row's track are set each
 * time the row is bound.
 */
package lu.syvitro;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import lu.beldelix.TrackInfo;

/**
 * 歌曲列表适配器
 * 
 */
public final class SongAdapter extends ArrayAdapter {
	/** ListView */
	ListView listView;
	/** 图像读取器 */
	private ImageCache imageLoader;

	public SongAdapter(Activity context, List items, ListView listView) {
		super(context, 0, items);
		this.listView = listView;
		imageLoader = new ImageCache();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Activity context = (Activity) getContext();
		SongViewHolder holder = null;
		// A row is inflated only when there is no view to reuse; a reused row already carries its
		// holder as its tag.
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.song_list_row, null);
			holder = new SongViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SongViewHolder) convertView.getTag();
		}

		// 根据位置解析数据
		TrackInfo info = (TrackInfo) getItem(position);

		// 说明
		String description = info.getGenre();

		// 歌曲封面
		ImageView albumCoverView = holder.getCoverView();
		// 以说明作为标记
		albumCoverView.setTag(description);
		// The cover view is tagged with the key before loading, so a late CoverLoadCallback finds
		// only a row still showing this track; a row reused for another track has a new tag and is
		// skipped.
		Drawable cachedImage = imageLoader.loadDrawable(description,
				new CoverLoadCallback(this));
		
		// With no image returned, the placeholder is shown, which also replaces any cover left
		// from the row's earlier track.
		if (cachedImage == null) {
			albumCoverView
					.setImageResource(R.drawable.ic_songlist_item_empty);
		} else {
			albumCoverView.setImageDrawable(cachedImage);
		}
		// 歌曲名
		holder.getTitleView().setText(info.getAlbum());
		// 歌手
		holder.getArtistView().setText(info.getYear());
		
		// 下载/收藏事件注册
		ImageButton downloadButton = holder.getDownloadButton();
		ImageButton favoriteButton = holder.getFavoriteButton();
		// Listeners are replaced on every bind because the row may now show a different track.
		downloadButton.setOnClickListener(new DownloadClickListener(this, context,
				info));
		favoriteButton.setOnClickListener(new FavoriteClickListener(this, info, context));
		
		
		return convertView;
	}
}
