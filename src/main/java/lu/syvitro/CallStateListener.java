/*
 * Pauses playback when the phone starts ringing. On CALL_STATE_RINGING, if PlayService's shared
 * player exists and is neither stopped nor paused, it pauses the player and marks it paused. It
 * then broadcasts the photo-change action, which PlayerActionReceiver handles by showing the start
 * icon and stopping progress updates. Other call states do nothing.
 */
package lu.syvitro;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
    final PlayService service;

    CallStateListener(PlayService playService) {
        super();
        service = playService;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // check phone state
        if (state == TelephonyManager.CALL_STATE_RINGING) {

            if (PlayService.mediaPlayer != null
                    && PlayService.stopped == false && PlayService.paused == false) {
                PlayService.mediaPlayer.pause();
                PlayService.paused = true;
                Intent intent = new Intent();
                intent.setAction("lu.ACTIVITY.PHOTO.CHANGE.ACTION");
                service.sendBroadcast(intent);
            }
        }
    }
}
