/*
 * Handles toggles of the device-admin checkbox: switching it on asks SettingsFragment to start the
 * admin grant request, and switching it off unchecks the box directly.
 */
package pinpattern.applock.app.lock;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class AdminChangeListener implements Preference.OnPreferenceChangeListener {
    private SettingsFragment settingsFragment;
    private Preference preference;

    AdminChangeListener(SettingsFragment settingsFragment, Preference adminPref) {
        this.settingsFragment = settingsFragment;
        this.preference = adminPref;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (newValue.toString().equals("true")) {
            settingsFragment.requestAdminPermission();
        } else {
            if (this.preference != null && this.preference instanceof CheckBoxPreference) {
                ((CheckBoxPreference) this.preference).setChecked(false);
            }
        }
        // Returning false keeps the preference framework from saving newValue itself, so the box
        // becomes checked only when SettingsFragment.onActivityResult sees the grant succeed.
        return false;
    }
}
