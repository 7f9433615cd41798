/*
 * Restores the setting screen's preferences to fixed values when the reset entry is clicked. It
 * also sets the shake value back to 5000, in both Settings and the shared preferences file, and
 * then has the activity re-apply its values.
 */
package lu.syvitro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

final class ResetPreferenceListener implements Preference.OnPreferenceClickListener {
	ResetPreferenceListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final boolean onPreferenceClick(Preference preference) {
		this.activity.backlightPref.setValue("0");
		this.activity.lrcCodecPref.setValue("0");
		this.activity.desktopLrcFontPref.setValue("1");
		this.activity.desktopLrcSkinPref.setValue("0");
		this.activity.desktopLrcLockPref.setChecked(true);
		this.activity.lrcDownPref.setChecked(true);
		this.activity.picDownPref.setChecked(true);
		this.activity.shakePref.setChecked(false);
		// The shake switch is turned off both in the preference and in the activity's flag, which
		// ShakePreferenceListener checks before it opens the sensitivity dialog.
		this.activity.shakeEnabled = false;
		Settings.shakeValue = 5000;
		this.activity.outPausePref.setChecked(false);
		// The shake value is stored under pref_shake_values in the same file from which
		// ShakePreferenceListener and ShakeSeekBarListener read and write it.
		SharedPreferences sharedpreferences = this.activity.getSharedPreferences(
				"lu.syvitro_preferences", Context.MODE_PRIVATE);
		this.activity.desktopLrcPref.setChecked(true);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putInt("pref_shake_values", Settings.shakeValue);
		editor.commit();
		// Setting values in code does not go through an OnPreferenceChangeListener, so the
		// activity is called directly, here with both arguments null.
		this.activity.applyPreferenceValue(null, null);
		// Returning false reports the click as not handled.
		return false;
	}

	final SettingActivity activity;
}
