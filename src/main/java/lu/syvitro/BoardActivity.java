/*
 * Shows a fixed list of thirteen music charts. When one is tapped and the network is up,
 * BoardLoadTask starts for it. Each chart is a TrackInfo whose album holds the title shown and
 * whose artist holds a number string. currentList carries the tapped entry.
 */
package lu.syvitro;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

public class BoardActivity extends ListActivity {
	/**
	 * Chart entries in display order, so a list position indexes this list directly.
	 */
	private List items;
	int position;
	String boardId;
	/**
	 * Used as scratch while items is built, then holds the chart tapped last.
	 */
	TrackInfo currentList = null;

	// 添加按的返回按钮的操作
	@Override
	public void onBackPressed() {
		// Back is handed to the hosting BoardActivityGroup, which pops its view stack.
		BoardActivityGroup.instance.goBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		items = new ArrayList();
		// 新歌榜
		currentList = new TrackInfo();
		currentList.setAlbum("新歌TOP100");
		currentList.setArtist("284881");
		items.add(currentList);
		// 歌曲榜
		currentList = new TrackInfo();
		currentList.setAlbum("歌曲TOP200");
		currentList.setArtist("621825");
		items.add(currentList);
		// 爱音乐新歌榜
		currentList = new TrackInfo();
		currentList.setAlbum("爱音乐新歌榜");
		currentList.setArtist("461847");
		items.add(currentList);
		// 爱音乐流行榜
		currentList = new TrackInfo();
		currentList.setAlbum("爱音乐流行榜");
		currentList.setArtist("538161");
		items.add(currentList);
		// 爱音乐华语榜
		currentList = new TrackInfo();
		currentList.setAlbum("爱音乐华语榜");
		currentList.setArtist("284909");
		items.add(currentList);
		// 爱音乐周榜
		currentList = new TrackInfo();
		currentList.setAlbum("爱音乐周榜");
		currentList.setArtist("461283");
		items.add(currentList);
		// 爱音乐校园榜
		currentList = new TrackInfo();
		currentList.setAlbum("爱音乐校园榜");
		currentList.setArtist("461709");
		items.add(currentList);
		// 爱音乐节日榜
		currentList = new TrackInfo();
		currentList.setAlbum("爱音乐节日榜");
		currentList.setArtist("538160");
		items.add(currentList);
		// 纯音乐销量榜
		currentList = new TrackInfo();
		currentList.setAlbum("纯音乐销量榜");
		currentList.setArtist("538164");
		items.add(currentList);
		// 组合销量榜
		currentList = new TrackInfo();
		currentList.setAlbum("组合销量榜");
		currentList.setArtist("284903");
		items.add(currentList);
		// 女歌手销量榜
		currentList = new TrackInfo();
		currentList.setAlbum("女歌手销量榜");
		currentList.setArtist("284901");
		items.add(currentList);
		// 男歌手销量榜
		currentList = new TrackInfo();
		currentList.setAlbum("男歌手销量榜");
		currentList.setArtist("284893");
		items.add(currentList);
		// 欧美销量榜
		currentList = new TrackInfo();
		currentList.setAlbum("欧美销量榜");
		currentList.setArtist("538165");
		items.add(currentList);

		// createTitleAdapter turns the TrackInfo entries into the list rows.
		MusicAdapterFactory adapterFactory = new MusicAdapterFactory(this);
		ListAdapter adapter = adapterFactory.createTitleAdapter(items);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		try {
			// currentList is updated before the task is created, because the task is handed this
			// activity rather than the entry itself.
			currentList = (TrackInfo) items.get(position);
			// Without a network only a short toast is shown and nothing loads.
			if (OnlineFetcher.isNetworkAvailable(BoardActivity.this)) {
				new BoardLoadTask(this).execute();
			} else {
				Toast.makeText(this, "加载失败，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			// Any failure, such as a position outside items, is printed and the click is otherwise
			// ignored.
			e.printStackTrace();
		}
	}
}
