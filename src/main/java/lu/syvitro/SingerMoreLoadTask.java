package lu.syvitro;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import online.api.MusicQueryApi;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

/**
 * Loads the next page of singers and, on the main thread, appends them to the shared results that
 * the list adapter displays.
 */
final class SingerMoreLoadTask extends AsyncTask {
	SingerMoreLoadTask(SingerListActivity activity) {
		this.activity = activity;
	}

	/** The page's singers, read in the background and listed once all of them have loaded. */
	private final List page = new ArrayList();

	private Integer loadMoreSingers() {

		Integer result = null;
		try {
			String singer;

			MusicQueryApi musicapi = new MusicQueryApi();
			// The current item count is passed as the page argument to queryActors.
			singer = musicapi.queryActors(this.activity.boardId,
					this.activity.totalItemCount, "score1");
				if (singer == null || singer.equals(""))
					return result;

				JSONObject jsonobject = (JSONObject) (new JSONTokener(singer))
						.nextValue();
				jsonobject = (JSONObject) jsonobject
						.get("queryActorsResponse");

				// Overwrites the total with the count from the latest reply.
				this.activity.boardItemCount = (Integer) jsonobject.get("count");
				JSONArray jsonarray = (JSONArray) jsonobject.get("items");
				for (int i = 0; i < jsonarray.length(); i++) {

					JSONObject itemobject = (JSONObject) jsonarray.get(i);
					JSONArray jsonkeys = itemobject.names();

					TrackInfo trackinfo = new TrackInfo();
					for (int k = 0; k < jsonkeys.length(); k++) {
						String singerkey = jsonkeys.get(k).toString();
						String singervalue = itemobject.get(singerkey)
								.toString();
						if (singerkey.equals("id"))
							trackinfo.setArtist(singervalue);
						if (singerkey.equals("name"))
							trackinfo.setYear(singervalue);

					}
					OnlineFetcher.fetchCover(trackinfo);
					page.add(trackinfo);
				}
				result = 0;
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;

		}

	protected final Object doInBackground(Object aobj[]) {
		return loadMoreSingers();
	}

	/**
	 * Unlike the first-page task, this one sends no loading broadcast. Success only redraws the
	 * adapter.
	 */
	protected final void onPostExecute(Object aobj) {
		Integer result = (Integer) aobj;
		super.onPostExecute(result);
		this.activity.loading = false;
		if (result == null) {
			Toast.makeText(this.activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
		}
		else {
			// Items are appended only while a result list exists. Otherwise the page is dropped.
			if (PlayerState.searchResults != null)
				PlayerState.searchResults.addAll(page);
			this.activity.adapter.notifyDataSetChanged();
		}
	}

	final SingerListActivity activity;
}
