/*
 * Dialog button handler that cancels the dialog that was clicked and changes nothing else on the
 * play screen.
 */
package lu.syvitro;

import android.content.DialogInterface;

/**
 * 对话框取消按钮
 * 
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	/** Activity */
	final PlayActivity activity;

	CancelClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int boxId) {
		dialog.cancel();
	}

}
