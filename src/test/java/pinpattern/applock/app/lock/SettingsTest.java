/*
 * Tests the preference screen hosted by MyPreferenceActivity, the boot receiver and the MyAdmin
 * device admin receiver. settings() builds a fresh activity and takes the SettingsFragment placed
 * in android.R.id.content. Preference listeners are then called directly, as a user's change would
 * call them, and their effects are read from preferences, started intents and toasts.
 */
package pinpattern.applock.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
  }

  private SettingsFragment settings() {
    Activity activity = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
    return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
  }

  @Test
  public void timeoutChangeSetsSummaryAndStoresIt() throws Exception {
    Preference timeout = settings().findPreference("timeout");
    // A fresh screen with no saved timeout shows no summary.
    assertNull(timeout.getSummary());
    Thread.sleep(50);
    long before = System.currentTimeMillis();
    // Choosing "2" sets the summary to "2 hours", saves the value and resets starttime to now in
    // the default preferences.
    timeout.getOnPreferenceChangeListener().onPreferenceChange(timeout, "2");
    assertEquals("2 hours", timeout.getSummary().toString());
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    assertEquals("2", prefs.getString("timeout", null));
    assertTrue(prefs.getLong("starttime", 0) >= before);
    // A newly opened screen shows the saved value as its summary.
    assertEquals("2 hours", settings().findPreference("timeout").getSummary().toString());
  }

  @Test
  public void resetClearsThePatternAndAsksForANewOne() {
    app.getSharedPreferences(ListAppsActivity.prefsName, 0).edit().putString("pin", "012").commit();
    Preference reset = settings().findPreference("reset");
    // The reset click clears the pin to an empty string and starts the overlay service, which then
    // asks for a new pattern.
    assertTrue(reset.getOnPreferenceClickListener().onPreferenceClick(reset));
    assertEquals("", app.getSharedPreferences(ListAppsActivity.prefsName, 0).getString("pin", null));
    Intent started = shadowOf(app).getNextStartedService();
    PatternOverlayService overlay = Robolectric.buildService(PatternOverlayService.class, started)
        .create().startCommand(0, 1).get();
    assertEquals("Make a pattern to input new password", overlay.messageView.getText().toString());
  }

  @Test
  public void adminCheckboxAsksForDeviceAdmin() {
    SettingsFragment fragment = settings();
    CheckBoxPreference admin = (CheckBoxPreference) fragment.findPreference("checkbox_admin");
    // Turning the box on starts ADD_DEVICE_ADMIN for result with MyAdmin as the admin. An OK
    // result checks the box, and turning it off unchecks it.
    admin.getOnPreferenceChangeListener().onPreferenceChange(admin, true);
    ShadowActivity.IntentForResult request = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
    assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
    assertEquals(new ComponentName(app, MyAdmin.class),
        request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
    shadowOf(fragment.getActivity()).receiveResult(request.intent, Activity.RESULT_OK, null);
    assertTrue(admin.isChecked());

    admin.getOnPreferenceChangeListener().onPreferenceChange(admin, false);
    assertFalse(admin.isChecked());
  }

  @Test
  public void bootStartsTheLockService() {
    // A boot broadcast reaches the app's receiver, which starts AppLockService once the looper
    // runs.
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(AppLockService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());
  }

  @Test
  public void deviceAdminReceiverShowsItsToasts() {
    // Each admin action sent to MyAdmin must show its toast; the texts are compared exactly as the
    // receiver builds them.
    String[][] expected = {
        {DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED, "Device Admin: enabled"},
        {DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED, "Device Admin: disabled"},
        {DeviceAdminReceiver.ACTION_PASSWORD_CHANGED, "Device Admin: pw changed"},
        {DeviceAdminReceiver.ACTION_PASSWORD_FAILED, "Device Admin: pw failed"},
        {DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED, "Sample Device Admin: pw succeeded"}};
    for (String[] action : expected) {
      app.sendBroadcast(new Intent(action[0]).setClass(app, MyAdmin.class));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(action[1], ShadowToast.getTextOfLatestToast());
    }
    // onDisableRequested returns the warning text shown before the admin is disabled.
    assertEquals("This is an optional message to warn the user about disabling.",
        new MyAdmin().onDisableRequested(app, new Intent()));
  }
}
