/*
 * Shows a fixed list of music categories. When one is tapped and the network is up, CateLoadTask
 * starts for it. Each row of categories becomes a TrackInfo whose album is the title and whose
 * artist is the second string. currentList carries the tapped entry.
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

public class CateActivity extends ListActivity {
	private List items;
	int position;
	String cateName;
	TrackInfo currentList = null;

	/**
	 * Pairs of title and code. The codes are strings, not all of them digits, and a title may
	 * repeat with another code, which gives two rows.
	 */
	private String[][] categories = {
		{ "新歌速递","2687" },
		{ "热门对唱","376" },
		{ "网络流行","228" },
		{ "情歌精选","85" },
		{ "校园歌曲","243" },
		{ "偶像剧场","2469" },
		{ "四季歌","2427" },
		{ "内地金曲","79" },
		{ "港台金曲","78" },
		{ "日韩金曲","86" },
		{ "跨界音乐","691" },
		{ "韩语精选","354" },
		{ "世界音乐","672" },
		{ "外语精选","twy" },
		{ "中国风","2506" },
		{ "古典乐","122" },
		{ "网络歌曲","12973" },
		{ "粤语精选","352" },
		{ "英语精选","353" },
		{ "搞笑歌曲","2726" },
		{ "流行","684" },
		{ "民谣","688" },
		{ "乡村","339" },
		{ "爵士","678" },
		{ "世界音乐","56" },
		{ "小众音乐","gxz" } };

	// 添加按的返回按钮的操作
	@Override
	public void onBackPressed() {
		// Back is handed to the hosting CateActivityGroup, which pops its view stack.
		CateActivityGroup.instance.goBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		items = new ArrayList();

		// Items follow the array order, so list position i is categories[i].
		for (int i = 0; i < categories.length; i++) {
			currentList = new TrackInfo();
			currentList.setAlbum(categories[i][0]);
			currentList.setArtist(categories[i][1]);
			items.add(currentList);
		}

		MusicAdapterFactory adapterFactory = new MusicAdapterFactory(this);
		ListAdapter adapter = adapterFactory.createTitleAdapter(items);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		try {
			// currentList is updated before the task is created, because the task is handed this
			// activity.
			currentList = (TrackInfo) items.get(position);
			if (OnlineFetcher.isNetworkAvailable(CateActivity.this)) {
				new CateLoadTask(this).execute();
			} else {
				Toast.makeText(this, "加载失败，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			// Any failure, such as a position outside items, is printed and the click does nothing
			// more.
			e.printStackTrace();
		}
	}
}
