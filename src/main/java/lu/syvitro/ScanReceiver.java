/*
 * Handles three broadcasts for GqflActivity. Scanner start shows a loading dialog; scanner finish
 * rebuilds the shared library lists through PlaylistLoader, then the list adapter, then closes the
 * dialog and calls onScanFinished; the update action, sent by PlaylistLoader.addSong, only
 * rebuilds the adapter.
 */
package lu.syvitro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SimpleAdapter;

final class ScanReceiver extends BroadcastReceiver {
    final GqflActivity activity;

    ScanReceiver(final GqflActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        if (action.equals("android.intent.action.MEDIA_SCANNER_STARTED")) {
            final LayoutInflater factory = activity.getLayoutInflater();
            final View loadingView = factory.inflate(R.layout.progress_loading, null);
            // The dialog is built on the parent activity, not on GqflActivity itself.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
            builder.setView(loadingView);
            activity.loadingDialog = builder.create();
            activity.loadingDialog.show();
        } else if (action.equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
            // Must come before createAdapter so the adapter is built from the fresh lists.
            new PlaylistLoader(activity).scanLibrary();
            final SimpleAdapter simpleAdapter = activity.createAdapter();
            activity.setListAdapter(simpleAdapter);
            // Relies on an earlier start broadcast having created loadingDialog; otherwise this
            // throws.
            activity.loadingDialog.cancel();
            activity.onScanFinished();
        } else if (action.equals("lu.syvitro.update.action")) {
            final SimpleAdapter simpleAdapter = activity.createAdapter();
            activity.setListAdapter(simpleAdapter);
        }
    }

}
