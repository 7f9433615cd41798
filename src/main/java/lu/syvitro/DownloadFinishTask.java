/*
 * Runs one download to completion and reports it. It downloads the file, stops the matching
 * progress task under that task's lock, and posts a final notification whose message depends on
 * the result code. It then resets the shared progress counters. For an .mp3 file it also adds the
 * first pending download with the same file name to a playlist through PlaylistLoader.
 */
package lu.syvitro;

import android.app.Notification;

import java.util.Iterator;

import lu.beldelix.Mp3Info;
import lu.beldelix.OnlineFetcher;
import lu.beldelix.StorageUtils;

final class DownloadFinishTask
    implements Runnable
{

    final DownloadService service;
    /**
     * The download's own address, name, notification, text and progress task, kept from the start
     * that made this task: a later start overwrites the service's fields, not these.
     */
    final String url;
    final String filename;
    final int notificationId;
    String contentText;
    final DownloadProgressTask progress;

    DownloadFinishTask(DownloadService downloadservice)
    {
        service = downloadservice;
        url = service.url;
        filename = service.filename;
        notificationId = service.notificationId;
        contentText = service.contentText;
        progress = service.progressRunnable;
    }

    public final void run()
    {
        // The result chooses the message: 0 selects download_success, 1 download_exist and -1
        // download_fail, each appended to the file name; any other value keeps the text copied
        // from the service at construction.
        int i = OnlineFetcher.downloadToFile(url, "qxting/Song/", filename);
        // Progress polling stops only after downloadToFile returns, under the progress task's lock,
        // so no progress update follows the result below.
        synchronized(progress)
        {
            progress.finished = true;
            service.handler.removeCallbacks(progress);
        }
        if(i == 0)
            contentText = (new StringBuilder(String.valueOf(filename))).append(service.getString(R.string.download_success)).toString();
        else
        if(i == 1)
            contentText = (new StringBuilder(String.valueOf(filename))).append(service.getString(R.string.download_exist)).toString();
        else
        if(i == -1)
            contentText = (new StringBuilder(String.valueOf(filename))).append(service.getString(R.string.download_fail)).toString();
        Notification notification = new Notification();
        notification.icon = R.drawable.qxting;
        notification.tickerText = contentText;
        notification = DownloadService.setLatestEventInfo(notification, service, filename, contentText, service.pendingIntent);
        service.notificationManager.notify(notificationId, notification);
        // Zeroes the service's fraction fields and StorageUtils.downloadProgress, the values the
        // progress task divides and compares.
        service.downloadedSize = 0.0D;
        service.totalSize = 0.0D;
        StorageUtils.downloadProgress = 0.0D;
        // Only .mp3 files go on to the playlist step; if no pending entry has this file name, the
        // method returns without adding anything.
        if(!filename.endsWith(".mp3"))
            return;
        Iterator iterator = PlayerState.pendingDownloads.iterator();
        Mp3Info mp3info;
        PlaylistLoader playlistloader;
        do
        {
            if(!iterator.hasNext())
                return;
            mp3info = (Mp3Info)iterator.next();
        }while(!mp3info.getFileName().equals(filename));
        // Only the first pending entry whose getFileName equals the file name is added.
        playlistloader = new PlaylistLoader(service);
        playlistloader.addSong(mp3info);
    }

}
