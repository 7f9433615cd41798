/*
 * Makes the current song a ringtone, notification or alarm sound when the dialog is confirmed. It
 * builds the song's file path and chooses MediaStore flags by activity.ringtoneType. It then
 * updates the song's existing media row or inserts a new one, and hands the resulting content URI
 * to RingtoneManager for the matching defaults. The dialog is cancelled afterward whether or not
 * anything was set.
 */
package lu.syvitro;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

final class RingtoneSetListener implements DialogInterface.OnClickListener {
    final PlayActivity activity;

    RingtoneSetListener(PlayActivity playActivity) {
        activity = playActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.currentSong != null) {

            Context context = activity;
            // The location holds the song's folder, so the path is folder + "/" + file
            // name. This path is the key for both the lookup and the insert.
            String filePath = (new StringBuilder(String.valueOf(activity.currentSong.getLocation()))).append("/").append(activity.currentSong.getFileName()).toString();
            String title = activity.currentSong.getTitle();
            // The types are 0 ringtone, 1 notification, 2 alarm and 3 all three; any other value
            // writes no flags and sets no default.
            int ringtoneType = activity.ringtoneType;

            ContentValues contentValues = new ContentValues();
            // The content URI is chosen from the path, so the same table is used for the query,
            // the update, the insert and the final URI.
            Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
            switch (ringtoneType) {
                case 0:
                    contentValues.put("is_ringtone", Boolean.valueOf(true));
                    contentValues.put("is_notification", Boolean.valueOf(false));
                    contentValues.put("is_alarm", Boolean.valueOf(false));

                    break;
                case 1:
                    contentValues.put("is_ringtone", Boolean.valueOf(false));
                    contentValues.put("is_notification", Boolean.valueOf(true));
                    contentValues.put("is_alarm", Boolean.valueOf(false));

                    break;
                case 2:
                    contentValues.put("is_ringtone", Boolean.valueOf(false));
                    contentValues.put("is_notification", Boolean.valueOf(false));
                    contentValues.put("is_alarm", Boolean.valueOf(true));

                    break;
                case 3:
                    contentValues.put("is_ringtone", Boolean.valueOf(true));
                    contentValues.put("is_notification", Boolean.valueOf(true));
                    contentValues.put("is_alarm", Boolean.valueOf(true));

                    break;
                default:
                    break;
            }
            // Rows are matched on exact _data equality, and column 0 of the projection is _id.
            Cursor cursor = context.getContentResolver().query(baseUri, new String[] { "_id", "_data" }, "_data=?",
                    new String[] { filePath }, null);
            // A null cursor means no write and no change to any default.
            if (cursor != null) {
                Uri result;
                // An existing row keeps its data and only gets the flags. Its URI is the base with
                // the id appended, so id 42 gives the base URI followed by /42.
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    String songId = cursor.getString(0);
                    context.getContentResolver().update(baseUri, contentValues, "_data=?", new String[] { filePath });
                    result = ContentUris.withAppendedId(baseUri, Long.valueOf(songId));
                } else {
                    // A new row needs its path, title and mime type besides the flags, and insert
                    // returns the new row's URI.
                    contentValues.put("_data", filePath);
                    contentValues.put("title", title);
                    contentValues.put("mime_type", "audio/mp3");

                    result = context.getContentResolver().insert(baseUri, contentValues);
                }
                // RingtoneManager sets one default per call, so case 3 sets the ringtone (1),
                // notification (2) and alarm (4) defaults in turn, matching its flags.
                switch (ringtoneType) {
                    case 0:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, result);

                        break;
                    case 1:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, result);

                        break;
                    case 2:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, result);

                        break;
                    case 3:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, result);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, result);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, result);

                        break;
                    default:
                        break;
                }
                // The cursor stays open until the writes and defaults are done.
                cursor.close();
            }
        }
        // Cancelling runs on every path, including when there is no current song.
        dialog.cancel();
    }
}
