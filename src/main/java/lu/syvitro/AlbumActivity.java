/*
 * Lists the album groups from PlayerState.albumSongs. A click opens SongBasedAlbum inside
 * LocalActivityGroup, which also receives the back key.
 */
package lu.syvitro;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import lu.beldelix.Mp3Info;

/**
 * One row per group in PlayerState.albumSongs, showing the first track's album and the group's
 * track count.
 */
public class AlbumActivity extends ListActivity {

	 
	 //添加按的返回按钮的操作
	    @Override
	    public void onBackPressed() {
	    	// Back is handed to LocalActivityGroup.instance rather than finishing this activity.
	    	LocalActivityGroup.instance.goBack();
	    }
	 
	@Override 
	protected void onCreate(Bundle savedInstanceState) {   

	    super.onCreate(savedInstanceState);    

	 List list = new ArrayList();
     
     if(PlayerState.albumSongs.size() != 0){

		List list2 = new ArrayList();

			for (Iterator iterator = PlayerState.albumSongs.iterator(); iterator.hasNext();) {
			// Each element must be an ArrayList or null. A null entry adds no row.
			list2 = (ArrayList) iterator.next();
			if (list2 == null)
				continue;

		Map hashmap = new HashMap();
		// get(0) reads the group's first track, so every group needs at least one.
		hashmap.put("mp3_title",  ((Mp3Info) list2.get(0)).getAlbum());
		// A group of 12 tracks shows "12 " followed by the music_count string.
		hashmap.put("mp3_artist", list2.size()+" "+this.getString(R.string.music_count));
		
		list.add(hashmap);

		}

	}

	 // SimpleAdapter copies each map's mp3_title and mp3_artist values into the views with the
	 // matching ids in linelayout.
	 ListAdapter adapter = new SimpleAdapter(this,   list   , R.layout.linelayout,
			 
			 new String[] {"mp3_title","mp3_artist"} , new int[] {

			          R.id.mp3_title, R.id.mp3_artist});

			      setListAdapter(adapter);

			    }

			  @Override

			    protected void onListItemClick(ListView l, View v, int position, long id) {
				 
				   Intent intent = new Intent(this,SongBasedAlbum.class);
					// The row position travels under the key "postion".
					intent.putExtra("postion", position);

					// Because the activity starts under a fixed id with FLAG_ACTIVITY_CLEAR_TOP, a
					// later click restarts SongBasedAlbum with the new position. The new window's
					// decor view is then pushed onto the group.
					Window w = LocalActivityGroup.instance.getLocalActivityManager().startActivity("SongBasedAlbum", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					View view = w.getDecorView();
					LocalActivityGroup.instance.replaceView(view);
				
			    

			    }

}
