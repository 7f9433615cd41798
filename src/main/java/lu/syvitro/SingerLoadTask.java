/*
 * Looks up the selected singer through MusicQueryApi on a worker thread. It parses the JSON reply
 * into TrackInfo items and replaces PlayerState.searchResults with them. Before and after the
 * load, it broadcasts lu.online.loading with true and then false. On success, it shows
 * SingerListActivity inside SingerActivityGroup; on failure, it shows a toast.
 */
package lu.syvitro;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import online.api.MusicQueryApi;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

final class SingerLoadTask extends AsyncTask {
	SingerLoadTask(SingerActivity activity) {
		this.activity = activity;
	}

	private Integer loadSingers() {

		// A null result means failure, and 0 means the results were replaced.
		Integer result = null;
		try {
			String singer;
			// Without a selected singer, nothing is queried and the result is failure.
			if (this.activity.selectedSinger == null)
				return null;
			// The artist name is saved so that onPostExecute can pass it on as boardId.
			activity.singerName = this.activity.selectedSinger.getArtist();

			List lists = new ArrayList();
			MusicQueryApi musicapi = new MusicQueryApi();
			singer = musicapi.queryActors(this.activity.selectedSinger.getArtist(), 1, "score1");
			// A null or empty reply counts as failure.
			if (singer == null || singer.equals(""))
				return result;

			JSONObject jsonobject = (JSONObject) (new JSONTokener(singer))
					.nextValue();
			jsonobject = (JSONObject) jsonobject
					.get("queryActorsResponse");

			// The count is read from queryActorsResponse. If it is not an Integer, the cast throws
			// and the catch turns this into failure.
			activity.position = (Integer) jsonobject.get("count");
			JSONArray jsonarray = (JSONArray) jsonobject.get("items");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject itemobject = (JSONObject) jsonarray.get(i);
				JSONArray jsonkeys = itemobject.names();

				TrackInfo trackinfo = new TrackInfo();
				// Every key of an item is scanned, but only id and name are used: id goes to
				// artist and name goes to year, which OnlineItemAdapter displays as the row text.
				for (int k = 0; k < jsonkeys.length(); k++) {
					String singerkey = jsonkeys.get(k).toString();
					String singervalue = itemobject.get(singerkey)
							.toString();
					if (singerkey.equals("id"))
						trackinfo.setArtist(singervalue);
					if (singerkey.equals("name"))
						trackinfo.setYear(singervalue);
				}
				// Each cover is fetched here on the worker thread, one network step per item,
				// before the item is listed.
				OnlineFetcher.fetchCover(trackinfo);
				lists.add(trackinfo);

			}
			// The shared list is replaced only after every item has parsed, so an exception
			// part-way through leaves the earlier results in place.
			PlayerState.searchResults = lists;
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;

	}

	protected final Object doInBackground(Object aobj[]) {
		return loadSingers();
	}

	protected final void onPostExecute(Object aobj) {
		Integer result = (Integer) aobj;
		super.onPostExecute(result);
		Intent intent = new Intent();
		intent.setAction("lu.online.loading");
		intent.putExtra("loading", false);
		// The loading broadcast is turned off on both success and failure.
		this.activity.sendBroadcast(intent);
		if (result == null) {
			Toast.makeText(this.activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();

		} else {
			Intent intent1 = new Intent(this.activity,
					SingerListActivity.class);
			intent1.putExtra("boardItemCount", this.activity.position);
			intent1.putExtra("boardId", this.activity.singerName);
			// On the main thread, SingerListActivity is started in the group's local activity
			// manager with CLEAR_TOP, and the returned decor view replaces the group's current
			// view.
			View view = SingerActivityGroup.instance
					.getLocalActivityManager()
					.startActivity("SingerListActivity",
							intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			SingerActivityGroup.instance.replaceView(view);
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		Intent intent = new Intent();
		intent.setAction("lu.online.loading");
		intent.putExtra("loading", true);
		this.activity.sendBroadcast(intent);
	}

	final SingerActivity activity;
}
