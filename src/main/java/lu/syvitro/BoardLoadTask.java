/*
 * Loads the first page of the selected billboard and opens it in the board activity group.
 * onPreExecute broadcasts lu.online.loading with loading true. doInBackground queries offset 0,
 * parses each item into a TrackInfo and replaces PlayerState.searchResults. onPostExecute
 * broadcasts loading false, then either shows a toast or starts BoardOnlineMusicInfoActivity in
 * place of the group's current view, passing it the board id and item count that the background
 * step wrote into the activity.
 */
package lu.syvitro;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import online.api.BillboardApi;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.TrackInfo;

final class BoardLoadTask extends AsyncTask {
    final BoardActivity activity;

    BoardLoadTask(BoardActivity boardactivity)
    {
        super();
        activity = boardactivity;
    }

    /**
     * Returns 0 on success and null when no list entry is selected, the response is null or empty,
     * or any step throws; the shared results are replaced only after every item has been parsed.
     */
    private Integer loadBoardMusic()
    {
        try
        {
            if(activity.currentList == null)
                return null;
            // The selected entry's getArtist value is used as the billboard id, both for the query
            // and for the extra sent to the info activity.
            activity.boardId = activity.currentList.getArtist();
            ArrayList results = new ArrayList();
            new BillboardApi();
            String s = BillboardApi.queryBillboard(activity.boardId, 0);
            if(s == null || s.equals(""))
                return null;
            JSONObject root = (JSONObject)(new JSONTokener(s)).nextValue();
            JSONObject response = (JSONObject)root.get("QueryContentBillboardResponse");
            JSONObject musicItemList = (JSONObject)response.get("musicItemList");
            // A count that is not an Integer throws ClassCastException here, which fails the whole
            // load.
            activity.position = (Integer)response.get("count");
            JSONArray items = (JSONArray)musicItemList.get("musicItem");
            int i = 0;
            while(i < items.length()) 
            {
                JSONObject item = (JSONObject)items.get(i);
                JSONArray keys = item.names();
                TrackInfo trackinfo = new TrackInfo();
                int j = 0;
                // Only the id, name and actorName keys are copied, into setArtist, setAlbum and
                // setYear in that order; other keys are skipped, and a missing key leaves its
                // setter uncalled.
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
                lu.beldelix.OnlineFetcher.fillTrackInfo(trackinfo);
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
        return loadBoardMusic();
    }

    protected final void onPostExecute(Object obj) {
        Intent intent;
        Integer integer = (Integer)obj;
        super.onPostExecute(integer);
        intent = new Intent();
        intent.setAction("lu.online.loading");
        intent.putExtra("loading", false);
        activity.sendBroadcast(intent);
        // A null result means failure; the loading-false broadcast has already gone out, so the
        // indicator is cleared on either path.
        if(integer == null)
            Toast.makeText(activity.getApplicationContext(), "\u52A0\u8F7D\u5931\u8D25", Toast.LENGTH_SHORT).show();
        else {
            Intent intent1 = new Intent(activity, BoardOnlineMusicInfoActivity.class);
            intent1.putExtra("boardItemCount", activity.position);
            intent1.putExtra("boardId", activity.boardId);
            Intent intent2 = intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The info activity is started in the group's local activity manager under a fixed id,
            // and its decor view replaces the view the group shows.
            View view = BoardActivityGroup.instance.getLocalActivityManager().startActivity("BoardOnlineMusicInfoActivity", intent2).getDecorView();
            BoardActivityGroup.instance.replaceView(view); 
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
