/*
 * Shows the preference screen from R.xml.preferences and turns value changes into effects:
 * summaries, a screen wake lock, Settings fields, broadcasts and a lyric reload in PlayService.
 * applyPreferenceValue has two roles: with a preference it applies that key's new value, and with
 * null it refreshes three summaries from the stored values. Change listeners are attached in
 * onPreferenceTreeClick, while click listeners for the checkboxes and action rows are set in
 * onCreate. The static wakeLockHeld flag, together with onDestroy, governs taking the backlight
 * wake lock when the screen opens.
 */
package lu.syvitro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.SeekBar;

public class SettingActivity extends PreferenceActivity {

	/**
	 * Each list value is an index string into a resource array, and the summary shows the array
	 * item at that index.
	 */
	ListPreference backlightPref;
	ListPreference lrcCodecPref;
	ListPreference desktopLrcFontPref;
	ListPreference desktopLrcSkinPref;

	CheckBoxPreference shakePref;
	CheckBoxPreference outPausePref;
	CheckBoxPreference desktopLrcPref;
	CheckBoxPreference desktopLrcLockPref;
	CheckBoxPreference lrcDownPref;
	CheckBoxPreference picDownPref;

	private Preference resetPref;
	private Preference shakeValuesPref;

	boolean shakeEnabled = false;

	/**
	 * Created in onCreate and replaced whenever backlight option 1 is chosen; it is released in
	 * onDestroy if still held.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * The flag is static, so it is shared by every instance of this screen.
	 */
	private static boolean wakeLockHeld = false;

	Dialog dialog;
	SeekBar seekBar;


	// With a null preference only the summaries are refreshed
	final void applyPreferenceValue(Preference preference, Object newValue) {
		if (preference != null) {
			if (preference.getKey().equals("pref_general_backlight_key")) {
				String[] items = this.getResources().getStringArray(
						R.array.backlight_items);
				// newValue must be a numeric string; for example, "1" shows backlight_items[1].
				backlightPref.setSummary(items[(Integer.parseInt((String) newValue))]);

				try {
					// The backlight broadcast is sent before the lock changes. Any exception in
					// this block is printed, and the summary stays updated.
					Intent backlightIntent = new Intent();
					backlightIntent.setAction("lu.SCREEN.BACKLIGHT");
					this.sendBroadcast(backlightIntent);

					// Options 0 and 2 release the lock, while option 1 takes a new screen-dim
					// lock.
					switch (Integer.parseInt((String) newValue)) {
					case 0:
						wakeLock.release();
						break;

					case 1:
						// A lock already held is let go before its place is taken by the new one.
						if (wakeLock.isHeld()) {
							wakeLock.release();
						}
						PowerManager pm = (PowerManager) this
								.getApplicationContext().getSystemService(
										Context.POWER_SERVICE);
						wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
								"Tag");
						wakeLock.acquire();
						break;

					case 2:
						wakeLock.release();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (preference.getKey().equals("pref_general_lrccodec_key")) {
				Settings.lrcCodec = (Integer.parseInt(((String) newValue)));
				// Indexes 0 to 2 pick a charset; any other index leaves Settings.defaultCharset
				// unchanged.
				switch (Settings.lrcCodec) {
				case 0:
					Settings.defaultCharset = "gbk";
					break;

				case 1:
					Settings.defaultCharset = "gb2312";
					break;

				case 2:
					Settings.defaultCharset = "utf-8";
					break;
				}

				// Command 5 makes PlayService parse the current lyric again with the new charset.
				Intent showLrcIntent = new Intent(this, PlayService.class);
				showLrcIntent.putExtra("MSG", 5);
				this.startService(showLrcIntent);
			}

			if (preference.getKey().equals("pref_skin_key")) {
				// The skin gets no summary; it is stored and then broadcast.
				Settings.skin = (Integer.parseInt(((String) newValue)));
				Intent skinChangeIntent = new Intent();
				skinChangeIntent.setAction("lu.skin.change.action");
				sendBroadcast(skinChangeIntent);
			}

			if (preference.getKey().equals("pref_desktoplrc_font_key")) {
				String[] items = this.getResources().getStringArray(
						R.array.desktoplrc_font_items);
				desktopLrcFontPref.setSummary(items[(Integer.parseInt((String) newValue))]);

				// The font index is stored as Settings.desktopLrcFont before receivers are told.
				Settings.desktopLrcFont = (Integer.parseInt(((String) newValue)));
				Intent desktoplrcFontChangeIntent = new Intent();
				desktoplrcFontChangeIntent.setAction("lu.lrc_action.DESKTOPLRC_FONT");
				sendBroadcast(desktoplrcFontChangeIntent);
			}

			if (preference.getKey().equals("pref_desktoplrc_skin_key")) {
				String[] items = this.getResources().getStringArray(
						R.array.desktoplrc_skin_items);
				// Same order as for the font: summary, then the Settings field, then the
				// broadcast.
				desktopLrcSkinPref.setSummary(items[(Integer.parseInt((String) newValue))]);

				Settings.desktopLrcSkin = (Integer.parseInt(((String) newValue)));
				Intent desktoplrcIntent = new Intent();
				desktoplrcIntent.setAction("lu.lrc_action.DESKTOPLRC_SKIN");
				sendBroadcast(desktoplrcIntent);
			}
		} else {
			// Only the backlight, font and skin summaries are refreshed here; the lyric charset
			// gets none.
			String[] items = this.getResources().getStringArray(
					R.array.backlight_items);
			backlightPref.setSummary(items[(Integer.parseInt(backlightPref.getValue()))]);
			
			items = this.getResources().getStringArray(
					R.array.desktoplrc_font_items);
			desktopLrcFontPref.setSummary(items[Integer.parseInt(desktopLrcFontPref.getValue())]);
		
			items = this.getResources().getStringArray(
					R.array.desktoplrc_skin_items);
			desktopLrcSkinPref.setSummary(items[Integer.parseInt(desktopLrcSkinPref.getValue())]);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(R.drawable.app_bg_color);

		// The preferences must be loaded before the findPreference lookups, and
		// applyPreferenceValue(null, null) below reads three of the results.
		addPreferencesFromResource(R.xml.preferences);

		backlightPref = (ListPreference) findPreference("pref_general_backlight_key");
		lrcCodecPref = (ListPreference) findPreference("pref_general_lrccodec_key");
		desktopLrcFontPref = (ListPreference) findPreference("pref_desktoplrc_font_key");
		desktopLrcSkinPref = (ListPreference) findPreference("pref_desktoplrc_skin_key");

		resetPref = (Preference) findPreference("pref_settings_reset_key");

		shakePref = (CheckBoxPreference) findPreference("pref_enable_shake_key");
		outPausePref = (CheckBoxPreference) findPreference("pref_out_pause_key");
		desktopLrcPref = (CheckBoxPreference) findPreference("pref_desktoplrc_key");
		desktopLrcLockPref = (CheckBoxPreference) findPreference("pref_desktoplrc_lock_key");
		lrcDownPref = (CheckBoxPreference) findPreference("pref_lrcdown_key");
		picDownPref = (CheckBoxPreference) findPreference("pref_picdown_key");
		shakeValuesPref = (Preference) findPreference("pref_shake_values_key");
		
		// Runs once at creation so the summaries match the stored values.
		applyPreferenceValue(null, null);

		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag");

		// The backlight choice is read from storage with a default of "0", so an unset value takes
		// no lock.
		SharedPreferences prefs = getSharedPreferences("lu.syvitro_preferences",
				Context.MODE_PRIVATE);
		int item = Integer.parseInt(prefs.getString(
				"pref_general_backlight_key", "0"));

		// The flag is static and cleared in onDestroy. Only setting 1 acquires here, and only while
		// the flag is false.
		if (item == 1 && !wakeLockHeld) {
			wakeLockHeld = !wakeLockHeld;
			wakeLock.acquire();
		}

		// The checkbox state is captured once at creation.
		shakeEnabled = shakePref.isChecked();
		shakePref
				.setOnPreferenceClickListener(new ShakeToggleListener(this));
		desktopLrcPref
				.setOnPreferenceClickListener(new DesktopLrcToggleListener(this));
		desktopLrcLockPref
				.setOnPreferenceClickListener(new DesktopLrcLockListener(this));
		shakeValuesPref
				.setOnPreferenceClickListener(new ShakePreferenceListener(this));
		resetPref
				.setOnPreferenceClickListener(new ResetPreferenceListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.tracking.agent.TrackingAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released here, so that the next settings screen takes the lock anew.
		wakeLockHeld = false;
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * The change listener is attached only when a preference is clicked, so a preference gets
	 * change callbacks only after its first click on this screen, and every click installs a new
	 * SettingChangeListener.
	 */
	public boolean onPreferenceTreeClick(PreferenceScreen prefScreen,
			Preference pref) {
		pref.setOnPreferenceChangeListener(new SettingChangeListener(this));
		return super.onPreferenceTreeClick(prefScreen, pref);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.tracking.agent.TrackingAgent.onResume(this);
	}
}
