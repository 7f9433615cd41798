/*
 * Lists a fixed set of singer categories. Tapping one with the network available starts a
 * SingerLoadTask; without a network it shows a toast. Each category is stored as a TrackInfo, with
 * the label in album and the hyphen-joined id string in artist.
 */
package lu.syvitro;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

public class SingerActivity extends ListActivity {
	/**
	 * Set to the tapped category before SingerLoadTask is built with this activity.
	 */
	TrackInfo selectedSinger = null;
	private List singerList;
	private String[][] singerCategories = {
			{ "华人男歌手", "1801-1802-1854" }, { "华人女歌手", "1801-1803-1854" },
			{ "韩日男歌手", "1800-1802-1854" }, { "韩日女歌手", "1800-1803-1854" },
			{ "欧美男歌手", "1799-1802-1854" }, { "欧美女歌手", "1799-1803-1854" },
			{ "热门组合", "1855--" } };
	int position;
	String singerName;

	public void onBackPressed() {
		SingerActivityGroup.instance.goBack();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singerList = new ArrayList();

		for (int i = 0; i < singerCategories.length; i++) {
			selectedSinger = new TrackInfo();
			selectedSinger.setAlbum(singerCategories[i][0]);
			selectedSinger.setArtist(singerCategories[i][1]);
			singerList.add(selectedSinger);
		}

		// createTitleAdapter shows the list of category TrackInfo items.
		this.setListAdapter(new MusicAdapterFactory(this)
				.createTitleAdapter(singerList));
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			selectedSinger = (TrackInfo) singerList.get(position);

			if (OnlineFetcher.isNetworkAvailable(this)) {
				SingerLoadTask loadTask = new SingerLoadTask(this);
				loadTask.execute();
			} else {
				Toast.makeText(this, "加载失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
