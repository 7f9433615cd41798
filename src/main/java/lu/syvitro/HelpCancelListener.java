/*
 * Cancels the dialog on any button press and takes no other action on the help screen.
 */
package lu.syvitro;

import android.content.DialogInterface;

final class HelpCancelListener implements DialogInterface.OnClickListener {
    final HelpMenuActivity activity;

    HelpCancelListener(final HelpMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }

}
