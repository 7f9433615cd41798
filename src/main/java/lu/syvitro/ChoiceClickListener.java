/*
 * Stores the index of the dialog item just chosen in the play screen's ringtoneType field; the
 * dialog itself is left open.
 */
package lu.syvitro;

import android.content.DialogInterface;

/**
 * 对话框选择监听
 * 
 */
final class ChoiceClickListener implements DialogInterface.OnClickListener {
	/** Activity */
	final PlayActivity activity;

	ChoiceClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.ringtoneType = which;
	}
}
