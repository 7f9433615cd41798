/*
 * Loads the first page of songs for the singer picked in SingerListActivity on a worker thread and
 * replaces PlayerState.searchResults with them. It is bracketed by lu.online.loading broadcasts
 * set to true and then false. On success, it shows SingerOnlineMusicInfoActivity in
 * SingerActivityGroup with the item count and singer id; on failure, it shows a toast.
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

import online.api.MusicListApi;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

final class SingerMusicLoadTask extends AsyncTask {
	SingerMusicLoadTask(SingerListActivity activity) {
		this.activity = activity;
	}

	private Integer loadMusics() {

		Integer result = null;
		try {
			// SingerItemClickListener sets selectedItem before it starts this task. Without it,
			// the result is failure.
			if (this.activity.selectedItem == null)
				return null;
			// The artist field of a singer row holds the item's id, because SingerLoadTask maps id
			// to artist. That id is what queries the songs.
			activity.boardName = this.activity.selectedItem.getArtist();

			List lists = new ArrayList();
			MusicListApi musiclist = new MusicListApi();
			// The request asks for page "1" with "10" per page. SingerMusicMoreTask requests later
			// pages with the same page size.
			String musiclists = musiclist.queryMusics(this.activity.boardName, "1", "10");
			if (musiclists == null || musiclists == "")
				return result;

			JSONObject jsonobject = (JSONObject) (new JSONTokener(musiclists))
					.nextValue();
			jsonobject = (JSONObject) jsonobject
					.get("queryMusicsResponse");

			// The total count is stored on the activity and later passed on as the boardItemCount
			// extra.
			this.activity.boardItemCount = (Integer) jsonobject.get("count");

			JSONArray jsonresults = (JSONArray) jsonobject.get("mitems");

			for (int i = 0; i < jsonresults.length(); i++) {
				JSONObject json = (JSONObject) jsonresults.get(i);
				JSONArray jsonkeys = json.names();

				TrackInfo trackinfo = new TrackInfo();
				for (int m = 0; m < jsonkeys.length(); m++) {
					String key = jsonkeys.get(m).toString();
					String value = json.get(key).toString();
					// Of each song's keys, id goes to artist, name goes to album, and actorName
					// goes to year. Any other key is ignored.
					if (key.equals("id"))
						trackinfo.setArtist(value);
					if (key.equals("name"))
						trackinfo.setAlbum(value);
					if (key.equals("actorName"))
						trackinfo.setYear(value);
					
				}
				// Each track is completed and given its cover before it is listed, and both calls
				// run on this worker thread.
				OnlineFetcher.fillTrackInfo(trackinfo);
				OnlineFetcher.fetchCover(trackinfo);
				lists.add(trackinfo);

			}
			// The shared list is assigned only after every song has parsed, so any exception
			// leaves the previous results in place.
			PlayerState.searchResults = lists;
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;

	}

	protected final Object doInBackground(Object aobj[]) {
		return loadMusics();
	}

	protected final void onPostExecute(Object aobj) {
		Integer result = (Integer) aobj;
		super.onPostExecute(result);

		Intent intent = new Intent();
		intent.setAction("lu.online.loading");
		intent.putExtra("loading", false);
		// The loading broadcast is sent before the result is checked, so it is turned off whether
		// the load succeeded or failed.
		this.activity.sendBroadcast(intent);

		if (result == null) {
			Toast.makeText(this.activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();

		} else {
			Intent intent1 = new Intent(this.activity,
					SingerOnlineMusicInfoActivity.class);
			intent1.putExtra("boardItemCount",
					this.activity.boardItemCount);
			// boardId receives the singer id used for the query, not a display name.
			intent1.putExtra("boardId", this.activity.boardName);
			View view = SingerActivityGroup.instance
					.getLocalActivityManager()
					.startActivity(
							"SingerOnlineMusicInfoActivity",
							intent1
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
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

	final SingerListActivity activity;
}
