package lu.syvitro;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import online.api.MusicListApi;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

/**
 * Loads another page of ten songs and, on the main thread, appends them to the shared results
 * behind the adapter.
 */
final class SingerMusicMoreTask extends AsyncTask {
	SingerMusicMoreTask(SingerOnlineMusicInfoActivity activity) {
		this.activity = activity;
	}

	/** The page's songs, read in the background and listed once all of them have loaded. */
	private final List songs = new ArrayList();

	private Integer loadMoreMusics() {

		Integer result = null;
		try {
			String musiclist;
			
			MusicListApi musiclists = new MusicListApi();
			// The page number comes from the activity as text, with ten items per page as in the
			// first load.
			musiclist = musiclists.queryMusics(this.activity.boardId,
					this.activity.page + "", "10");
			if (musiclist == null || musiclist == "")
				return result;

			JSONObject jsonobject = (JSONObject) (new JSONTokener(musiclist))
					.nextValue();
			jsonobject = (JSONObject) jsonobject
					.get("queryMusicsResponse");

			// The total count is refreshed from every page.
			this.activity.boardItemCount = (Integer) jsonobject.get("count");
			JSONArray jsonarray = (JSONArray) jsonobject.get("mitems");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject json = (JSONObject) jsonarray.get(i);
				JSONArray jsonkeys = json.names();
				TrackInfo trackinfo = new TrackInfo();
				for (int m = 0; m < jsonkeys.length(); m++) {
					String key = jsonkeys.get(m).toString();
					String value = json.get(key).toString();
					if (key.equals("id"))
						trackinfo.setArtist(value);
					if (key.equals("name"))
						trackinfo.setAlbum(value);
					if (key.equals("actorName"))
						trackinfo.setYear(value);
				}
				OnlineFetcher.fillTrackInfo(trackinfo);
				OnlineFetcher.fetchCover(trackinfo);
				songs.add(trackinfo);

			}
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;

	}

	protected final Object doInBackground(Object aobj[]) {
		return loadMoreMusics();
	}

	/**
	 * Failure shows a toast and steps the page back, so that the next stop asks for it again;
	 * success lists the page's songs.
	 */
	protected final void onPostExecute(Object aobj) {
		Integer result = (Integer) aobj;
		super.onPostExecute(result);
		this.activity.loading = false;
		if (result == null) {
			Toast.makeText(this.activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			this.activity.page = this.activity.page - 1;
		} else {
			// searchResults is already set by the first load.
			PlayerState.searchResults.addAll(songs);
			this.activity.adapter.notifyDataSetChanged();
		}
	}

	final SingerOnlineMusicInfoActivity activity;
}
