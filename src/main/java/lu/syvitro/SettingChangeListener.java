/*
 * Forwards every preference change to the activity's applyPreferenceValue.
 */
package lu.syvitro;

import android.preference.Preference;

final class SettingChangeListener implements Preference.OnPreferenceChangeListener {
	SettingChangeListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final boolean onPreferenceChange(Preference preference,
			Object obj) {
		this.activity.applyPreferenceValue(preference, obj);
		// Returning true lets the preference store the new value.
		return true;
	}

	final SettingActivity activity;
}
