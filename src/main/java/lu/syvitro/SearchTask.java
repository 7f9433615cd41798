/*
 * Runs an online song search for activity.keyword and opens the results screen. onPreExecute and
 * onPostExecute bracket the work with lu.online.loading broadcasts, set true and then false. In
 * the background it queries the searchmusic JSON endpoint with startNum 0 and maxNum 10 and turns
 * each returned item into a TrackInfo. Each item is completed and its cover fetched before the
 * list is published to PlayerState.searchResults. A null result means failure and shows a toast; 0
 * means success and shows SearchOnlineMusicInfoActivity inside SearchActivityGroup.
 */
package lu.syvitro;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import remote.api.SearchApi;
import sdk.request.RequestBuilder;

final class SearchTask extends AsyncTask {
    final SearchActivity activity;

    SearchTask(SearchActivity searchActivity) {
        super();
        activity = searchActivity;
    }


    private Integer searchSongs() {
        try {
            List searchResults = new ArrayList();
            new SearchApi();
            String keyword = activity.keyword;

            List params = new ArrayList();
            params.add(new BasicNameValuePair("keyWord", keyword));
            params.add(new BasicNameValuePair("type", "1818"));
            params.add(new BasicNameValuePair("startNum", String.valueOf(0)));
            params.add(new BasicNameValuePair("maxNum", String.valueOf(10)));

            String response = RequestBuilder.query(params,
                    "/searchmusic/search/", "searchmusic", ".json");

            // No response ends the search as a failure.
            if (response == null || response == "") {
                return null;
            }
            // The items sit at searchSongDataResponse, then musicFileItemLists, then
            // musicFileItem. A missing key or a value of another type throws, and the catch
            // returns null.
            JSONObject jsono = (JSONObject) new JSONTokener(response).nextValue();
            jsono = (JSONObject) jsono.get("searchSongDataResponse");
            jsono = (JSONObject) jsono.get("musicFileItemLists");

            JSONArray jArry = (JSONArray) jsono.get("musicFileItem");

            for (int i = 0; i < jArry.length(); i++) {
                jsono = (JSONObject) jArry.get(i);
                JSONArray names = jsono.names();

                lu.beldelix.TrackInfo song = new lu.beldelix.TrackInfo();

                // Only three keys are copied: id goes to setArtist, musicname to setAlbum and
                // actorname to setYear; other keys are ignored.
                for (int x = 0; x < names.length(); x++) {
                    String key = names.get(x).toString();
                    String value = jsono.get(key).toString();
                    if (key.equals("id")) {
                        song.setArtist(value);
                    }
                    if (key.equals("musicname")) {
                        song.setAlbum(value);
                    }
                    if (key.equals("actorname")) {
                        song.setYear(value);
                    }
                }
                lu.beldelix.OnlineFetcher.fillTrackInfo(song);
                lu.beldelix.OnlineFetcher.fetchCover(song);
                searchResults.add(song);
            }
            // The list is stored only after every item is done, so a failure part way leaves the
            // earlier searchResults in place.
            PlayerState.searchResults = searchResults;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return Integer.valueOf(0);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return searchSongs();
    }

    @Override
    protected final void onPostExecute(Object integer) {
        super.onPostExecute((Integer) integer);
        Intent intent = new Intent();
        intent.setAction("lu.online.loading");
        intent.putExtra("loading", false);
        activity.sendBroadcast(intent);
        // The loading-off broadcast is sent before the outcome is checked, so it goes out on both
        // success and failure.
        if (integer == null) {
            Toast.makeText(activity, "搜索失败", Toast.LENGTH_SHORT).show();
        } else {
            Intent mainIntent = new Intent(activity, SearchOnlineMusicInfoActivity.class);
            // The child activity is started under a fixed id with CLEAR_TOP, and its window's
            // decor view replaces the group's current view.
            Window subActivity = SearchActivityGroup.instance.getLocalActivityManager().startActivity(
                    "SearchOnlineMusicInfoActivity",
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            );
            View view = subActivity.getDecorView();
            SearchActivityGroup.instance.replaceView(view);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        Intent intent = new Intent();
        intent.setAction("lu.online.loading");
        intent.putExtra("loading", true);
        activity.sendBroadcast(intent);
    }
}
