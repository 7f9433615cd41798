/*
 * Polled every 100 ms while a lyric is shown, it finds the lyric interval that holds the player
 * position and starts the matching line's scroll once per interval. DesktopLrcService.currentLine
 * records the interval already started, so later polls skip it. The lines alternate: in even
 * intervals the first line scrolls while the second is loaded with the next lyric, and in odd
 * intervals the roles swap. Polling stops when the song has no lyrics or anything throws, because
 * the repost is inside the try.
 */
package lu.syvitro;

final class LrcUpdateTask
    implements Runnable
{

    final DesktopLrcService service;

    LrcUpdateTask(DesktopLrcService desktoplrcservice)
    {
        service = desktoplrcservice;
    }

    public final void run()
    {
        try
        {
            // Returning here ends the polling; only another post of the updater restarts it.
            if(!PlayerState.currentSong.hasLyrics()) {
                return; 
             }
            long l = PlayService.mediaPlayer.getCurrentPosition();
            int i = 0;
            while(i < service.timestamps.length - 1) {
            	// The first interval is handled on its own because no earlier interval has loaded
            	// its text: both lines are set and the first starts. Whenever the position lies in
            	// this interval, the loop exits at this point.
            	if(l >= service.timestamps[0]&&l<=service.timestamps[1]){
            		if(DesktopLrcService.currentLine != 0){
	                     service.lrcView.setFirstText(service.lyrics[0]);
	                     service.lrcView.setSecondText(service.lyrics[1]);
	                     service.lrcView.startFirstLine(service.timestamps[1]-service.timestamps[0]);
	                     DesktopLrcService.currentLine = 0;
	                     break;
            		}
            		else{
            			break;
            		}
            	}
                if(l >= service.timestamps[i] && l <= service.timestamps[i + 1])
                {
                    if(DesktopLrcService.currentLine != i)
                    {
                        // With timestamps 0, 4000, 9000, 15000 and position 10000, i is 2: the
                        // second line is stopped and given lyrics[3], and the first line, loaded
                        // with lyrics[2] during the odd interval before, scrolls for 6000 ms.
                        if(i % 2 == 0)
                        {
                        	 service.lrcView.stopSecondLine();
                        	 service.lrcView.setSecondText(service.lyrics[i + 1]);
                        	 service.lrcView.startFirstLine(service.timestamps[i + 1] - service.timestamps[i]);
                        } else
                        {
                        	service.lrcView.stopFirstLine();
                        	service.lrcView.setFirstText(service.lyrics[i + 1]);
                        	service.lrcView.startSecondLine(service.timestamps[i + 1] - service.timestamps[i]);
                        }
                        DesktopLrcService.currentLine = i;
                    }
                    else {
                    	// Reaching the interval already started ends the search early.
                    	break;
                    }
                }
                i++;
            }
           // After the last timestamp the final line uses the last interval's length, with parity
           // chosen as in the loop, and starts once, as each line in the loop does.
           if(l >= service.timestamps[service.timestamps.length - 1] && DesktopLrcService.currentLine != service.timestamps.length - 1){
        	   if((service.timestamps.length - 1) % 2 == 0)
            {
        		   service.lrcView.stopSecondLine();
        		   service.lrcView.startFirstLine(service.timestamps[service.timestamps.length - 1] - service.timestamps[service.timestamps.length - 2]);
            }
           else{
        	   service.lrcView.stopFirstLine();
        	   service.lrcView.startSecondLine(service.timestamps[service.timestamps.length - 1] - service.timestamps[service.timestamps.length - 2]);
           }
           DesktopLrcService.currentLine = service.timestamps.length - 1;
           }
           // The repost happens on every pass that gets this far, whether or not a line was
           // started.
           service.handler.postDelayed(service.updater, 100L);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
