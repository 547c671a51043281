/*
 * Settings screen that shows SettingsFragment in place of the content view and builds no headers
 * of its own.
 */
package pinpattern.applock.app.lock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.List;

public class MyPreferenceActivity extends PreferenceActivity {
  @Override
  protected boolean isValidFragment(String fragmentName) {
    // Only SettingsFragment may be loaded by name into this activity.
    return SettingsFragment.class.getName().equals(fragmentName);
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // getActionBar can return null, so hiding it is tried and any failure is ignored.
      getActionBar().hide();
    } catch (Exception e) {

    }
    getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

  }

  @Override
  public void onBuildHeaders(List target) {

  }
}
