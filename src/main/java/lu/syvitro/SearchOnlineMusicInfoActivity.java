/*
 * Lists search results from the shared PlayerState.searchResults through a SongAdapter. Back
 * presses go to SearchActivityGroup's view stack.
 */
package lu.syvitro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class SearchOnlineMusicInfoActivity extends Activity {
	private SongAdapter adapter;

	public void onBackPressed() {
		SearchActivityGroup.instance.goBack();
	}

	private ListView listView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list);

		listView = (ListView) findViewById(R.id.list);
		adapter = new SongAdapter(this, PlayerState.searchResults, listView);
		listView.setAdapter(adapter);
	}
}
