/*
 * Opens a translucent dialog with a seek bar for the shake value, but only while the activity's
 * shake flag is on. The bar's position is the inverse of the stored value, and
 * ShakeSeekBarListener converts it back and saves it.
 */
package lu.syvitro;

import android.app.Dialog;
import android.content.Context;
import android.preference.Preference;
import android.view.WindowManager;
import android.widget.SeekBar;

final class ShakePreferenceListener implements Preference.OnPreferenceClickListener {
	ShakePreferenceListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final boolean onPreferenceClick(Preference p) {
		if (this.activity.shakeEnabled) {
			// The stored value is reloaded on each click, with 1500 used when the key is missing.
			Settings.shakeValue = this.activity.getSharedPreferences(
					"lu.syvitro_preferences", Context.MODE_PRIVATE).getInt(
					"pref_shake_values", 1500);
			this.activity.dialog = new Dialog(this.activity,
					R.style.ShakeSeekBarDialog);
			this.activity.dialog.setContentView(R.layout.activity_shake_seekbar);
			WindowManager.LayoutParams layoutparams = activity.dialog
					.getWindow().getAttributes();
			layoutparams.alpha = 0.8F;
			activity.dialog.getWindow().setAttributes(layoutparams);
			this.activity.seekBar = ((SeekBar) activity.dialog
					.findViewById(R.id.shake_seekbar));
			this.activity.seekBar.setMax(1500);
			// The bar shows 1500 minus the value. For example, a stored 1000 puts it at 500, and a
			// stored 0 puts it at the far end, 1500.
			this.activity.seekBar.setProgress(1500 - Settings.shakeValue);
			this.activity.dialog.setCanceledOnTouchOutside(true);
			// The listener is attached only after setProgress, so setting the initial position
			// does not trigger a save.
			this.activity.seekBar
					.setOnSeekBarChangeListener(new ShakeSeekBarListener(this));
			this.activity.dialog.show();
		}
		// Returning false reports the click as not handled.
		return false;
	}

	final SettingActivity activity;
}
