package lu.syvitro;

import android.app.Notification;

import java.util.Iterator;

import lu.beldelix.Mp3Info;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.StorageUtils;

/**
 * Performs the download, replaces the progress notification with the result, and queues a finished
 * mp3 into the playlist.
 */
final class DownloadFinishTask
    implements Runnable
{

    final DownloadService service;

    DownloadFinishTask(DownloadService downloadservice)
    {
        service = downloadservice;
    }

    public final void run()
    {
        int i = OnlineFetcher.downloadToFile(service.url, "qxting/Song/", service.filename);
        // Progress polling stops only after downloadToFile returns.
        service.handler.removeCallbacks(service.progressRunnable);
        // Only the codes 0, 1 and -1 set a message; any other code keeps the previous contentText.
        if(i == 0)
            service.contentText = (new StringBuilder(String.valueOf(service.filename))).append(service.getString(0x7f0a001f)).toString();
        else
        if(i == 1)
            service.contentText = (new StringBuilder(String.valueOf(service.filename))).append(service.getString(0x7f0a0021)).toString();
        else
        if(i == -1)
            service.contentText = (new StringBuilder(String.valueOf(service.filename))).append(service.getString(0x7f0a0020)).toString();
        Notification notification = new Notification();
        notification.icon = 0x7f02007b;
        notification.tickerText = service.contentText;
        notification = DownloadService.setLatestEventInfo(notification, service, service.filename, service.contentText, service.pendingIntent);
        // Using the same id replaces the progress notification.
        service.notificationManager.notify(service.notificationId, notification);
        // The shared counters are reset so the next download starts from zero.
        service.downloadedSize = 0.0D;
        service.totalSize = 0.0D;
        StorageUtils.downloadProgress = 0.0D;
        if(!service.filename.endsWith(".mp3"))
            return;
        // Only the first recent entry with the same file name is added, and no match adds nothing.
        Iterator iterator = PlayerState.recentList.iterator();
        Mp3Info mp3info;
        PlaylistLoader playlistloader;
        do
        {
            if(!iterator.hasNext())
                return;
            mp3info = (Mp3Info)iterator.next();
        }while(!mp3info.getFileName().equals(service.filename));
        playlistloader = new PlaylistLoader(service);
        playlistloader.addSong(mp3info);
    }

}
