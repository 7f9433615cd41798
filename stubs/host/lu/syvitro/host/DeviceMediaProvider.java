/*
 * Host part: the device's media library (authority "media"), which Robolectric lacks. It keeps
 * audio rows and album rows in SQLite and answers through SQLiteQueryBuilder, which wraps a
 * selection in parentheses as the device does. DeviceHost.putSong fills it as the media scanner
 * would.
 */
package lu.syvitro.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DeviceMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " title TEXT, duration INTEGER, artist TEXT, album TEXT, year TEXT, mime_type TEXT,"
                + " _size INTEGER, _data TEXT, album_id INTEGER, is_ringtone INTEGER,"
                + " is_notification INTEGER, is_alarm INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, album_art TEXT)");
        return true;
    }

    /** content://media/{external|internal}/audio/{media|albums}[/id] */
    private static String table(Uri uri) {
        // Internal and external URIs share one table here, whereas the device keeps the two
        // volumes apart.
        return uri.getPathSegments().get(2).equals("albums") ? "albums" : "audio";
    }

    private static String itemId(Uri uri) {
        return uri.getPathSegments().size() > 3 ? uri.getPathSegments().get(3) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String id = itemId(uri);
        if (id != null) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            args = DatabaseUtils.appendSelectionArgs(args, new String[] {id});
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(db, projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Update and delete ignore a row id at the end of the URI here, unlike the device's
        // provider, which limits them to that row.
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return itemId(uri) != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
