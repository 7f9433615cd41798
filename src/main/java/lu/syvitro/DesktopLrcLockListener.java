/*
 * Broadcasts the desktop lyric lock action whenever that preference is clicked, with the lock
 * checkbox's current state as the isDesktopLrcLocked extra. It returns false, so the click is not
 * reported as handled.
 */
package lu.syvitro;

import android.content.Intent;
import android.preference.Preference;

final class DesktopLrcLockListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    DesktopLrcLockListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        intent.setAction("lu.lrc_action.DESKTOPLRC_LOCK");
        intent.putExtra("isDesktopLrcLocked", activity.desktopLrcLockPref.isChecked());
        activity.sendBroadcast(intent);
        return false;
    }
}
