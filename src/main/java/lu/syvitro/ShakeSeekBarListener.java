/*
 * Turns the shake dialog's seek bar position back into a shake value and saves it. The first
 * change both stores the value and closes the dialog.
 */
package lu.syvitro;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

final class ShakeSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {

	public final void onProgressChanged(SeekBar arg0, int arg1,
			boolean arg2) {
		// This inverts ShakePreferenceListener's mapping. For example, progress 500 gives 1500 −
		// 500 = 1000.
		Settings.shakeValue = 1500 - arg1;
		SharedPreferences.Editor editor = this.owner.activity.getSharedPreferences(
				"lu.syvitro_preferences", Context.MODE_PRIVATE).edit();
		editor.putInt("pref_shake_values", Settings.shakeValue);
		editor.commit();
		// Cancelling the dialog on the first change means each opening stores at most one
		// adjustment.
		this.owner.activity.dialog.cancel();
	}

	
	public final void onStartTrackingTouch(SeekBar arg0) {

	}

	public final void onStopTrackingTouch(SeekBar arg0) {

	}

	ShakeSeekBarListener(ShakePreferenceListener owner) {
		this.owner = owner;
	}

	final ShakePreferenceListener owner;
}
