/*
 * Handles the list header button: without usage access it opens the system usage access settings,
 * and with access a button reading "LOCK AGAIN" restarts the lock period.
 */
package pinpattern.applock.app.lock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import java.util.Calendar;

final class LockButtonClickListener implements View.OnClickListener {

  private ListAppsActivity activity;

  LockButtonClickListener(ListAppsActivity listAppsActivity) {
    activity = listAppsActivity;
  }

  @Override
  public final void onClick(View v) {
    if (!activity.hasUsageAccess()) {
      Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
      activity.startActivity(intent);
    } else {
      // The button's text stands for its state, set by ListAppsActivity; "SET PASSWORD" does
      // nothing here once access is granted.
      if (activity.setPasswordButton.getText().equals("LOCK AGAIN")) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Calendar time = Calendar.getInstance();
        // Writing a new start time makes LockTimerTask see an unexpired timeout and resume checks.
        preferences.edit().putLong("starttime", time.getTimeInMillis()).commit();
        activity.setPasswordButton.setVisibility(View.GONE);
      }
    }
  }
}
