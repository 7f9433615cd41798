/*
 * Fetches cover art for the current song's artist in the background and shows it on the play
 * screen. downloadCover asks CoverFetcher for a result page, takes the first jpg URL from it and
 * saves the image under qxting/Pic/, named after the artist. It returns -1 when nothing was saved.
 * onPostExecute then decodes that file, or the default album drawable on -1, and sets a mirrored
 * copy on albumArtView.
 */
package lu.syvitro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.service.CoverFetcher;

final class CoverLoadTask extends AsyncTask {
    final PlayActivity activity;

    CoverLoadTask(PlayActivity playActivity) {
        super();
        activity = playActivity;
    }

    private Integer downloadCover() {
        // -1 is kept when there is no current song, no URL matches or anything throws; otherwise
        // it holds downloadToFile's result.
        int result = -1;
        try {
            if (activity.currentSong != null) {
                new CoverFetcher();
                String artistName = lu.beldelix.AppUtils.convertCharset(activity.currentSong.getArtist(), "UTF-8");
                String pageToFetch = CoverFetcher.search("0", artistName, 480, 800, "jpg");

                // The match is lazy, so it ends at the first "jpg" after the first "url":, even
                // when several images share the line.
                Pattern urlPattern = Pattern.compile("\"url\":.*?jpg");
                Matcher urlMatcher = urlPattern.matcher(pageToFetch);
                boolean urlFound = urlMatcher.find();

                if (urlFound) {
                    // drop the leading "url":" and the JSON escape backslashes
                    String coverUrl = urlMatcher.group().substring(7).replaceAll("\\\\", "");

                    result = lu.beldelix.OnlineFetcher.downloadToFile(coverUrl, "qxting/Pic/", artistName);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return downloadCover();
    }

    @Override
    protected final void onPostExecute(Object integer) {
        if (((Integer) integer).intValue() != -1) {
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                    + "/qxting/Pic/" + activity.currentSong.getArtist());
            // A file that fails to decode leaves the current image in place.
            if (bitmap != null) {
                activity.albumArtView.setImageBitmap(lu.beldelix.AppUtils
                        .mirrorReflection(bitmap));
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.album_default2);
            if (bitmap != null) {
                activity.albumArtView.setImageBitmap(lu.beldelix.AppUtils
                        .mirrorReflection(bitmap));
            }
        }
    }
}
