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
	 * The singer is the list's own row: the shared search results hold a singer's songs once one
	 * was opened. Without a network only a toast is shown, and any exception is logged.
	 */
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long l) {
		try {
			this.activity.selectedItem = (TrackInfo) adapterView.getItemAtPosition(position);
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
