/*
 * Starts DesktopLrcService when the desktop lyric checkbox reads checked after a click and stops
 * it otherwise, so the service's running state follows the preference. Returning false leaves the
 * click unhandled.
 */
package lu.syvitro;

import android.content.Intent;
import android.preference.Preference;

final class DesktopLrcToggleListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    DesktopLrcToggleListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(activity,
                DesktopLrcService.class);
        if (activity.desktopLrcPref.isChecked()) {
            activity.startService(intent);
        } else {
            activity.stopService(intent);
        }
        return false;
    }
}
