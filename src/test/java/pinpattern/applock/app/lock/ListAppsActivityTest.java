/*
 * Drives ListAppsActivity through Robolectric. It covers which launcher apps are listed, how
 * tapping a row stores the blocked app, search filtering, the menu, the header button, and what a
 * resume does about the lock service and device admin. Each test starts fresh activities with
 * start() and reads their state back through package-visible fields and the shared preferences the
 * activity writes.
 */
package pinpattern.applock.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListAppsActivityTest {
  private Application app;
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    // These static flags keep their values from test to test unless cleared here.
    AppLockService.running = false;
    AppLockService.locked = false;
    app = RuntimeEnvironment.getApplication();
    prefs = app.getSharedPreferences(ListAppsActivity.prefsName, 0);
    AppStart.installLauncherApp("com.example.mail", "Mail");
    AppStart.installLauncherApp("com.example.bank", "Bank");
  }

  private ListAppsActivity start() {
    return Robolectric.buildActivity(ListAppsActivity.class).setup().get();
  }

  private void setUsageAccess(int mode) {
    // Sets the usage-stats app op for this app's uid and package, which is the usage access the
    // activity checks.
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
        app.getApplicationInfo().uid, app.getPackageName(), mode);
  }

  private static List<String> rows(ListAppsActivity activity) {
    return AppStart.rows(activity.appList);
  }

  /** The toolbar's menu, which the activity fills as its action bar. */
  private static Menu menu(ListAppsActivity activity) {
    // Idling the main looper runs work posted to it before the toolbar's menu is read.
    shadowOf(Looper.getMainLooper()).idle();
    return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
  }

  @Test
  public void listsLauncherAppsButItselfAndAsksForOverlayPermission() {
    ListAppsActivity activity = start();
    // The app itself is absent even though it has a launcher activity; only the two apps from
    // setUp show.
    assertEquals(Arrays.asList("[ ] Bank", "[ ] Mail"), rows(activity));
    assertEquals("SET PASSWORD", activity.setPasswordButton.getText().toString());
    assertEquals(View.VISIBLE, activity.setPasswordButton.getVisibility());
    // Without overlay permission the first start opens the overlay permission screen; once it is
    // granted, a new start opens nothing.
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        shadowOf(activity).getNextStartedActivity().getAction());

    ShadowSettings.setCanDrawOverlays(true);
    assertNull(shadowOf(start()).getNextStartedActivity());
  }

  @Test
  public void aListOfMoreThan500AppsScrollsToTheEndAndBack() {
    // 501 installed apps plus Mail and Bank from setUp put more than 500 rows in the list.
    for (int i = 0; i < 501; i++) {
      AppStart.installLauncherApp("com.example.app" + i, "App " + i);
    }
    ListView list = start().appList;
    for (int position : new int[] {list.getCount() - 1, 0}) {
      // Selecting the last row and then the first, with a layout after each, must bring the list
      // back to position 0.
      list.setSelection(position);
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, 1920);
    }
    assertEquals(0, list.getFirstVisiblePosition());
  }

  @Test
  public void tappingARowLocksAndUnlocksTheApp() {
    AppLockService.running = true;
    ListAppsActivity activity = start();
    // Position 0 is the header, so list position p shows visibleApps entry p - 1. The loop finds
    // Mail's position.
    int position = 1;
    while (!activity.visibleApps.get(position - 1).getLabel().equals("Mail")) {
      position++;
    }
    ListView list = activity.appList;
    View row = list.getAdapter().getView(position, null, list);

    list.performItemClick(row, position, position);
    assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
    // A blocked app is stored as its label and package joined by a comma.
    assertEquals("Mail,com.example.mail", prefs.getString(ListAppsActivity.blockedAppsKey, ""));
    assertEquals("Mail locked", ShadowToast.getTextOfLatestToast());
    // A new activity reads the stored list back and shows Mail checked.
    assertEquals(Arrays.asList("[ ] Bank", "[x] Mail"), rows(start()));

    list.performItemClick(row, position, position);
    assertFalse(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
    // A second tap on the same row removes the entry, leaving an empty string rather than no
    // value.
    assertEquals("", prefs.getString(ListAppsActivity.blockedAppsKey, null));
    assertEquals("Mail unclocked", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void searchFiltersByNameIgnoringCase() {
    ListAppsActivity activity = start();
    SearchView search = (SearchView) menu(activity).findItem(R.id.searchitem).getActionView();
    // Uppercase "BA" still matches Bank, and an empty query brings every row back.
    search.setQuery("BA", false);
    assertEquals(Arrays.asList("[ ] Bank"), rows(activity));
    search.setQuery("", false);
    assertEquals(Arrays.asList("[ ] Bank", "[ ] Mail"), rows(activity));
  }

  @Test
  public void preferencesMenuItemOpensSettings() {
    ShadowSettings.setCanDrawOverlays(true);
    ListAppsActivity activity = start();
    assertTrue(activity.onOptionsItemSelected(menu(activity).findItem(R.id.preferences)));
    assertEquals(new ComponentName(activity, MyPreferenceActivity.class),
        shadowOf(activity).getNextStartedActivity().getComponent());
  }

  @Test
  public void headerButtonAsksForUsageAccessOrRestartsTheTimeout() {
    setUsageAccess(AppOpsManager.MODE_IGNORED);
    ListAppsActivity activity = start();
    // Clears activity starts made during setup, such as the overlay permission request, so the
    // next check sees only what the click starts.
    shadowOf(activity).clearNextStartedActivities();
    activity.setPasswordButton.performClick();
    assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
        shadowOf(activity).getNextStartedActivity().getAction());

    setUsageAccess(AppOpsManager.MODE_ALLOWED);
    AppLockService.running = true;
    // A running service with locked set makes the header read LOCK AGAIN. Clicking it stores a new
    // start time in the default preferences and hides the button.
    AppLockService.locked = true;
    activity = start();
    assertEquals("LOCK AGAIN", activity.setPasswordButton.getText().toString());
    long before = System.currentTimeMillis();
    activity.setPasswordButton.performClick();
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("starttime", 0) >= before);
    assertEquals(View.GONE, activity.setPasswordButton.getVisibility());
  }

  @Test
  public void resumeStartsLockServiceWhenPatternSavedOrUsageAccessGranted() {
    setUsageAccess(AppOpsManager.MODE_IGNORED);
    // With no saved pattern and no usage access, resume starts no service.
    start();
    assertNull(shadowOf(app).getNextStartedService());

    // A saved pattern alone is enough to start AppLockService, and so is usage access alone, as
    // the next block shows.
    prefs.edit().putString("pin", "012").commit();
    start();
    assertEquals(AppLockService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());

    prefs.edit().putString("pin", "").commit();
    setUsageAccess(AppOpsManager.MODE_ALLOWED);
    ListAppsActivity activity = start();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(AppLockService.class.getName(), started.getComponent().getClassName());

    // The intent the activity started is used to create and run the service; after the looper
    // idles, the header button is hidden.
    ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class, started)
        .create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, activity.setPasswordButton.getVisibility());
    service.destroy();
  }

  @Test
  public void resumeRemovesDeviceAdminOnlyWhenTheSettingIsOff() {
    DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    ComponentName admin = new ComponentName(app, MyAdmin.class);
    shadowOf(dpm).setActiveAdmin(admin);
    // With checkbox_admin true the active admin is kept; once it is set to false, a resume removes
    // it.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbox_admin", true).commit();
    start();
    assertTrue(dpm.isAdminActive(admin));

    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbox_admin", false).commit();
    start();
    assertFalse(dpm.isAdminActive(admin));
  }
}
