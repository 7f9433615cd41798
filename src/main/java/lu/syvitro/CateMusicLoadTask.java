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
 * Appends the next page of a category to the shared results and refreshes the adapter, both on
 * the main thread.
 */
final class CateMusicLoadTask extends AsyncTask {
    final CateOnlineMusicInfoActivity activity;
    /** The page's songs, read in the background and listed once all of them have loaded. */
    private final List page = new ArrayList();

    CateMusicLoadTask(CateOnlineMusicInfoActivity cateonlinemusicinfoactivity)
    {
        super();
        activity = cateonlinemusicinfoactivity;
    }

    private Integer loadCateMusic()
    {
        try
        {
            new MusicQueryApi();
            // The offset is totalItemCount, and the first page used 0.
            String s = MusicQueryApi.queryMusics(activity.cateId, activity.totalItemCount, "id");
            if(s == null || s.equals(""))
                return null;
            JSONObject root = (JSONObject)(new JSONTokener(s)).nextValue();
            JSONObject response = (JSONObject)root.get("queryMusicsResponse");
            JSONArray items = (JSONArray)response.get("mitems");
            int i = 0;
            while(i < items.length()) 
            {
                JSONObject item = (JSONObject)items.get(i);
                JSONArray keys = item.names();
                TrackInfo trackinfo = new TrackInfo();
                int j = 0;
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
            System.out.println("--------------------END--------------");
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
        return loadCateMusic();
    }

    protected final void onPostExecute(Object obj)
    {
        Integer integer = (Integer)obj;
        super.onPostExecute(integer);
        activity.loading = false;
        // A failed load shows the toast and leaves the list as it was.
        if(integer == null)
            Toast.makeText(activity.getApplicationContext(), "\u52A0\u8F7D\u5931\u8D25", Toast.LENGTH_SHORT).show();
        else {
            // Needs the list installed by CateLoadTask.
            PlayerState.searchResults.addAll(page);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
