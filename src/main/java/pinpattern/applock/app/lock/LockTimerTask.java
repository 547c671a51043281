/*
 * Runs on AppLockService's timer every 80 ms and decides whether to check the foreground app or
 * hold the lock open. It compares the service's elapsed time with the stored start time plus the
 * timeout in hours.
 */
package pinpattern.applock.app.lock;

import android.content.SharedPreferences;

import java.util.TimerTask;

final class LockTimerTask extends TimerTask {
  private AppLockService service;
  private SharedPreferences preferences;

  LockTimerTask(AppLockService appLockService, SharedPreferences sharedPreferences) {
    service = appLockService;
    preferences = sharedPreferences;
  }

  @Override
  public final void run() {
    service.elapsedTime += 80;
    // A timeout of "0", the default, disables the limit so checks run on every tick.
    float time = Float.parseFloat(preferences.getString("timeout", "0"));
    long startTime = preferences.getLong("starttime", 0);

    if (time != 0) {
      // Small values are raised by 0.02; for example 0.01 becomes 0.03 hours, which is 108,000 ms.
      if (time < 0.03) {
        time = time + 0.02f;
      }

      // checks stop once the elapsed time reaches start time + timeout (in hours) set by user
      if (!(service.elapsedTime < startTime + (time * 60 * 60 * 1000))) {
        AppLockService.locked = true;
        return;
      }
    }

    // Reached with no timeout or before it ends, so the locked flag is cleared and the foreground
    // app is checked.
    AppLockService.locked = false;
    this.service.checkForegroundApp();
  }
}
