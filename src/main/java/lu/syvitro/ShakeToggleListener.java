/*
 * Flips the settings screen's shake flag on each click and saves it as pref_enable_shake_key.
 * Turning it on loads Settings.shakeValue from pref_shake_values, with a default of 1500; turning
 * it off sets the value to 5000. commit writes the change before the method returns false.
 */
package lu.syvitro;

import android.content.SharedPreferences;
import android.preference.Preference;

final class ShakeToggleListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    ShakeToggleListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SharedPreferences settings = activity.getSharedPreferences("lu.syvitro_preferences",
                0);
        // The new state comes from the in-memory flag, not from the stored preference.
        activity.shakeEnabled = !activity.shakeEnabled;
        if (activity.shakeEnabled) {
            Settings.shakeValue = settings.getInt("pref_shake_values", 1500);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("pref_enable_shake_key", true);
            editor.commit();
        } else {
            Settings.shakeValue = 5000;
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("pref_enable_shake_key", false);
            editor.commit();
        }
        return false;
    }
}
