/*
 * Keeps one list row's root view and hands out its title, artist, cover, download and favorite
 * views. Each getter looks its view up by id on the first call and returns the stored reference
 * after that, so a reused row pays for each lookup once.
 */
package lu.syvitro;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 歌曲列表项目视图
 * 
 */
public final class SongViewHolder {
	/** 根视图 */
	private View root;
	/** 歌曲标题 */
	private TextView titleView;
	/** 歌手 */
	private TextView artistView;
	/** 歌曲封面 */
	private ImageView coverView;
	/** 下载 */
	private ImageButton downloadButton;
	/** 收藏 */
	private ImageButton favoriteButton;

	public SongViewHolder(View view) {
		root = view;
	}

	/**
	 * 歌曲标题
	 */
	public final TextView getTitleView() {
		// A null result from findViewById is not kept, so the lookup runs again on the next call.
		if (titleView == null) {
			titleView = (TextView) root.findViewById(R.id.TrackName);
		}
		return titleView;
	}

	/**
	 * 歌手
	 */
	public final TextView getArtistView() {
		if (artistView == null) {
			artistView = (TextView) root.findViewById(R.id.ArtistName);
		}
		return artistView;
	}

	/**
	 * 歌曲封面
	 */
	public final ImageView getCoverView() {
		if (coverView == null) {
			coverView = (ImageView) root.findViewById(R.id.AlbumArt);
		}
		return coverView;
	}

	/**
	 * 下载
	 */
	public final ImageButton getDownloadButton() {
		if (downloadButton == null) {
			downloadButton = (ImageButton) root.findViewById(R.id.ButtonALS);
		}
		return downloadButton;
	}

	/**
	 * 收藏
	 */
	public final ImageButton getFavoriteButton() {
		if (favoriteButton == null) {
			favoriteButton = (ImageButton) root
					.findViewById(R.id.ButtonFav);
		}
		return favoriteButton;
	}

}
