package pinpattern.applock.app.lock;

import android.content.SharedPreferences;
import android.preference.Preference;

import java.util.Calendar;

final class TimeoutChangeListener implements Preference.OnPreferenceChangeListener {
    private Preference summaryPreference;
    private Calendar calendar;
    private SharedPreferences preferences;

    TimeoutChangeListener(SettingsFragment settingsFragment, Preference hoursPref, SharedPreferences prefs, Calendar cal) {
        this.summaryPreference = hoursPref;
        this.preferences = prefs;
        this.calendar = cal;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        summaryPreference.setSummary(newValue.toString() + " hours");
        // The value is saved by hand because returning false below stops the framework from
        // storing newValue; choosing "2" stores "2" and shows "2 hours".
        preferences.edit().putString("timeout", newValue.toString()).commit();
        // starttime records the moment of the change in milliseconds and is rewritten on every new
        // choice.
        preferences.edit().putLong("starttime", Calendar.getInstance().getTimeInMillis()).commit();
        return false;
    }
}
