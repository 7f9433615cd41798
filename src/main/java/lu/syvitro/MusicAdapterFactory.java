/*
 * Builds SimpleAdapters for list views from song lists. Each method turns every element into a map
 * keyed mp3_title, plus mp3_artist for Mp3Info rows, and binds those keys to text views in a row
 * layout. The elements must be of the type each method casts to, or iteration throws
 * ClassCastException.
 */
package lu.syvitro;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lu.beldelix.Mp3Info;
import lu.beldelix.TrackInfo;

public final class MusicAdapterFactory
{

    private Context context;

    public MusicAdapterFactory(Context context1)
    {
        context = null;
        context = context1;
    }

    /**
     * Rows show each Mp3Info's getTitle and getArtist in the mp3_name and mp3_artist views of the
     * mp3_info layout.
     */
    public final SimpleAdapter createMusicAdapter(List list)
    {
        ArrayList arraylist = new ArrayList();
        Mp3Info mp3info;
        HashMap hashmap;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(hashmap))
        {
            mp3info = (Mp3Info)iterator.next();
            hashmap = new HashMap();
            hashmap.put("mp3_title", mp3info.getTitle());
            hashmap.put("mp3_artist", mp3info.getArtist());
        }

        return new SimpleAdapter(context, arraylist, R.layout.mp3_info, new String[] {
            "mp3_title", "mp3_artist"
        }, new int[] {
            R.id.mp3_name, R.id.mp3_artist
        });
    }

    /**
     * Rows show only each TrackInfo's getAlbum, which the load tasks fill from the item's name
     * key, in the online_board_name view.
     */
    public final SimpleAdapter createTitleAdapter(List list)
    {
        ArrayList arraylist = new ArrayList();
        TrackInfo trackinfo;
        HashMap hashmap;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(hashmap))
        {
            trackinfo = (TrackInfo)iterator.next();
            hashmap = new HashMap();
            hashmap.put("mp3_title", trackinfo.getAlbum());
        }

        return new SimpleAdapter(context, arraylist, R.layout.online_board, new String[] {
            "mp3_title"
        }, new int[] {
            R.id.online_board_name
        });
    }
}
