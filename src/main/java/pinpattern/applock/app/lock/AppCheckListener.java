/*
 * Toggles an app's lock state when its row in the app list is tapped. It updates the activity's
 * blockedApps map, keyed by label and holding package names, and saves the serialized map to
 * preferences at once.
 */
package pinpattern.applock.app.lock;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

final class AppCheckListener implements AdapterView.OnItemClickListener {
    private ListAppsActivity activity;

    AppCheckListener(ListAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v,
                                  int pos, long id) {
        try {
            CheckBox chk = v.findViewById(R.id.checkBox);
            if (chk != null) {
                chk.setChecked(!chk.isChecked());

                // The offset of one maps list positions onto visibleApps, so position 1 selects
                // visibleApps index 0.
                AppInfo selected = activity.visibleApps.get(pos - 1);
                String name = selected.getLabel();

                // The checkbox was flipped just above, so isChecked now gives the new state, not
                // the state before the tap.
                if (chk.isChecked()) {
                    activity.blockedApps.put(name, selected.getPackageName());
                    if (AppLockService.running)
                        Toast.makeText(activity, name + " locked", Toast.LENGTH_SHORT).show();
                } else if (activity.blockedApps.containsKey(name)) {
                    activity.blockedApps.remove(name);
                    if (AppLockService.running)
                        Toast.makeText(activity, name + " unclocked", Toast.LENGTH_SHORT).show();
                }
                // commit writes synchronously, so the stored list is current before the handler
                // returns; it also runs when nothing changed.
                activity.prefs.edit().putString(ListAppsActivity.blockedAppsKey, activity.serializeBlockedApps()).commit();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
