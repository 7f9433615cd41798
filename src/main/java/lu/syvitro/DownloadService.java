package lu.syvitro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class DownloadService extends Service  implements Lifecycle {
	
	String url;
	String filename;
	
    NotificationManager notificationManager;
    Notification notification;
    private static int notificationCount = 0; 
    int notificationId = 0;
	PendingIntent pendingIntent;
	String contentText;
	 
	double downloadedSize = 0;
	double totalSize = 0;
	
    long fileLength;//文件大小
	Handler handler = new Handler();
	DownloadProgressTask progressRunnable;
	 
	/**
	 * Notification.setLatestEventInfo is gone from current SDKs: this builds the same
	 * notification, with the given icon and ticker, through Notification.Builder.
	 */
	static Notification setLatestEventInfo(Notification notification, Context context,
			CharSequence title, CharSequence text, PendingIntent intent) {
		return new Notification.Builder(context).setSmallIcon(notification.icon)
				.setTicker(notification.tickerText).setContentTitle(title)
				.setContentText(text).setContentIntent(intent).build();
	}

	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 
		//获取下载时的信息
		filename =  intent.getStringExtra("filename");
		url =  intent.getStringExtra("url");
		// 0 means the size is unknown. Then no percentage is shown and no progress updates are
		// scheduled.
		fileLength =  intent.getLongExtra("fileLength",0L);

        
		  //初始化通知
         notificationManager = (NotificationManager)super.getSystemService(Context.NOTIFICATION_SERVICE);
         
         //通知内容（点击后进入的Activity）
		  	Intent intent2 = new Intent();
			intent2.setClass(this, MainActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The static counter gives each start a different notification id within one process;
			// it restarts at 0 with a new process.
			notificationId = notificationCount++;
			intent2.putExtra("notificationId", notificationId);
			pendingIntent = PendingIntent.getActivity(this, 0, intent2, 0);
			
			contentText = filename+this.getString(R.string.downloading);
			// Each download polls its own progress, so a later start leaves this one's alone.
			progressRunnable = new DownloadProgressTask(this);
			
		     notification = new Notification();
		     notification.icon = R.drawable.notification;
		     notification.tickerText = contentText;
		     // Example: a known size shows " 0% " followed by the downloadtips string.
		     if(fileLength != 0){
		    	 notification = setLatestEventInfo(notification, this, filename, " 0%"+" "+this.getString(R.string.downloadtips), pendingIntent);
		     }else{
		    	 notification = setLatestEventInfo(notification, this, filename, contentText,  pendingIntent);
		     }
             //执行通知
             notificationManager.notify(notificationId, notification);
             if(fileLength != 0){
             	// The first progress update runs 200 ms after the notification appears.
             	handler.postDelayed(progressRunnable, 200);
             }
             // The download starts once its notification is up, so that the result replaces it.
             new Thread(new DownloadFinishTask(this)).start();
             
		 // Not restarted after its process is killed: a restart would come without the intent.
		 return START_NOT_STICKY;
	}

}
