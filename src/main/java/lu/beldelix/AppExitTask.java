/*
 * Runnable that ends the whole app when run. On SDK level 7 or lower it asks ActivityManager to
 * restart its own package; on later levels it stops the play, download, sensor and desktop-lyric
 * services, then kills its own process and calls System.exit. Any exception is printed and
 * swallowed, so a failure leaves the app running.
 */
package lu.beldelix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import lu.syvitro.DesktopLrcService;
import lu.syvitro.DownloadService;
import lu.syvitro.PlayService;
import lu.syvitro.SensorService;

final class AppExitTask implements Runnable {
    /**
     * Supplies the package name, the activity system service and the stopService calls.
     */
    private final Context context;

    AppExitTask(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            if (sdkVersion <= 7) {
				/*Android2.1退出Music Player*/
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(context.getPackageName());
            } else {
				/* 关闭主控制后台 */
                context.stopService(new Intent(context, PlayService.class));

				/* 关闭下载后台 */
                context.stopService(new Intent(context, DownloadService.class));

				/* 关闭传感器后台 */
                context.stopService(new Intent(context, SensorService.class));

				/* 关闭桌面歌词后台 */
                context.stopService(new Intent(context, DesktopLrcService.class));

				/* 杀死后台进程 */
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
