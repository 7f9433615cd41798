/*
 * Reads audio metadata from the Android MediaStore external audio table and turns it into lists:
 * full track records, distinct album names and distinct artist names. All three queries keep only
 * rows whose MIME type is one of the same five audio types. loadTracks walks the main cursor row
 * by row, derives a lyric file name, format, size text and folder for each row, and makes a second
 * query per row for album art. Each load method adds to a list held in a field and returns that
 * same list object rather than a new one.
 */
package lu.beldelix;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public final class MediaLibrary
{
  /**
   * Holds the album id of the most recent row that had one; loadTracks overwrites it on each such
   * row.
   */
  private int albumId;
  /**
   * Filled by loadTracks and returned as is, so entries from every call stay in it.
   */
  private ArrayList tracks = new ArrayList();
  private Context context = null;
  private List cachedTracks = new ArrayList();
  private List albumNames = new ArrayList();
  private List artistNames = new ArrayList();

  public MediaLibrary(Context paramContext)
  {
    this.context = paramContext;
  }

  public final ArrayList loadTracks()
  {
    
    // The five placeholders take the five MIME types from the selection arguments, and rows come
    // back sorted by file path. Every getter below reads a column by its position in this
    // projection, so reordering the projection changes which value each setter gets.
    Cursor localCursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "_display_name", "title", "duration", "artist", "album", "year", "mime_type", "_size", "_data", "album_id" }, "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?", new String[] { "audio/mpeg", "audio/ogg", "audio/x-wav", "audio/x-aac", "audio/amr" }, "_data");
    if(localCursor.moveToFirst())
    {
      do
      {
       
        Mp3Info localMp3Info=new Mp3Info();
        localMp3Info.setMediaId(localCursor.getLong(0));
        localMp3Info.setFileName(localCursor.getString(1));
        // Swaps the extension for .lrc, so "song.mp3" becomes "song.lrc". A display name with no
        // dot keeps the whole name, so "song" becomes "song.lrc".
        int dot=localCursor.getString(1).lastIndexOf(".");
        String tLyricName=(dot<0?localCursor.getString(1):localCursor.getString(1).substring(0, dot))+".lrc";
        
        localMp3Info.setLyricFileName(tLyricName);
        localMp3Info.setTitle(localCursor.getString(2));
        localMp3Info.setDuration(localCursor.getLong(3));
        localMp3Info.setArtist((localCursor.getString(4)));
        
        localMp3Info.setAlbum((localCursor.getString(5)));
        
        // A missing year becomes the text "undefine" instead of null.
        if(null!=localCursor.getString(6)){
            localMp3Info.setYear((localCursor.getString(6)));
        }else{
        	localMp3Info.setYear("undefine");
        }

      
        
        // Maps each of the five queried MIME types to a short format name, trimming the stored
        // type first.
        if("audio/mpeg".equals(localCursor.getString(7).trim())) {
            
            localMp3Info.setFormat("mp3"); 
         }else if("audio/x-wav".equals(localCursor.getString(7).trim())) {  
            localMp3Info.setFormat("wav");
         }else if("audio/amr".equals(localCursor.getString(7).trim())) {
            localMp3Info.setFormat("amr");
         }else if("audio/x-aac".equals(localCursor.getString(7).trim())) {
                localMp3Info.setFormat("aac");
         }else if("audio/ogg".equals(localCursor.getString(7).trim())) {
             localMp3Info.setFormat("ogg");
		}
        
        
        if(null!=localCursor.getString(8))
        {
          // size in megabytes, cut to at most four characters
          float fSize=localCursor.getInt(8)/1024.0f/1024.0f;
          
          String size=fSize+"";
          // For 20971520 bytes, fSize is 20.0, the text "20.0" is already four characters, and the
          // size becomes "20.0M"; for 3500000 bytes, "3.33786..." is cut to "3.33M".
          size=size.substring(0, Math.min(4, size.length()));
          localMp3Info.setSize(size+"M");
        }else {
        	localMp3Info.setSize("undefine");
        }
        
        if(null!=localCursor.getString(9)){
        		// Keeps the folder part of the path, so "/sdcard/Music/a.mp3" gives
        		// "/sdcard/Music".
        		localMp3Info.setLocation(localCursor.getString(9).substring(0, localCursor.getString(9).lastIndexOf("/")));
        	
        	if(null!=localCursor.getString(10)){
            albumId=localCursor.getInt(10);
            int albumId=this.albumId;
            Uri uri = Uri.parse("content://media/external/audio/albums" + "/" + Integer.toString(albumId));   
            String albumArt=null;
            String[] projection = new String[] { "album_art" };   
            Cursor cur = this.context.getContentResolver().query( uri, projection,   
                   null, null, null);   
            // Only the first row's album_art is read, and the cover is set only when that value is
            // not null.
            if (cur.getCount() > 0 && cur.getColumnCount() > 0) {   
               cur.moveToNext();  
               albumArt=cur.getString(0);  
            }   
            cur.close();  
            if(null!=albumArt) {
            localMp3Info.setCoverUrl(albumArt);
            }
        }
        }
        
        
      
        
	tracks.add(localMp3Info);
      }
      while(localCursor.moveToNext());
    }
    localCursor.close();
    return this.tracks;
  }

  // the selection closes the WHERE clause early to append a GROUP BY
  public final List loadAlbumNames()
  {
    // The provider wraps the selection in parentheses, so the text becomes WHERE (...) GROUP BY
    // (album) and each album name comes back once. Names are added to the field list, which keeps
    // entries from earlier calls.
    Cursor localCursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "album" }, "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?) GROUP BY (album", new String[] { "audio/mpeg", "audio/ogg", "audio/x-wav", "audio/x-aac", "audio/amr" }, null);
    if(localCursor.moveToFirst())
     do
     this.albumNames.add(localCursor.getString(0));
     while(localCursor.moveToNext());
    localCursor.close();
    return this.albumNames;
  }

  // the selection closes the WHERE clause early to append a GROUP BY
  public final List loadArtistNames()
  {
    // Same grouping as loadAlbumNames, giving one row per distinct artist appended to the field
    // list.
    Cursor localCursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "artist" }, "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?) GROUP BY (artist", new String[] { "audio/mpeg", "audio/ogg", "audio/x-wav", "audio/x-aac", "audio/amr" }, null);
    if(localCursor.moveToFirst())
     do
     artistNames.add(localCursor.getString(0));
     while(localCursor.moveToNext());
    localCursor.close();
    return this.artistNames;
  }

}
