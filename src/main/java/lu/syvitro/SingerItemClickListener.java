package lu.syvitro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

final class SingerItemClickListener implements AdapterView.OnItemClickListener {
	SingerItemClickListener(SingerListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The position indexes the shared search results, so the list must be backed by that same
	 * list. Without a network only a toast is shown, and any exception is logged.
	 */
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long l) {
		try {
			this.activity.selectedItem = (TrackInfo) PlayerState.searchResults
					.get(position);
			boolean flag = OnlineFetcher
					.isNetworkAvailable(this.activity);
			if (flag)
				(new SingerMusicLoadTask(this.activity)).execute(new Void[0]);
			else
				Toast.makeText(this.activity, "加载失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final SingerListActivity activity;
}
