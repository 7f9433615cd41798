/*
 * Static helpers for the player screens: a picture with a fading mirrored copy below it,
 * re-decoding a string's bytes in a named charset, saving state before exit, and choosing a
 * background from the skin setting. saveAndExit keeps an order: preferences are committed, the
 * exit broadcast is sent, and only then is AppExitTask scheduled.
 */
package lu.beldelix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.widget.RelativeLayout;

import lu.syvitro.PlayActivity;
import lu.syvitro.R;

public final class AppUtils {
    /* 获取反射效果图 */
    public static Bitmap mirrorReflection(final Bitmap originalBitmap) {
        final int width = originalBitmap.getWidth();
        final int height = originalBitmap.getHeight();

        final Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        // Flipped copy of the lower half only: for a 100x100 source, rows 50 to 99 become a 50-row
        // image with row 99 on top.
        final Bitmap reflectedBitmap = Bitmap.createBitmap(originalBitmap, 0, height / 2, width, height / 2, matrix, false);
        // Room for the source plus half its height, 150 rows for a 100-row source, with the
        // reflection drawn from row 104.
        final Bitmap frameBitmap = Bitmap.createBitmap(width, height / 2 + height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(frameBitmap);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        // A default Paint draws opaque black, so this is a 4-row dark band between picture and
        // reflection.
        canvas.drawRect(0, height, width, height + 4, new Paint());
        canvas.drawBitmap(reflectedBitmap, 0, height + 4, null);

        final Paint paint = new Paint();
        final LinearGradient shader = new LinearGradient(0, originalBitmap.getHeight(), 0, frameBitmap.getHeight() + 4, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        // DST_IN keeps what is drawn but scales its alpha by the gradient's, fading from alpha
        // 0x70 under the picture toward fully clear at the bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawRect(0, height, width, frameBitmap.getHeight() + 4, paint);
        return frameBitmap;
    }

    /* 编码转换 */
    public static String convertCharset(String string, final String charsetName) {
        String reencodedString = null;
        try {
            if (string != null) {
                // getBytes uses the platform default charset, and those bytes are decoded as
                // charsetName; null input comes back null, and an unsupported charset also gives
                // null.
                byte[] bytes = string.getBytes();
                string = new String(bytes, charsetName);
            }
            reencodedString = string;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return reencodedString;
    }

    /* 保存并退出 */
    public static void saveAndExit(Context context, Mp3Info mp3) {
        // Mode 0 opens the preferences file as private to the app.
        final SharedPreferences appState = context.getSharedPreferences("lu.syvitro_preferences", 0);
        final SharedPreferences.Editor editor = appState.edit();
        editor.putInt("playmode", PlayActivity.playMode);
        if (mp3 != null) {
            // With no track given, the id stored by an earlier exit stays as it was.
            editor.putLong("mp3info_id", mp3.getMediaId());
        }
        editor.commit();

		/* 退出Music Player */
        final Intent intent = new Intent();
        intent.setAction("lu.APP.EXIT.ACTION");
        context.sendBroadcast(intent);

        AppExitTask killApp = new AppExitTask(context);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(killApp, 500);
    }

    /* 根据情境模式设置背景 */
    public static void setBackgroundByMode(final RelativeLayout relativeLayout) {
        // Skins 0 to 5 each map to one drawable; any other value leaves the background unchanged.
        switch (lu.syvitro.Settings.skin) {
            case 0:
                relativeLayout.setBackgroundResource(R.drawable.big_default);
                break;
            case 1:
                relativeLayout.setBackgroundResource(R.drawable.big_car);
                break;
            case 2:
                relativeLayout.setBackgroundResource(R.drawable.big_computer);
                break;
            case 3:
                relativeLayout.setBackgroundResource(R.drawable.big_guitar);
                break;
            case 4:
                relativeLayout.setBackgroundResource(R.drawable.big_train);
                break;
            case 5:
                relativeLayout.setBackgroundResource(R.drawable.big_travel);
                break;
        }
    }
}
