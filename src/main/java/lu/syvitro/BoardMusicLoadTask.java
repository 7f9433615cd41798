/*
 * Fetches a further page of the billboard shown by BoardOnlineMusicInfoActivity, using the
 * activity's totalItemCount as the query offset. Items are parsed in the background into the
 * private page list. onPostExecute then appends that list to PlayerState.searchResults and
 * notifies the activity's adapter, or shows a toast on failure.
 */
package lu.syvitro;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import online.api.BillboardApi;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

/**
 * Appends the next page of the current billboard to the shared result list and refreshes the list
 * adapter, both on the main thread.
 */
final class BoardMusicLoadTask extends AsyncTask {
    final BoardOnlineMusicInfoActivity activity;
    /** The page's songs, read in the background and listed once all of them have loaded. */
    private final List page = new ArrayList();

    BoardMusicLoadTask(BoardOnlineMusicInfoActivity boardonlinemusicinfoactivity)
    {
        super();
        activity = boardonlinemusicinfoactivity;
    }

    /**
     * Returns 0 when every item parsed, and null when the response is null or empty or anything
     * throws; unlike the first-page load it reads no count and writes no activity fields.
     */
    private Integer loadMusicItems()
    {
        try
        {
            new BillboardApi();
            // The offset is the number of items already listed: with 20 items shown, the query
            // asks from offset 20.
            String s = BillboardApi.queryBillboard(activity.boardId, activity.totalItemCount);
            if(s == null || s.equals(""))
                return null;
            JSONObject root = (JSONObject)(new JSONTokener(s)).nextValue();
            JSONObject response = (JSONObject)root.get("QueryContentBillboardResponse");
            JSONObject musicItemList = (JSONObject)response.get("musicItemList");
            JSONArray items = (JSONArray)musicItemList.get("musicItem");
            int i = 0;
            while(i < items.length()) 
            {
                JSONObject item = (JSONObject)items.get(i);
                JSONArray keys = item.names();
                TrackInfo trackinfo = new TrackInfo();
                int j = 0;
                // As in the first-page load, only id, name and actorName are copied into the
                // TrackInfo.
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
                // A failure partway lists none of this page's items.
                page.add(trackinfo);
                i++;
            }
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
        return loadMusicItems();
    }

    protected final void onPostExecute(Object obj)
    {
        Integer integer = (Integer)obj;
        super.onPostExecute(integer);
        // The activity's loading flag is cleared whatever the result.
        activity.loading = false;
        if(integer == null)
            Toast.makeText(activity.getApplicationContext(), "\u52A0\u8F7D\u5931\u8D25", Toast.LENGTH_SHORT).show();
        else {
            // Appending requires PlayerState.searchResults to be non-null, as set by the
            // first-page load.
            PlayerState.searchResults.addAll(page);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
