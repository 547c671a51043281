/*
 * Resets the lock by writing an empty pin under "pin" in the prefsName store and starting
 * PatternOverlayService, where PatternListener takes the next pattern drawn as the new pin.
 */
package pinpattern.applock.app.lock;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

final class ResetClickListener implements Preference.OnPreferenceClickListener {
    private SettingsFragment settingsFragment;

    ResetClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // commit is synchronous, so the empty pin is stored before the service is started below.
        settingsFragment.getActivity().getSharedPreferences(ListAppsActivity.prefsName, Context.MODE_PRIVATE).edit().putString("pin", "").commit();
        Intent btIntent = new Intent(settingsFragment.getActivity(), PatternOverlayService.class);
        settingsFragment.getActivity().startService(btIntent);
        return true;
    }
}
