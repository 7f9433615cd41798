/*
 * Starts a song download when a row's download button is tapped. Once the SD card is found
 * mounted, it fills an Mp3Info from the row's TrackInfo and queues it in
 * PlayerState.pendingDownloads. It then starts DownloadService with an intent carrying the file
 * name, the file length and the source path. A failed number parse only shows a toast and the rest
 * still runs; any other exception shows the same toast and stops the steps left.
 */
package lu.syvitro;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import lu.beldelix.Mp3Info;
import lu.beldelix.StorageUtils;
import lu.beldelix.TrackInfo;

/**
 * 下载点击监听
 * 
 */
final class DownloadClickListener implements View.OnClickListener {
	/**Adapter*/
	final SongAdapter adapter;
	/** 父Activity */
	private final Activity activity;
	/** 歌曲信息 */
	private final TrackInfo song;

	DownloadClickListener(SongAdapter adapter, Activity activity, TrackInfo song) {
		this.adapter = adapter;
		this.activity = activity;
		this.song = song;
	}

	@Override
	public final void onClick(View v) {
		try {
			// 1.确保有SdCard
			StorageUtils utils = new StorageUtils();
			if (!StorageUtils.isSdCardMounted()) {
				Toast.makeText(this.activity, R.string.sdcard_no,
						Toast.LENGTH_SHORT).show();
			} else {
                // 开始下载音乐
				Mp3Info mp3 = new Mp3Info();
				// The track's album value serves as the title and as the base of the mp3 and lrc
				// file names, and its year value is stored as the artist.
				mp3.setTitle(song.getAlbum());
				mp3.setFileName(song.getAlbum() + ".mp3");
				mp3.setArtist(song.getYear());
				
				try {
					// The duration is parsed from the album-art value; if that is not a number,
					// setDuration is skipped and the download still goes ahead.
					mp3.setDuration(Long.parseLong(song.getAlbumArt()));
				} catch (Exception cce) {
					cce.printStackTrace();
					Toast.makeText(activity, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}

				// As for every local song, the location holds the song's folder; the album is
				// unknown here, as in the media library.
				mp3.setLocation(Environment.getExternalStorageDirectory() + "/qxting/Song");
				mp3.setAlbum("<unknown>");
				mp3.setLyricFileName(song.getAlbum() + ".lrc");

				// 加入列表
				PlayerState.pendingDownloads.add(mp3);

				String fileName = song.getAlbum() + ".mp3";
				Intent intent = new Intent();
				intent.putExtra("filename", fileName);
				try {
					// A size that is not a number leaves fileLength out of the intent, but the
					// service is still started.
					intent.putExtra("fileLength", Long.parseLong(song.getSize()));
				} catch (Exception cce) {
					cce.printStackTrace();
					Toast.makeText(activity, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
				intent.putExtra("url", song.getPath());
				intent.setClass(this.activity, DownloadService.class);
				this.activity.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.activity, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
