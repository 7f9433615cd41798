/*
 * Dialog button listener that cancels the dialog whose button was pressed, whichever button that
 * is.
 */
package lu.syvitro;

import android.content.DialogInterface;

final class ActivityCancelListener implements DialogInterface.OnClickListener {
    final GqflActivity activity;

    ActivityCancelListener(final GqflActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }

}
