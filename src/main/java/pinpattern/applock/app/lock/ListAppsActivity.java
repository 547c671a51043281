/*
 * Main screen listing launcher apps for the user to mark as blocked, with a header button for
 * password setup or for locking again. onCreate reads the stored blocked map, sets up the header
 * button from AppLockService's static flags, and loads the app list into an AppListAdapter.
 * onResume starts AppLockService once a pin exists or usage access is granted, and removes device
 * admin when its preference is off. serializeBlockedApps writes the map back in the same
 * "key,value;key,value" form that this class, AppListAdapter and AppLockService parse.
 */
package pinpattern.applock.app.lock;

import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListAppsActivity extends AppCompatActivity {

  /**
   * Action of the broadcast AppLockService sends on start; it also forms part of the preferences
   * file name.
   */
  public static String lockAction = "com.call.flash.lock";
  public static String prefsName = "app_prefs_" + lockAction;
  /**
   * Key under which the serialized blocked map is stored; the pin is kept in the same preferences
   * file under "pin".
   */
  public static String blockedAppsKey = "Blocked_Apps_key";
  Button setPasswordButton;
  ArrayList<AppInfo> visibleApps;
  ArrayList<AppInfo> allApps;
  SharedPreferences prefs;
  ListView appList;
  /**
   * Stored entries as key to value; AppLockService compares the values with the foreground package
   * name.
   */
  HashMap blockedApps;
  private ComponentName adminComponent;
  private DevicePolicyManager devicePolicyManager;
  AppListAdapter appAdapter;
  private BroadcastReceiver lockReceiver;
  private void loadBlockedApps() {
    // Muat aplikasi yang diblokir ke peta
    String serializedValue = prefs.getString(blockedAppsKey, "");
    // An empty string means no entries, and skipping it avoids parsing "" as an entry with no
    // second field.
    if (!serializedValue.equals("")) {
      String[] rows = serializedValue.split(";");
      for (int i = 0; i < rows.length; i++) {
        String[] pair = rows[i].split(",");
        blockedApps.put(pair[0], pair[1]);
      }
    }
  }
  // Cek apakah bisa mendapatkan statistik penggunaan / apakah pengguna telah memberikan izin untuk mengakses statistik
  final boolean hasUsageAccess() {
    boolean granted = false;
    try {
      PackageManager packageManager = getPackageManager();
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
      AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
      // 0 is the value of MODE_ALLOWED, so on KitKat and below, where the check is skipped, access
      // counts as granted.
      int mode = 0;
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
        // Panggil metode yang menyertakan id pengguna
        mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid,
            applicationInfo.packageName);
      }
      granted = (mode == AppOpsManager.MODE_ALLOWED);
    } catch (PackageManager.NameNotFoundException e) {

    }
    return granted;
  }
  /**
   * Builds both lists from activities that answer the launcher intent; the adapter is given
   * visibleApps, so the list shows whatever that list holds.
   */
  public final void loadInstalledApps() {
    allApps = new ArrayList< AppInfo >();
    visibleApps = new ArrayList< AppInfo >();

    Intent i = new Intent(Intent.ACTION_MAIN, null);
    i.addCategory(Intent.CATEGORY_LAUNCHER);

    PackageManager manager = getPackageManager();
    List< ResolveInfo > availableActivities = manager.queryIntentActivities(i, 0);
    for (int j = 0; j < availableActivities.size(); j++) {
      // Apps whose package contains this app's package name are left out so the locker cannot list
      // itself.
      if (availableActivities.get(j).activityInfo.packageName.contains("pinpattern.applock.app.lock")) {
        continue;
      }

      AppInfo app = new AppInfo(availableActivities.get(j).loadLabel(manager).toString(),
          availableActivities.get(j).activityInfo.packageName);
      allApps.add(app);
      visibleApps.add(app);
    }

    // Must run after appList is found in onCreate, since the adapter is set on it here.
    appAdapter = new AppListAdapter(getApplicationContext(), R.layout.app_list_layout, R.id.txt_name, visibleApps);
    appList.setAdapter(appAdapter);
  }

  /**
   * Joins entries as key,value with ";" between them, in HashMap order; for example {a=p1, b=p2}
   * can give "a,p1;b,p2", and an empty map gives "".
   */
  public final String serializeBlockedApps() {
    String serializedValue = "";
    Set set = blockedApps.entrySet();
    for (Object aSet : set) {
      Map.Entry mentry = (Map.Entry) aSet;
      if (serializedValue.equals("")) {
        serializedValue = mentry.getKey() + "," + mentry.getValue().toString();
      } else {
        serializedValue += ";" + mentry.getKey() + "," + mentry.getValue().toString();
      }
    }
    return serializedValue;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list_apps);
    devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
    // Identifies MyAdmin for the device admin checks in onResume.
    adminComponent = new ComponentName(ListAppsActivity.this, MyAdmin.class);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

    // Created here but registered only in onStart and unregistered in onStop, so it reacts only
    // while the screen is visible.
    lockReceiver = new HideButtonReceiver(this);

    // Untuk sdk tinggi
    if (Build.VERSION.SDK_INT >= 23) {
      // From API 23 the overlay window needs this permission, so the user is sent to the system
      // screen to grant it.
      if (!Settings.canDrawOverlays(this)) {
        Intent intent = new Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + getPackageName())
        );
        startActivityForResult(intent, 1234);
      }
    }

    // The map must exist before loadBlockedApps fills it.
    blockedApps = new HashMap();

    loadBlockedApps();

    appList = (ListView) findViewById(R.id.appListView);

    ViewGroup listHeaderView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.app_list_header, appList,
        false);

    setPasswordButton = listHeaderView.findViewById(R.id.btsetPassword);

    setPasswordButton.setOnClickListener(new LockButtonClickListener(this));
    // A running service hides the button unless the timeout has passed, when it shows "LOCK
    // AGAIN"; with no service it offers "SET PASSWORD".
    if (AppLockService.running) {
      setPasswordButton.setVisibility(View.GONE);
      if (AppLockService.locked) {
        setPasswordButton.setVisibility(View.VISIBLE);
        setPasswordButton.setText("LOCK AGAIN");
      }
    } else {
      setPasswordButton.setText("SET PASSWORD");
      setPasswordButton.setVisibility(View.VISIBLE);

    }

    appList.setOnItemClickListener(new AppCheckListener(this));
    // With the header added, the list's item click positions count the header as position 0.
    appList.addHeaderView(listHeaderView);

    loadInstalledApps();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate menu; Ini menambahkan item ke action bar jika ada.
    getMenuInflater().inflate(R.menu.main_menu, menu);
    MenuItem myActionMenuItem = menu.findItem(R.id.searchitem);
    SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
    // Dengarkan pengubahan teks input
    searchView.setOnQueryTextListener(new SearchQueryListener(this));

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case R.id.preferences: {
        Intent intent = new Intent(this, MyPreferenceActivity.class);
        startActivity(intent);
        result = true;
      }
      break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  public void onStop() {
    super.onStop();
    // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
    // which is caught here.
    if (lockReceiver != null) {
      try {
        unregisterReceiver(lockReceiver);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A saved pin starts the lock service; with no pin the service starts only once usage access
    // is granted, otherwise the button stays visible to request it.
    if (!prefs.getString("pin", "").equals("")) {
      if (!AppLockService.running) {
        startService(new Intent(this, AppLockService.class));
      }
    } else if (!hasUsageAccess()) {
      setPasswordButton.setVisibility(View.VISIBLE);
    } else {
      if (!AppLockService.running) {
        startService(new Intent(this, AppLockService.class));
      }
    }
    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Device admin stays active only while the "checkbox_admin" preference is true; otherwise an
    // active admin is removed on each resume.
    if (defaultPrefs.getBoolean("checkbox_admin", false) == false && devicePolicyManager != null && devicePolicyManager.isAdminActive(adminComponent)) {
      devicePolicyManager.removeActiveAdmin(adminComponent);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (lockReceiver != null) {
      registerReceiver(lockReceiver, new IntentFilter(lockAction));
    }
  }

}
