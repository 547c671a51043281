/*
 * Builds the settings screen from R.xml.fragment_preference and attaches listeners for the
 * timeout, reset and device-admin preferences. Device-admin activation is a round trip.
 * AdminChangeListener calls requestAdminPermission, the system admin screen reports back through
 * onActivityResult, and only RESULT_OK there checks the "checkbox_admin" box.
 */
package pinpattern.applock.app.lock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class SettingsFragment extends PreferenceFragment {
    /**
     * Names the MyAdmin component sent with the admin request; it is set in onCreate, so
     * requestAdminPermission relies on onCreate having run.
     */
    private ComponentName adminComponent;

    public final void requestAdminPermission() {
        Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        // Request code 10 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(adminIntent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                // Setting the box from code here does not call AdminChangeListener, which runs
                // only for changes the user makes.
                Preference pref = getPreferenceManager().findPreference("checkbox_admin");
                if (pref != null && pref instanceof CheckBoxPreference) {
                    CheckBoxPreference checkpref = (CheckBoxPreference) pref;
                    checkpref.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adminComponent = new ComponentName(this.getActivity(), MyAdmin.class);
        // The preferences must be loaded from XML before the findPreference calls below can return
        // them.
        addPreferencesFromResource(R.xml.fragment_preference);

        final Preference hoursPref = findPreference("timeout");
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        final Calendar cal = Calendar.getInstance();

        // The default "0" stands for nothing stored, and then the summary from the XML stays; a
        // stored "3" shows "3 hours".
        String timeoutString = prefs.getString("timeout", "0");
        if (!timeoutString.equals("0")) hoursPref.setSummary(timeoutString + " hours");

        hoursPref.setOnPreferenceChangeListener(new TimeoutChangeListener(this, hoursPref, prefs, cal));

        Preference unlockPref = findPreference("reset");
        unlockPref.setOnPreferenceClickListener(new ResetClickListener(this));

        Preference adminPref = getPreferenceManager().findPreference("checkbox_admin");
        adminPref.setOnPreferenceChangeListener(new AdminChangeListener(this, adminPref));
    }
}
