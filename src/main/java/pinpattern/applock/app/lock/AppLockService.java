/*
 * Background service that watches which app is in the foreground and shows the pattern overlay
 * when it is a blocked app or this app itself. onStartCommand records the start time and schedules
 * a LockTimerTask every 80 ms; each tick calls checkForegroundApp unless the timeout has passed.
 * The blocked list is re-read from shared preferences on every check, so changes take effect on
 * the next tick. The static flags running and locked are read by ListAppsActivity to choose the
 * button state.
 */
package pinpattern.applock.app.lock;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TreeMap;

public class AppLockService extends Service {

  // true once the timeout since "starttime" has passed; app checks pause meanwhile
  public static boolean locked = false;
  /**
   * Set while the service is started, so other components avoid starting a second instance.
   */
  public static boolean running = false;
  private HashMap lockedApps;
  /**
   * Begins as wall-clock time at start and is then advanced 80 ms per tick by LockTimerTask
   * instead of being re-read.
   */
  long elapsedTime;
  private String ownPackage;
  /**
   * Package for which the overlay was last shown; reset to "" once another app comes forward, so
   * returning to a blocked app shows the overlay again.
   */
  private String currentPackage = "";
  private Timer timer;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Peta aplikasi yang terkunci
    lockedApps = new HashMap();

  }

  public final void checkForegroundApp() {
    // Cleared first so packages removed from the stored list stop being locked.
    lockedApps.clear();
    // Ambil preferensi
    SharedPreferences prefs = getApplicationContext().getSharedPreferences(ListAppsActivity.prefsName,
        MODE_PRIVATE);
    String serializedValue = prefs.getString(ListAppsActivity.blockedAppsKey, "");
    if (!serializedValue.equals("")) {
      String[] rows = serializedValue.split(";");
      for (int i = 0; i < rows.length; i++) {
        String[] pair = rows[i].split(",");
        lockedApps.put(pair[0], pair[1]);
      }
    }
    // Stays "NULL" when usage stats return nothing, which matches no stored package and falls to
    // the reset branch.
    String packageName = "NULL";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
      long time = System.currentTimeMillis();
      // Paket yang digunakan
      List< UsageStats > appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000,
          time);
      if (appList != null && appList.size() > 0) {
        // Keyed by last-used time, so lastKey is the most recently used app; two apps with the
        // same time keep only the later one in the list.
        SortedMap< Long, UsageStats > mySortedMap = new TreeMap< Long, UsageStats >();
        for (UsageStats usageStats : appList) {
          mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
        }
        if (!mySortedMap.isEmpty()) {
          packageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
        }
      }
    } else {
      ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      // Below Lollipop the first running process is taken as the foreground one.
      ActivityManager.RunningAppProcessInfo foregroundApp = am.getRunningAppProcesses().get(0);
      packageName = foregroundApp.processName;
    }

    // ownPackage must already be set by onStartCommand, which happens before the timer that calls
    // this method is created.
    if (lockedApps.containsValue(packageName) || packageName.contains(ownPackage)) {
      // The overlay is restarted only when the foreground package changes, so staying in one
      // locked app shows it once rather than every 80 ms.
      if (!currentPackage.equals(packageName)) {
        currentPackage = packageName;
        Intent i = new Intent(getApplicationContext(), PatternOverlayService.class);
        // Stopping first makes onDestroy remove the old overlay window before onStartCommand adds
        // a new one.
        if (PatternOverlayService.running) {
          stopService(i);
        }

        startService(i);
      }

    } else {
      if (!packageName.equals(currentPackage)) {
        currentPackage = "";
      }
    }
  }

  @Override
  public void onDestroy() {
    running = false;
    if (timer != null) {
      timer.cancel();
    }
    Intent i = new Intent(getApplicationContext(), PatternOverlayService.class);
    if (PatternOverlayService.running) {
      stopService(i);
    }

    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent i, int flags, int startId) {
    running = true;
    // The broadcast lets ListAppsActivity hide its set-password button through HideButtonReceiver.
    Intent broadcastIntent = new Intent(ListAppsActivity.lockAction);
    sendBroadcast(broadcastIntent);
    ownPackage = getApplicationContext().getPackageName();
    elapsedTime = Calendar.getInstance().getTimeInMillis();

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    // A repeat start cancels the old timer so only one task runs checks at a time.
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer();
    // Set agar tugas yang ditentukan dijalankan setelah delay yang ditentukan.
    timer.scheduleAtFixedRate(new LockTimerTask(this, prefs), 80, 80);

    // START_STICKY asks the system to recreate the service if it is killed.
    return START_STICKY;
  }
}
