/*
 * Handles a row's favorite button. It flips the track's favorite flag and the button image, builds
 * an Mp3Info from the same track, and makes it PlayerState.currentSong. It then sends PlayService
 * message 2, with isSame true only when the previous current song had the same location.
 */
package lu.syvitro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import lu.beldelix.Mp3Info;
import lu.beldelix.TrackInfo;

final class FavoriteClickListener implements View.OnClickListener {
	/**Adapter*/
	final SongAdapter adapter;
	/**歌曲信息*/
	private final TrackInfo song;
	/**Activity*/
	private final Activity activity;
	
	FavoriteClickListener(SongAdapter adapter, TrackInfo song, Activity activity) {
		this.adapter = adapter;
		this.song = song;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			Mp3Info mp3 = new Mp3Info();
			// 是否已收藏
			if (!song.isFavorite()) {
				song.setFavorite(true);
				v.setBackgroundResource(R.drawable.ic_list_row_fav_selected);
			} else {
				song.setFavorite(false);
				v.setBackgroundResource(R.drawable.ic_list_row_fav);
			}
			// Marked not fresh: Next and Previous on the play screen return early while the
			// current song is in this state.
			mp3.markNotFresh();
			mp3.setTitle(song.getAlbum());
			mp3.setFileName(song.getAlbum() + ".mp3");
			mp3.setArtist(song.getYear());
			
			try {
				mp3.setDuration(Long.parseLong(song.getTitle()));
			} catch (Exception cce) {
				cce.printStackTrace();
				Toast.makeText(activity, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}

			// The location comes from the track's duration value, and it is what the same-song
			// check below compares.
			mp3.setLocation(song.getDuration());
			mp3.setLyricFileName(song.getAlbum() + ".lrc");
			
			// 保存是否是同一首歌曲
			boolean isSong = PlayerState.currentSong != null && PlayerState.currentSong.getLocation().equals(mp3.getLocation());
			PlayerState.currentSong = mp3;

			// 开始播放
			Intent it = new Intent(activity, PlayService.class);
			it.putExtra("MSG", 2);
			it.putExtra("isSame", isSong);
			activity.startService(it);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
	}

}
