/*
 * Opens PlayActivity with the push-up transition when clicked, but only if MainActivity has a
 * current song; otherwise the click is ignored.
 */
package lu.syvitro;

import android.content.Intent;
import android.view.View;

final class PlayButtonListener implements View.OnClickListener {
    final MainActivity activity;

    PlayButtonListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.currentSong != null) {
            final Intent intent = new Intent();
            intent.setClass(activity, PlayActivity.class);
            activity.startActivity(intent);
            // Must follow startActivity to apply to that launch.
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

}
