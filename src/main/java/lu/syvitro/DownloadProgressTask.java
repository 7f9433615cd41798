package lu.syvitro;

import lu.beldelix.StorageUtils;

/**
 * Polls the shared download counter every 200 ms and updates the progress notification.
 */
final class DownloadProgressTask
    implements Runnable
{

    final DownloadService service;

    DownloadProgressTask(DownloadService downloadservice)
    {
        service = downloadservice;
    }

    public final void run()
    {
        service.downloadedSize = StorageUtils.downloadProgress / service.fileLength;
        // The notification is refreshed only after progress has grown by more than 2 points, for
        // example from 0.10 to 0.125 but not to 0.115.
        if(service.downloadedSize - service.totalSize > 0.02D)
        {
            service.totalSize = service.downloadedSize;
            // The percentage is truncated, so 0.127 shows as 12.
            service.notification = DownloadService.setLatestEventInfo(service.notification, service, service.filename, (new StringBuilder(String.valueOf((int)(100D * service.downloadedSize)))).append(" % ").append(service.getString(0x7f0a001e)).toString(), service.pendingIntent);
            service.notificationManager.notify(service.notificationId, service.notification);
        }
        // Keeps reposting until DownloadFinishTask removes it.
        service.handler.postDelayed(service.progressRunnable, 200L);
    }
}
