/*
 * Routes desktop-lyric broadcasts to DesktopLrcService: pause and resume notices, end of playback
 * and stop, showing the lyric, font, skin and lock changes, and seeks. The action strings are
 * distinct, so one intent matches at most one branch. Each branch works on the service's view,
 * handler and updater runnable. The timestamps and lyrics arrays are copied from PlayerState only
 * when the show action arrives while playing. Any exception is printed and the broadcast is
 * dropped.
 */
package lu.syvitro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

final class DesktopLrcReceiver extends BroadcastReceiver
{

    final DesktopLrcService service;

    DesktopLrcReceiver(DesktopLrcService desktoplrcservice)
    {
        super();
        service = desktoplrcservice;
    }

    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            String s = intent.getAction();
            
            // Acts only with a lyric: a pause stops scrolling and the updater, and a resume
            // restarts them.
            if(s.equals("lu.ACTIVITY.PHOTO.CHANGE.ACTION"))
                if(PlayService.lyricAvailable)
                {
                    // Pausing stops both lines' scrolling and removes pending updater runs,
                    // freezing the text as it is.
                    if(PlayService.paused)
                    {
                    	service.lrcView.stopFirstLine();
                        service.lrcView.stopSecondLine();
                        service.handler.removeCallbacks(service.updater);
                    } else
                    {
                    	// Setting the line to -1 makes the updater treat the current interval as
                    	// new, so it restarts that line's scroll.
                    	DesktopLrcService.currentLine = -1;
                        service.handler.post(service.updater);
                    }
                }
            // End of playback and stop are handled the same way: both lines are blanked and
            // stopped, the updater is cancelled and the view is hidden.
            if(s.equals("lu.MUSIC.PALY.END.ACTION"))
            {
            	service.lrcView.setFirstText("");
                service.lrcView.setSecondText("");
                service.lrcView.stopFirstLine();
                service.lrcView.stopSecondLine();
                service.handler.removeCallbacks(service.updater);
                service.lrcView.setVisibility(View.GONE);
            }
            if(s.equals("lu.play.stop"))
            {
            	service.lrcView.setFirstText("");
                service.lrcView.setSecondText("");
                service.lrcView.stopFirstLine();
                service.lrcView.stopSecondLine();
                service.handler.removeCallbacks(service.updater);
                service.lrcView.setVisibility(View.GONE);
            }
            // The show action acts only while playing; the service then takes the lyric arrays
            // from PlayerState and the updater is posted at once.
            if(s.equals("lu.lrc_action.DESKTOPLRC") && PlayService.playing)
            {
                service.lrcView.setVisibility(View.VISIBLE);
                service.timestamps = PlayerState.lyricTimes;
                service.lyrics = PlayerState.lyricLines;
                service.handler.post(service.updater);
            }
            if(s.equals("lu.lrc_action.DESKTOPLRC_FONT"))
                service.updateLrcSize();
            if(s.equals("lu.lrc_action.DESKTOPLRC_SKIN"))
                service.updateLrcColors();
            if(s.equals("lu.lrc_action.DESKTOPLRC_LOCK") && service.windowManager != null && service.layoutParams != null && service.lrcView != null)
            {
                // A missing extra counts as locked; the locked flags differ from the unlocked ones
                // only by FLAG_NOT_TOUCHABLE.
                if(intent.getBooleanExtra("isDesktopLrcLocked", true))
                    service.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                else
                    service.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                service.windowManager.updateViewLayout(service.lrcView, service.layoutParams);
            }
            // After a seek the text is placed straight from the player position, and no scroll is
            // started here.
            if(s.equals("lu.seekbar.seek"))
            {
                long l = PlayService.mediaPlayer.getCurrentPosition();
                int i = 0;
                while(i < service.timestamps.length - 1) {
                // Interval i runs from timestamps[i] to timestamps[i+1]; even intervals put
                // lyrics[i] on the first line and odd ones put it on the second. A position on a
                // shared boundary matches two intervals, and both writes happen. With timestamps
                // 0, 4000, 9000 and position 5000, i is 1 and the second line shows lyrics[1].
                if(l >= service.timestamps[i] && l <= service.timestamps[i+1])
                    if(i % 2 == 0)
                    {
                        service.lrcView.setFirstText(service.lyrics[i]);
                    } else
                    {
                        // In an odd interval the second line holds the lyric being sung.
                        service.lrcView.setSecondText(service.lyrics[i]);
                    }
                i++;
                }
                // Past the last timestamp, an even last index shows the final lyric alone on the
                // first line, and an odd one shows the last two lyrics on the first and second
                // lines. With five timestamps the last index is 4, so the first line shows
                // lyrics[4] and the second is blank.
                if(l >= service.timestamps[service.timestamps.length - 1])
                	if((service.timestamps.length - 1) % 2 == 0){
                		service.lrcView.setFirstText(service.lyrics[service.timestamps.length - 1]);
                		service.lrcView.setSecondText("");
                	}else{
                		service.lrcView.setFirstText(service.lyrics[service.timestamps.length - 2]);
                		service.lrcView.setSecondText(service.lyrics[service.timestamps.length - 1]);
                	}
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
