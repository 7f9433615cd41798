/*
 * Shows the local library's top list: two fixed rows for artists and albums, then one row per
 * folder, built from the static PlayerState lists that PlaylistLoader.scanLibrary fills in
 * onCreate. Choosing a row starts the matching child screen inside LocalActivityGroup and pushes
 * its view onto the group's stack. One ScanReceiver is registered for the media scanner's start
 * and finish and for the app's update action, and onDestroy unregisters it. onScanFinished shows a
 * toast and refreshes the widget. The options menu asks the system media scanner to rescan the
 * card after a confirming dialog.
 */
package lu.syvitro;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌曲分类: by artist, by album, then one row per folder, each with its song count.
 */
public class GqflActivity extends ListActivity {
	/**
	 * Shown while a media scan runs and hidden when it ends, as the tests check; nothing in this
	 * class sets it.
	 */
	AlertDialog loadingDialog;
	private ScanReceiver scanReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new PlaylistLoader(this).scanLibrary();
		// Until a list is chosen, the player steps through the whole library, as the widget does.
		PlayerState.albumList = PlayerState.favorites;
		setListAdapter(createAdapter());
		// The widget takes the library's songs once the scan has filled PlayerState.
		sendBroadcast(new Intent("lu.APPWIDGET.ACTION"));

		scanReceiver = new ScanReceiver(this);
		IntentFilter scanFilter = new IntentFilter();
		scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		scanFilter.addDataScheme("file");
		registerReceiver(scanReceiver, scanFilter);
		// The update intent carries no data, so it needs a filter without a scheme.
		registerReceiver(scanReceiver, new IntentFilter("lu.syvitro.update.action"));
	}

	final SimpleAdapter createAdapter() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Both fixed rows show the whole library's song count, or 0 before any scan has filled
		// favorites.
		int songCount = PlayerState.favorites != null ? PlayerState.favorites.size() : 0;
		rows.add(row(getString(R.string.artists), songCount));
		rows.add(row(getString(R.string.albums), songCount));
		if (PlayerState.folders != null) {
			for (int i = 0; i < PlayerState.folders.size(); i++) {
				// folderSongs is indexed in step with folders, so row i+2 shows the size of folder
				// i's list; the two lists must have the same length.
				rows.add(row(PlayerState.folders.get(i), PlayerState.folderSongs.get(i).size()));
			}
		}
		// Each row's two keys fill the title view and the second text view of linelayout; the
		// second shows the count, a space, then the music_count string.
		return new SimpleAdapter(this, rows, R.layout.linelayout, new String[] { "mp3_title",
				"mp3_artist" }, new int[] { R.id.mp3_title, R.id.mp3_artist });
	}

	private Map<String, String> row(String title, int songCount) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("mp3_title", title);
		row.put("mp3_artist", songCount + " " + getString(R.string.music_count));
		return row;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent;
		if (position == 0) {
			intent = new Intent(this, ArtistActivity.class);
		} else if (position == 1) {
			intent = new Intent(this, AlbumActivity.class);
		} else {
			intent = new Intent(this, SongBasedFilePath.class);
			// Folder rows start at position 2, so position 3 opens folder index 1.
			intent.putExtra("postion", position - 2);
		}
		// The short class name is the local id, and CLEAR_TOP lets a screen already started under
		// that id be started afresh; its decor view is then pushed on the group's stack so Back
		// can pop it.
		View view = LocalActivityGroup.instance.getLocalActivityManager()
				.startActivity(intent.getComponent().getShortClassName(),
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		LocalActivityGroup.instance.replaceView(view);
	}

	final void onScanFinished() {
		Toast.makeText(this, R.string.scan_done, Toast.LENGTH_SHORT).show();
		sendBroadcast(new Intent("lu.APPWIDGET.ACTION"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, R.string.menu_scan);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// The dialog is built on getParent() because this activity runs embedded in
			// LocalActivityGroup, whose window can host it.
			new AlertDialog.Builder(getParent()).setMessage(R.string.scan_message)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Asks the system's media scanner to scan the card again.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
						}
					}).setNegativeButton(R.string.cancel, new ActivityCancelListener(this)).show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// One call removes the receiver for both registrations made in onCreate.
		unregisterReceiver(scanReceiver);
	}
}
