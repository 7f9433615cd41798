package lu.syvitro;

import lu.beldelix.StorageUtils;

/**
 * Polls the shared download counter every 200 ms and updates one download's progress notification.
 */
final class DownloadProgressTask
    implements Runnable
{

    final DownloadService service;
    /** The download's own name, size and notification, kept from the start that made this task. */
    final String filename;
    final long fileLength;
    final int notificationId;
    /** Set by DownloadFinishTask under this task's lock once the download has ended. */
    boolean finished;

    DownloadProgressTask(DownloadService downloadservice)
    {
        service = downloadservice;
        filename = service.filename;
        fileLength = service.fileLength;
        notificationId = service.notificationId;
    }

    public final synchronized void run()
    {
        // A run that comes after the end updates nothing and does not post itself again.
        if(finished)
            return;
        service.downloadedSize = StorageUtils.downloadProgress / fileLength;
        // The notification is refreshed only after progress has grown by more than 2 points, for
        // example from 0.10 to 0.125 but not to 0.115.
        if(service.downloadedSize - service.totalSize > 0.02D)
        {
            service.totalSize = service.downloadedSize;
            // The percentage is truncated, so 0.127 shows as 12.
            service.notification = DownloadService.setLatestEventInfo(service.notification, service, filename, (new StringBuilder(String.valueOf((int)(100D * service.downloadedSize)))).append(" % ").append(service.getString(R.string.downloaded)).toString(), service.pendingIntent);
            service.notificationManager.notify(notificationId, service.notification);
        }
        // Keeps reposting until DownloadFinishTask ends it.
        service.handler.postDelayed(this, 200L);
    }
}
