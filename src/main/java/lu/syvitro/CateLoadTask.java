/*
 * Loads the first page of songs for the selected category and opens them in the category activity
 * group. It follows the same broadcast, parse and open sequence as the billboard load. The
 * differences are that it calls MusicQueryApi.queryMusics with offset 0 and "id" as the third
 * argument, and that it reads the mitems array of the queryMusicsResponse object. On success
 * PlayerState.searchResults is replaced and CateOnlineMusicInfoActivity takes over the group's
 * view.
 */
package lu.syvitro;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import online.api.MusicQueryApi;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

final class CateLoadTask extends AsyncTask {
    final CateActivity activity;

    CateLoadTask(CateActivity cateactivity)
    {
        super();
        activity = cateactivity;
    }

    /**
     * Returns 0 on success and null when no entry is selected, the response is null or empty, or
     * any step throws, including a cast on an unexpected JSON shape.
     */
    private Integer loadCateList()
    {
        try
        {
            if(activity.currentList == null)
                return null;
            // The selected entry's getArtist value is the category name, used both as the query
            // argument and as the extra sent to the info activity.
            activity.cateName = activity.currentList.getArtist();
            ArrayList results = new ArrayList();
            new MusicQueryApi();
            String s = MusicQueryApi.queryMusics(activity.cateName, 0, "id");
            if(s == null || s.equals(""))
                return null;
            JSONObject root = (JSONObject)(new JSONTokener(s)).nextValue();
            JSONObject response = (JSONObject)root.get("queryMusicsResponse");
            JSONArray items = (JSONArray)response.get("mitems");
            // The total count is stored on the activity; a non-Integer value throws and fails the
            // load.
            activity.position = (Integer)response.get("count");
            int i = 0;
            while(i < items.length()) 
            {
                JSONObject item = (JSONObject)items.get(i);
                JSONArray keys = item.names();
                TrackInfo trackinfo = new TrackInfo();
                int j = 0;
                // Only id, name and actorName are copied, into setArtist, setAlbum and setYear;
                // other keys are ignored.
                while(j < keys.length()) 
                {
                    String key = keys.get(j).toString();
                    String value = item.get(key).toString();
                    if(key.equals("id"))
                        trackinfo.setArtist(value);
                    if(key.equals("name"))
                        trackinfo.setAlbum(value);
                    if(key.equals("actorName"))
                        trackinfo.setYear(value);
                    j++;
                }
                OnlineFetcher.fillTrackInfo(trackinfo);
                OnlineFetcher.fetchCover(trackinfo);
                results.add(trackinfo);
                i++;
            }
            PlayerState.searchResults = results;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
        return Integer.valueOf(0);
    }

    protected final Object doInBackground(Object params[])
    {
        return loadCateList();
    }

    protected final void onPostExecute(Object obj) {
        Intent intent;
        Integer integer = (Integer)obj;
        super.onPostExecute(integer);
        intent = new Intent();
        intent.setAction("lu.online.loading");
        intent.putExtra("loading", false);
        activity.sendBroadcast(intent);
        // A null result means failure; the loading-false broadcast above has already been sent
        // either way.
        if(integer == null)
            Toast.makeText(activity.getApplicationContext(), "\u52A0\u8F7D\u5931\u8D25", Toast.LENGTH_SHORT).show();
        else {
            Intent intent1 = new Intent(activity, CateOnlineMusicInfoActivity.class);
            intent1.putExtra("boardItemCount", activity.position);
            // The category name travels under the boardId extra and the count under
            // boardItemCount, the same keys the billboard path uses.
            intent1.putExtra("boardId", activity.cateName);
            Intent intent2 = intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            View view = CateActivityGroup.instance.getLocalActivityManager().startActivity("CateOnlineMusicInfoActivity", intent2).getDecorView();
            CateActivityGroup.instance.replaceView(view); 
         }
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        Intent intent = new Intent();
        intent.setAction("lu.online.loading");
        intent.putExtra("loading", true);
        activity.sendBroadcast(intent);
    }
}
