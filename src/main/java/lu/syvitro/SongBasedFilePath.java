/*
 * Lists the songs of one folder, taken from PlayerState.folderSongs at the index given by the
 * "postion" extra, and stores that list in the shared PlayerState.albumList. Tapping a song makes
 * it PlayerState.currentSong and sends PlayService command 1 to play it. Back presses go to
 * LocalActivityGroup.
 */
package lu.syvitro;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import lu.beldelix.Mp3Info;

public class SongBasedFilePath extends ListActivity {
	private Mp3Info selectedSong = null;
	private int position;

	public void onBackPressed() {
		LocalActivityGroup.instance.goBack();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = super.getIntent();
		// The extra is read under the key "postion", with 0 as default, and must be a valid index
		// into folderSongs.
		position = intent.getIntExtra("postion", 0);
		// With empty folderSongs, the previous shared albumList is shown unchanged.
		if (PlayerState.folderSongs.size() != 0) {
			PlayerState.albumList = (List) PlayerState.folderSongs.get(position);
		}

		if (PlayerState.albumList != null) {
			this.setListAdapter(new MusicAdapterFactory(this)
					.createMusicAdapter(PlayerState.albumList));
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tap reads albumList as it is now, and SongBasedAlbum and SongBasedArtist write the
		// same shared field.
		selectedSong = (Mp3Info) PlayerState.albumList.get(position);

		if (selectedSong != null) {
			PlayerState.currentSong = selectedSong;
			Intent intent = new Intent();

			intent.putExtra("MSG", 1);
			intent.setClass(this, PlayService.class);
			startService(intent);
		}
	}
}
